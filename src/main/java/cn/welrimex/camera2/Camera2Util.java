/*
 * Holds no state of its own. ins gives one shared instance, and the picture and preview size
 * getters both use the rule in getCameraSize, so a change there changes both; storage and saving
 * pass straight to CameraUtil.
 */
package cn.welrimex.camera2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;

import java.util.List;

import cn.welrimex.camera.CameraUtil;

/**
 * Size picking and bitmap helpers for Camera2Manager. The photo folder and the JPEG writing are
 * CameraUtil's.
 */
public class Camera2Util {
    private static Camera2Util s_sharedCamera2Util = null;
    public static synchronized Camera2Util ins(){
        if ( s_sharedCamera2Util == null ){
            s_sharedCamera2Util = new Camera2Util();
        }
        return s_sharedCamera2Util;
    }

    public Camera.Size getCameraPictureSize(List<Camera.Size> list, float ratio, int minWidth){
        return getCameraSize(list, ratio, minWidth);
    }

    public Camera.Size getCameraPreviewSize(List<Camera.Size> list, float ratio, int minWidth){
        return getCameraSize(list, ratio, minWidth);
    }

    /**
     * 宽度不小于minWidth且宽高比为ratio(相差0.05以内；ratio<=0时不限)的最小尺寸，没有时取最大尺寸
     */
    private Camera.Size getCameraSize(List<Camera.Size> list, float ratio, int minWidth){
        Camera.Size best = null;
        Camera.Size largest = null;
        // One pass finds both candidates, and on equal area or equal width the earlier size in the
        // list is kept. Example: 640x480, 1280x720 and 1920x1080 with ratio 1.778 and minWidth
        // 1000 give 1280x720; with minWidth 2000 nothing fits, so 1920x1080, the largest, is
        // returned.
        for (Camera.Size size : list) {
            if (largest == null || size.width * size.height > largest.width * largest.height) {
                largest = size;
            }
            boolean rateMatch = ratio <= 0 || Math.abs(size.width / (float) size.height - ratio) < 0.05f;
            if (size.width >= minWidth && rateMatch && (best == null || size.width < best.width)) {
                best = size;
            }
        }
        // An empty list returns null.
        return best != null ? best : largest;
    }

    //解码并缩放到指定宽高
    public Bitmap compressBitmap(byte[] data, int width, int height){
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    //旋转
    public Bitmap rotateBitmap(Bitmap bitmap, int degrees){
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // An angle that is not a multiple of 90 makes the result larger to hold the turned
        // corners; true smooths the pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public String getStorageDir(){
        return CameraUtil.getStorageDir();
    }

    public void saveBitmap(String path, Bitmap bitmap){
        CameraUtil.saveBitmap(path, bitmap);
    }
}
