/*
 * onCreate keeps the intent's values and waits for the preview surface. openCamera runs once that
 * surface exists: from onSurfaceTextureAvailable the first time, and from onStart when the screen
 * comes back. onStop releases the camera. A shot, from the button or taken at once, ends in
 * onPictureTaken, which writes the bytes and finishes the screen.
 */
package com.hz.camera.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;

import com.hz.camera.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import cn.welrimex.camera.CameraUtil;

/**
 * The camera screen CameraManager starts for request code 102. cType 1 waits for the shutter
 * button, 2 takes the shot as soon as the preview runs. The JPEG is written to a new file in
 * CameraUtil.getStorageDir() and handed back as photoPath; back cancels with no data.
 */
public class CameraAty extends Activity implements TextureView.SurfaceTextureListener, Camera.PictureCallback {

    private TextureView cameraView;
    /**
     * Non-null only between openCamera and onStop; the shutter button checks it because a tap can
     * come before the surface exists.
     */
    private Camera mCamera = null;
    private int cType;
    private boolean isFront;
    private int takePictureWidth;
    private int takePictureHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera);
        // cIndividual is not read: nothing in the caller says what it changes.
        Intent intent = getIntent();
        cType = intent.getIntExtra("cType", 1);
        isFront = intent.getBooleanExtra("isFront", false);
        // The size that picture sizes are matched against; 240x320 when the caller gives none.
        takePictureWidth = intent.getIntExtra("takePictureWidth", 240);
        takePictureHeight = intent.getIntExtra("takePictureHeight", 320);

        cameraView = (TextureView) findViewById(R.id.cameraView);
        cameraView.setSurfaceTextureListener(this);
        findViewById(R.id.btn_shutter_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拍照
                if (mCamera != null) {
                    mCamera.takePicture(null, null, CameraAty.this);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Back from the background the preview surface may still be there, with no new callback.
        if (cameraView.isAvailable()) {
            openCamera(cameraView.getSurfaceTexture());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        //释放相机
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void openCamera(SurfaceTexture surface) {
        mCamera = Camera.open(isFront ? 1 : 0);
        Camera.Parameters parameters = mCamera.getParameters();
        // 选择与要求宽高最接近的照片尺寸
        Camera.Size pictureSize = null;
        // The closest size has the smallest sum of width and height differences, and on a tie the
        // earlier one stays. Example: for 240x320, 320x240 scores 80+80=160 and 640x480 scores
        // 400+160=560, so 320x240 is chosen.
        for (Camera.Size size : parameters.getSupportedPictureSizes()) {
            if (pictureSize == null || distance(size) < distance(pictureSize)) {
                pictureSize = size;
            }
        }
        parameters.setPictureSize(pictureSize.width, pictureSize.height);
        mCamera.setParameters(parameters);
        try {
            mCamera.setPreviewTexture(surface);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mCamera.startPreview();
        //自动拍照
        if (cType == 2) {
            // Called only after startPreview, since a picture can be taken only while the preview
            // runs.
            mCamera.takePicture(null, null, this);
        }
    }

    private int distance(Camera.Size size) {
        return Math.abs(size.width - takePictureWidth) + Math.abs(size.height - takePictureHeight);
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // A random UUID name gives each shot its own file, so an earlier photo is not overwritten.
        File file = new File(CameraUtil.getStorageDir(), "camera_" + UUID.randomUUID().toString() + ".jpg");
        boolean isSaveSucc = true;
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(data);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write still returns RESULT_OK with the path, so the caller must check
            // isSaveSucc before reading the file.
            isSaveSucc = false;
        }
        Intent intent = new Intent();
        intent.putExtra("photoPath", file.getAbsolutePath());
        intent.putExtra("isSaveSucc", isSaveSucc);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        openCamera(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // true tells the TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
