package cn.welrimex.camera;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;

import java.io.ByteArrayOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Plays the device and the display for the camera tests: remembers the camera last opened, hands
 * the JPEG callback a real JPEG of the picture size set, and gives a TextureView its surface.
 */
@Implements(Camera.class)
public class ShadowCameraDevice extends ShadowCamera {
    public static Camera last;
    @RealObject private Camera real;

    @Implementation
    protected static Camera open(int cameraId) {
        return last = ShadowCamera.open(cameraId);
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        Camera.Size size = getParameters().getPictureSize();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        jpeg.onPictureTaken(out.toByteArray(), real);
    }

    public static void showSurface(TextureView view) {
        SurfaceTexture surface = new SurfaceTexture(0);
        view.setSurfaceTexture(surface);
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 300, 400);
    }
}
