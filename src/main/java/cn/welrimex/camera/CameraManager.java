/*
 * Bridges the game engine to Android photo capture and gallery picking. The static camera_ entry
 * points record the requested mask and output size in shared static fields, then post a message
 * through the main activity. messageCallback turns the message codes into an activity launch:
 * either the CameraAty screen (request code 102) or a system image picker (request code 103).
 * mainActivityResult must then be given the activity result. It optionally crops and scales the
 * image to the stored size, clears the mask, and hands the file path to the native cameraCallback
 * on the GL thread.
 */
package cn.welrimex.camera;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.hz.camera.main.CameraAty;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.UUID;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class CameraManager {

    /**
     * Created lazily by ins(), which is synchronized so concurrent first calls from different
     * threads share one instance.
     */
    private static CameraManager s_sharedCameraManager = null;

    public static final String TAG = "blank.CameraManager";
    /**
     * Target output size shared by the launch methods and mainActivityResult. Each camera_ entry
     * point overwrites both fields before posting its message, so a result always uses the size
     * from the most recent request.
     */
    public static  int initialWidth = 240 ;
    public static  int initialHeight = 320 ;
    public static boolean isFront = false ;
    /**
     * The value "showClip" (compared after trim) turns on center cropping and scaling in
     * mainActivityResult. It is reset to null after each result that carries data.
     */
    public static String mask;

    public static synchronized CameraManager ins() {
        if (s_sharedCameraManager == null) {
            s_sharedCameraManager = new CameraManager();
        }
        return s_sharedCameraManager;
    }

    // 处理消息回调
    public void messageCallback(int arg1, int arg2, Object obj) {
        System.out.println("messageCallback....arg1:" + arg1 + ";arg2:" + arg2 + ";" + obj.toString());
        if ( arg1 == 1 ) {
            CameraManager.ins().openCamera(arg2 == 1, CameraManager.initialWidth, CameraManager.initialHeight);
        }else if ( arg1 == 2 ){
            CameraManager.ins().openIndividualCamera(arg2 == 1, CameraManager.initialWidth, CameraManager.initialHeight);
        }else if ( arg1 ==3){
        }else if ( arg1 ==4){
            CameraManager.ins().openCameraAutoTakePicture();
        }else if ( arg1 ==6){
        }else if ( arg1 ==5){//相册
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                CameraManager.ins().openPhotoLarge19();
            } else {
                CameraManager.ins().openPhotoLess19();
            }
        }
    }

    /**
     * JNI回调(cocos2d-x游戏线程)
     *
     */
    public native static void cameraCallback(String path);

    /**
     * 拍照
     * @param front  是否前置相机
     * @param msk showClip：裁成自己选定宽高值
     * @param w  宽
     * @param h  高
     */
    public static void camera_openCamera(boolean front,String msk,int w, int h ){
        System.out.println("camera_openCamera....width:" + w + ";height:" + h +"；mask：" + msk);
        CameraManager.mask = msk;
        CameraManager.initialWidth = w ;
        CameraManager.initialHeight = h;
        // The values 1 and front?1:2 match messageCallback's arg1 code for the manual camera and
        // its arg2 == 1 front test, so the back camera is posted as 2.
        AppActivity.mainActivity.createMessage(3, 1, front?1:2, "");
    }
    /**
     * 打开相册
     * @param msk showClip：裁成自己选定宽高值
     * @param w   宽
     * @param h  高
     */
    public static void camera_openPhoto(String msk,int w, int h){
        System.out.println("camera_openPhoto........width:" + w + ";height:" + h +"；mask：" + msk);
        CameraManager.mask = msk;
        CameraManager.initialWidth = w ;
        CameraManager.initialHeight = h;
        // 5 is the picker code in messageCallback; the trailing 1 is not read on that path.
        AppActivity.mainActivity.createMessage(3, 5, 1, "");
    }
    /**
     * 自拍
     */
    public static void camera_autoPhoto(int w, int h ){
        System.out.println("camera_openCamera....width:" + w + ";height:" + h);
        CameraManager.initialWidth = w ;
        CameraManager.initialHeight = h;
        // mask is not touched here, so whatever value is still stored from an earlier request also
        // applies to this selfie's result.
        AppActivity.mainActivity.createMessage(3, 4, 1, "");
    }

    /**
     * 选择手机里的照片(sdk>=19)
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void openPhotoLarge19() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        AppActivity.mainActivity.startActivityForResult(intent, 103);
    }


    /**
     * 选择手机里的照片(sdk<19)
     */
    private void openPhotoLess19() {
        // 获取相册
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        // 开启裁剪：打开的Intent所显示的View可裁剪
        intent.putExtra("crop", "true");
        // 裁剪宽高比
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪输出大小
        intent.putExtra("outputX", 640);
        intent.putExtra("outputY", 640);
        intent.putExtra("scale", true);
        //返回格式
        intent.putExtra("return-data", false);
        // The picker is asked for a 640x640 square crop written as JPEG to a new uniquely named
        // file in the storage dir. Setting return-data to false keeps the bitmap out of the result
        // Intent.
        File file = new File(CameraUtil.getStorageDir() + "/", "ci_" + UUID.randomUUID().toString() + ".jpg");
        intent.putExtra("output", Uri.fromFile(file));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection

        // Uses the same request code 103 as openPhotoLarge19, so both picker paths end in the same
        // result branch.
        AppActivity.mainActivity.startActivityForResult(intent, 103);
    }

    /**
     * 自拍
     */
    private void openCameraAutoTakePicture() {
        // When the app is not in the foreground the launch is skipped and only logged, so no
        // camera screen is started from the background.
        if (isBackground(AppActivity.mainActivity)) {
            Log.i(TAG, "...调用自动拍照时置换到后台，不拍照...");
        } else {
            Log.i(TAG, "...自动拍照...");
            //调用相机界面
            Intent intent = new Intent(AppActivity.mainActivity, CameraAty.class);
            // Passes cType 2 where the manual launches pass 1, and sends the stored target size
            // for the capture.
            intent.putExtra("cType", 2);
            intent.putExtra("takePictureWidth", initialWidth);
            intent.putExtra("takePictureHeight", initialHeight);
            AppActivity.mainActivity.startActivityForResult(intent, 102);
        }
    }

    /**
     * 判断当前的App是处于前台还是后台
     *
     * @return
     */
    private boolean isBackground(Context context) {

        // Becomes true only when this app's process is found with an importance other than
        // IMPORTANCE_FOREGROUND. If no listed process has the package name, the result stays
        // false.
        boolean isBackground = false;

        //获取ActivityManager
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        //获取正在运行的进程
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            //找到当前应用的进程，判断是处于前台还是后台
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance ==  //100
                        ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    System.out.print(String.format("Foreground App:", appProcess.processName));
                } else {
                    System.out.print("Background App:"
                            + appProcess.processName);
                    isBackground = true;
                }
                break;
            }
        }
        return isBackground;

    }

    /**
     * 手动拍照
     * @param front
     */
    private void openCamera(boolean front,int width,int height) {
        // The size extras come from the static initialWidth and initialHeight; messageCallback
        // passes those same fields in as width and height.
        Log.i(TAG, "...手动拍照...isFront..."+front+";width："+width+";height:"+height);
        Intent intent = new Intent(AppActivity.mainActivity, CameraAty.class);
        intent.putExtra("cType", 1);
        intent.putExtra("isFront", front);
        intent.putExtra("takePictureWidth", initialWidth);
        intent.putExtra("takePictureHeight", initialHeight);
        // nativeOnPauseDisabled is set after this launch and cleared in mainActivityResult for
        // request code 102, so the engine's pause and resume handling stays off while the camera
        // screen is in front.
        AppActivity.mainActivity.startActivityForResult(intent, 102);
        //使OnPause/onResume失效
        Cocos2dxRenderer.nativeOnPauseDisabled = true;
    }


    private void openIndividualCamera(boolean front,int width,int height) {
        Log.i(TAG, "...手动拍照...isFront..."+front+";width："+width+";height:"+height);
        Intent intent = new Intent(AppActivity.mainActivity, CameraAty.class);
        intent.putExtra("cType", 1);
        // Identical to openCamera except for the extra cIndividual value of 2.
        intent.putExtra("cIndividual", 2);
        intent.putExtra("isFront", front);
        intent.putExtra("takePictureWidth", initialWidth);
        intent.putExtra("takePictureHeight", initialHeight);
        AppActivity.mainActivity.startActivityForResult(intent, 102);
        //使OnPause/onResume失效
        Cocos2dxRenderer.nativeOnPauseDisabled = true;
    }

    /**
     * Request code 102 comes from CameraAty launches and 103 from either picker. The pause flag is
     * restored for 102 before the null check, so a camera result without data still re-enables it.
     * When data is null nothing else happens: mask is kept and no callback is sent.
     */
    public void mainActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 102) {
            //使OnPause/onResume生效
            Cocos2dxRenderer.nativeOnPauseDisabled = false;
        }
        if (data != null) {
            String photoPath = null;
            if (requestCode == 102) {
                // The flag defaults to true, and a false value is only logged; the path is still
                // read and reported.
                boolean isSaveSuc = data.getBooleanExtra("isSaveSucc", true);//暂时未处理
                if (!isSaveSuc) {
                    Log.i(TAG, "...isSaveSuc..." + isSaveSuc);
                }
                photoPath = data.getStringExtra("photoPath");

                if (mask != null && mask.trim().equals("showClip")) {
                    // The crop ratio is width over height. For example, 240x320 gives 0.75; the
                    // center crop is then scaled to exactly 240x320 and written back over the same
                    // file. The float cast keeps 240/320 from truncating to 0.
                    float scale = CameraManager.initialWidth / (float) CameraManager.initialHeight;
                    Bitmap bitmap = CameraUtil.centerSquareScaleBitmap(photoPath, scale);
                    if (bitmap == null) {
                        // An image that cannot be cropped returns here, which skips clearing mask
                        // and sends no callback.
                        return;
                    }
                    System.out.println("mainActivityResult.相机.width:" + bitmap.getWidth() + ";height:" + bitmap.getHeight());

                    bitmap = CameraUtil.zoomImg(bitmap, CameraManager.initialWidth, CameraManager.initialHeight);
                    CameraUtil.saveBitmap(photoPath, bitmap);
                }

                Log.i(TAG, "...photoPath..." + photoPath);
            } else if (requestCode == 103) {
                try {
                    Uri uri = data.getData();

                    InputStream in = AppActivity.mainActivity.getContentResolver().openInputStream(uri);
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    if (bitmap != null) {
                        // The picked image is decoded in full and re-saved under a timestamped
                        // temp name, so any later cropping writes only to that copy.
                        photoPath = CameraUtil.getStorageDir()+"/temp" + System.currentTimeMillis() + ".jpg";
                        CameraUtil.saveBitmap(photoPath, bitmap);

                        if (mask != null && mask.trim().equals("showClip")) {
                            float scale = CameraManager.initialWidth / (float) CameraManager.initialHeight;
                            Bitmap bitmapClip = CameraUtil.centerSquareScaleBitmap(photoPath, scale);
                            if (bitmapClip == null) {
                                return;
                            }
                            System.out.println("mainActivityResult.相册.width:" + bitmapClip.getWidth() + ";height:" + bitmapClip.getHeight());

                            bitmapClip = CameraUtil.zoomImg(bitmapClip, CameraManager.initialWidth, CameraManager.initialHeight);
                            CameraUtil.saveBitmap(photoPath, bitmapClip);
                        }
                    }
                } catch (Exception e) {
                    // A failure while opening, decoding or saving is only logged. If it happens
                    // after photoPath was set, that path is still reported below.
                    Log.e("图片裁剪保存问题", e.toString());
                }
            }
            //清空标记
            mask = null;

            // Only a non-null path reaches the engine, and runOnGLThread moves the native callback
            // onto the cocos2d-x GL thread.
            if (photoPath != null) {
                final String path = photoPath;
                AppActivity.mainActivity.runOnGLThread(new Runnable() {                            //回调cocos2d-x游戏线程
                    public void run() {
                        CameraManager.cameraCallback(path);
                    }
                });
            }
        }
    }

}
