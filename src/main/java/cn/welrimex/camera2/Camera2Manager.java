/*
 * Shows a live camera preview inside a rectangle over the game view and captures stills for the
 * engine, using the android.hardware.Camera API. camera2_openCameraInRect stores the camera id,
 * rectangle and rotation on the singleton and posts a message. messageCallback then inflates the
 * preview layout, or, if it already exists, shows it and starts the preview. camera2_takePicture
 * captures a JPEG; its callback scales and rotates the image and returns either a saved file path
 * or Base64 PNG text through the native camera2Callback on the GL thread. stopCamera releases the
 * camera and detaches the view, so the next open inflates it again.
 */
package cn.welrimex.camera2;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welrimex.ma1.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.UUID;

import org.cocos2dx.cpp.AppActivity;

public class Camera2Manager {
    private static final String TAG = "blank.Camera2Manager";
    /**
     * Created lazily by ins(); the static entry points write all request state onto this one
     * instance.
     */
    private static Camera2Manager s_sharedCamera2Manager = null;
    public static  synchronized Camera2Manager ins(){
        if ( s_sharedCamera2Manager == null ){
            s_sharedCamera2Manager = new Camera2Manager();
        }
        return s_sharedCamera2Manager;
    }

    private Camera mCamera = null;
    /**
     * The camera id passed to Camera.open; it is 1 until camera2_openCameraInRect sets it.
     */
    private int cameraID = 1;
    /**
     * True only between a successful startPreview and a stop. It blocks repeated opens, guards
     * takePicture, and is cleared while a captured frame is being processed.
     */
    private boolean isPreviewing = false;

    // cocos2d-x 传过来的参数
    private int show_x,show_y,show_width,show_height,show_rotate;
    private int takePictureWidth;
    private int takePictureHeight;
    private int takePictureRotate;
    private boolean takePictureBase64;
    /**
     * Read by the JPEG callback to choose between restarting the preview and a full stopCamera.
     */
    private boolean takePictureKeepPreview;//拍照后，是否保持预览
    //根布局
    private View cameraRootView = null;
    //预览界面
    private Camera2TextureView cameraView = null;

    public Camera2Manager(){

    }

    //打开相机并在指定区域预览
    public static void camera2_openCameraInRect(int camera, int x, int y, int width, int height,int rotate){
        ins().cameraID = camera;
        ins().show_x = x;
        ins().show_y = y;
        ins().show_width = width;
        ins().show_height = height;
        ins().show_rotate = rotate;

        // The 1 here matches messageCallback's arg1 test that builds or shows the preview view.
        AppActivity.mainActivity.createMessage(4, 1, 0, null);
    }
    //停止相机
    public static void camera2_stopCamera(){
        ins().stopCamera();
    }

    // 拍照
    public static void camera2_takePicture(int targetWidth,int targetHeight,int targetRotate,boolean targetBase64,boolean keepPreview){
        ins().takePicture(targetWidth,targetHeight,targetRotate,targetBase64,keepPreview);
    }


    public void messageCallback(int arg1, int arg2, Object obj) {
        if ( arg1 ==1){
            createCameraView();
        }
    }

    /**
     * On first use this branch only inflates R.layout.view_camera, places it using the stored
     * rectangle as margins and size, and looks up the texture view; it does not open the camera.
     * Later calls reuse the existing view and start the preview directly. Because stopCamera sets
     * cameraRootView to null, reopening after a stop takes the inflate branch again.
     */
    private void createCameraView(){
        if ( cameraRootView != null ){
            cameraRootView.setVisibility(View.VISIBLE);
            ins().openCameraInRect();
        }else{

            FrameLayout.LayoutParams params =  new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
            // The margins place the view's top-left corner at (show_x, show_y) in pixels. For
            // example, x=100, y=200 with 480x640 puts a 480x640 preview 100px from the left and
            // 200px from the top.
            params.leftMargin = show_x ;
            params.topMargin = show_y ;
            params.width = show_width;
            params.height = show_height;

            cameraRootView = LayoutInflater.from(AppActivity.mainActivity).inflate(R.layout.view_camera,null,false);

            AppActivity.mainActivity.addContentView(cameraRootView, params);

            //相机预览视图
            cameraView = (Camera2TextureView) cameraRootView.findViewById(R.id.cameraView);

        }
    }

    /**
     * Returns early while previewing, so repeated calls do not restart the camera. If Camera.open
     * gives null, nothing is configured. Camera2Util chooses the picture and preview sizes from
     * the supported lists using ratio -1 and 800, and continuous-picture focus is set only when it
     * is listed as supported.
     */
    public void openCameraInRect(){
        //防止多次调用引起冲突
        if ( isPreviewing ){
            return;
        }
        //获取一个操作摄像头的对象
        if (mCamera == null) {
            mCamera = Camera.open(cameraID);
        }
        if ( mCamera != null ){
            final Camera.Parameters parameters = mCamera.getParameters();

            //设置照片格式
            parameters.setPictureFormat(ImageFormat.JPEG);

            // 选择合适的预览尺寸
            float ratio = -1.0F ;
            Camera.Size pictureSize = Camera2Util.ins().getCameraPictureSize(parameters.getSupportedPictureSizes(), ratio ,800);
            Camera.Size previewSize = Camera2Util.ins().getCameraPreviewSize(parameters.getSupportedPreviewSizes(), ratio ,800);

            parameters.setPictureSize(pictureSize.width, pictureSize.height);
            parameters.setPreviewSize(previewSize.width, previewSize.height);

            // setDisplayOrientation rotates only the preview image, not the captured JPEG;
            // takePictureRotate handles the rotation of the photo separately.
            mCamera.setDisplayOrientation(show_rotate);
            if (parameters.getSupportedFocusModes().contains(
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            mCamera.setParameters(parameters);

            try {
                // The preview is drawn into cameraView's SurfaceTexture. On IOException the stack
                // trace is printed and isPreviewing stays false, so a later call can retry.
                mCamera.setPreviewTexture(cameraView.getSurfaceTexture());
                mCamera.startPreview();
                isPreviewing = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.i(TAG, "最终设置:PreviewSize--With = " + parameters.getPreviewSize().width
                    + "Height = " + parameters.getPreviewSize().height);
            Log.i(TAG, "最终设置:PictureSize--With = " + parameters.getPictureSize().width
                    + "Height = " + parameters.getPictureSize().height);

        }
    }

    //停止并清除当前摄像机信息
    public void stopCamera(){
       // Clears isPreviewing first, then detaches the preview callback, stops the preview and
       // releases the camera so a later open can acquire it. The root view is removed from its
       // parent and dropped.
       if (mCamera != null) {
            isPreviewing = false;
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            
            mCamera.release();
            mCamera = null;
        }
        if ( cameraRootView != null){
            ((ViewGroup) cameraRootView.getParent()).removeView(cameraRootView);
            cameraRootView = null;
        }

    }

    //照相
    public void takePicture(int targetWidth,int targetHeight,int targetRotate,boolean targetBase64,boolean keepPreview){
        // Requests are ignored unless a preview is running. The target values are stored on the
        // singleton because the JPEG callback reads them later.
        if (isPreviewing && mCamera != null) {
            ins().takePictureWidth = targetWidth;
            ins().takePictureHeight = targetHeight;
            ins().takePictureRotate = targetRotate;
            ins().takePictureBase64 = targetBase64;
            ins().takePictureKeepPreview = keepPreview;
			// The raw callback is null, so only the shutter event and the compressed JPEG are
			// delivered.
			mCamera.takePicture(mShutterCallback, null, mJpegPictureCallback);
        }
    }


    Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
            Log.i(TAG,"onShutter...");
        }
    };
    // 未压缩的原始数据
    Camera.PictureCallback mRawCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Log.i(TAG,"onPictureTaken...");
        }
    };
    // 压缩过后的数据
    Camera.PictureCallback mJpegPictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Log.i(TAG,"onPictureTaken...");
            // A null JPEG buffer ends the callback with no result and no change to the preview
            // state.
            if ( data != null ){

                // Stopping the preview and clearing isPreviewing here makes takePicture ignore new
                // requests until this capture has been handled.
                mCamera.stopPreview();
                isPreviewing = false;

                //最终拍出来的照片
                Bitmap photoBitmap = Camera2Util.ins().compressBitmap(data, Camera2Manager.ins().takePictureWidth, Camera2Manager.ins().takePictureHeight);
                photoBitmap = Camera2Util.ins().rotateBitmap(photoBitmap, takePictureRotate);

                //返回字符串
                String pathOrString;
                // In Base64 mode the bitmap is PNG-encoded at quality 100 and the whole image is
                // sent as text. Otherwise a JPEG is saved under a random camera_ name and its path
                // is sent.
                if ( takePictureBase64 ){
                    ByteArrayOutputStream bStream = new ByteArrayOutputStream();
                    photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
                    byte[] bytes = bStream.toByteArray();
                    pathOrString = Base64.encodeToString(bytes, Base64.DEFAULT);
                }else{
                    //生成图片
                    pathOrString = Camera2Util.ins().getStorageDir() + "/" + "camera_"+ UUID.randomUUID().toString()+ ".jpg";
                    Camera2Util.ins().saveBitmap(pathOrString, photoBitmap);
                }

                // Keeping the preview restarts the same camera so repeated shots work. Otherwise
                // stopCamera releases the camera and removes the view, so a new
                // camera2_openCameraInRect is needed before the next shot.
                if ( takePictureKeepPreview ){
                    //继续预览
                    mCamera.startPreview();
                    isPreviewing = true;//多次拍照仍保持预览使用
                }else{
                    //不保持预览
                    stopCamera();
                }

                // The result is posted with runOnGLThread so the native camera2Callback runs on
                // the cocos2d-x GL thread.
                final String s = pathOrString;
                AppActivity.mainActivity.runOnGLThread(new Runnable() {
                    public void run() {
                        //回调cocos2d-x游戏线程
                        Camera2Manager.camera2Callback(s);
                    }
                });
            }
        }
    };



    /**
     * JNI回调(cocos2d-x游戏线程) 图片地址或Base64
     *
     */
    public native static void camera2Callback(String path);
    
    
}
