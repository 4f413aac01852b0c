/*
 * Stateless static helpers: each works only on its arguments, apart from the folder, which comes
 * from the app's main activity.
 */
package cn.welrimex.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.cocos2dx.cpp.AppActivity;

/**
 * File and bitmap helpers for CameraManager: the photo folder, the centre crop, the scaling and
 * the JPEG writing.
 */
public class CameraUtil {

    /**
     * 照片保存目录(应用的外部图片目录)，不存在时创建
     */
    public static String getStorageDir() {
        File dir = AppActivity.mainActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 从图片中间裁出宽高比为scale的最大区域
     * @return null when the file does not decode
     */
    public static Bitmap centerSquareScaleBitmap(String path, float scale) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int clipWidth = width;
        int clipHeight = height;
        // scale is width over height, and the side that is too long for it is cut evenly from both
        // ends. Example: 4000x3000 with scale 1 gives 4000 > 3000, so clipWidth 3000 and the crop
        // starts at x 500, y 0; with scale 1.5 it gives 4000 < 4500, so clipHeight round(2666.7) =
        // 2667 and y starts at 166.
        if (width > height * scale) {
            clipWidth = Math.round(height * scale);
        } else {
            clipHeight = Math.round(width / scale);
        }
        return Bitmap.createBitmap(bitmap, (width - clipWidth) / 2, (height - clipHeight) / 2, clipWidth, clipHeight);
    }

    /**
     * 缩放到指定宽高
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
    }

    /**
     * 保存为JPEG
     */
    public static void saveBitmap(String path, Bitmap bitmap) {
        try {
            FileOutputStream out = new FileOutputStream(path);
            // Quality 100 is the highest JPEG quality; an existing file at path is replaced.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
