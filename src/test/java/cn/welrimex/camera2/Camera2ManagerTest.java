/*
 * Drives Camera2Manager, which lays a camera preview over the game in a given rectangle, through
 * its static entry points. It uses the same camera shadow as the camera tests, plus a shadow of
 * camera2Callback that records each string sent to the game. open requests the preview, idles the
 * main looper so the view is added, and returns the last child of the content frame. showSurface
 * gives that view's texture a surface, and only then is a camera opened. setUp first stops any
 * preview left over, then clears the records.
 */
package cn.welrimex.camera2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.welrimex.camera.ShadowCameraDevice;

import com.welrimex.ma1.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Camera2ManagerTest.Game.class, ShadowCameraDevice.class})
public class Camera2ManagerTest {

    @Implements(Camera2Manager.class)
    public static class Game {
        static final List<String> sent = new ArrayList<>();

        @Implementation
        protected static void camera2Callback(String path) {
            sent.add(path);
        }
    }

    private AppActivity app;

    @Before
    public void setUp() {
        // Runs first so a camera left open by an earlier test does not carry into this one.
        Camera2Manager.camera2_stopCamera();
        Game.sent.clear();
        ShadowCameraDevice.last = null;
        app = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** Opens the preview as the game does; returns the view it added over the game. */
    private View open() {
        ViewGroup content = app.findViewById(android.R.id.content);
        // Per the assertions, 10 and 20 become the left and top margins, 300x400 the view size,
        // and 90 the display orientation.
        Camera2Manager.camera2_openCameraInRect(0, 10, 20, 300, 400, 90);
        shadowOf(Looper.getMainLooper()).idle();
        return content.getChildAt(content.getChildCount() - 1);
    }

    private Camera showSurface(View root) {
        ShadowCameraDevice.showSurface((Camera2TextureView) root.findViewById(R.id.cameraView));
        return ShadowCameraDevice.last;
    }

    @Test
    public void previewOpensInRectOnceSurfaceIsThere() {
        View root = open();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) root.getLayoutParams();
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);
        assertEquals(300, params.width);
        assertEquals(400, params.height);
        // Adding the view opens no camera; that waits for the surface.
        assertNull(ShadowCameraDevice.last);

        Camera camera = showSurface(root);
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(90, shadowOf(camera).getDisplayOrientation());
        // default sizes: pictures 320x240, 640x480, 800x600; previews 320x240, 640x480
        assertEquals(800, camera.getParameters().getPictureSize().width);
        // Of the default preview sizes 320 and 640 wide, 640 is chosen.
        assertEquals(640, camera.getParameters().getPreviewSize().width);
    }

    @Test
    public void picturesGoToGameAsBase64ThenAsSavedFile() {
        View root = open();
        Camera camera = showSurface(root);

        // This call sends base64 PNG data. Width and height come out swapped (150x200) for the 90°
        // rotation, and the preview keeps running.
        Camera2Manager.camera2_takePicture(200, 150, 90, true, true);
        byte[] png = Base64.decode(Game.sent.get(0), Base64.DEFAULT);
        // A PNG file starts with one non-ASCII byte followed by the letters PNG, so bytes 1 to 3
        // identify the format.
        assertEquals("PNG", new String(png, 1, 3));
        Bitmap shot = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(150, shot.getWidth());
        assertEquals(200, shot.getHeight());
        assertTrue(shadowOf(camera).isPreviewing());

        // These arguments send a saved file's path at 200x150, unrotated, and also release the
        // camera and remove the preview view.
        Camera2Manager.camera2_takePicture(200, 150, 0, false, false);
        Bitmap saved = BitmapFactory.decodeFile(Game.sent.get(1));
        assertEquals(200, saved.getWidth());
        assertEquals(150, saved.getHeight());
        assertTrue(shadowOf(camera).isReleased());
        assertNull(root.getParent());
    }

    @Test
    public void stopReleasesAndNextOpenAddsNewView() {
        Camera2Manager.camera2_takePicture(200, 150, 0, false, true);
        // With no preview open, taking a picture sends nothing to the game.
        assertTrue(Game.sent.isEmpty());

        View first = open();
        Camera camera = showSurface(first);
        Camera2Manager.camera2_stopCamera();
        assertTrue(shadowOf(camera).isReleased());
        assertNull(first.getParent());

        View second = open();
        // After a stop, the next open builds a new view instead of reusing the removed one.
        assertNotSame(first, second);
        assertTrue(shadowOf(showSurface(second)).isPreviewing());
    }

    @Test
    public void sizeRule() {
        Camera camera = Camera.open(0);
        List<Camera.Size> sizes = Arrays.asList(camera.new Size(640, 480), camera.new Size(1920, 1080),
                camera.new Size(1280, 720), camera.new Size(1024, 768), camera.new Size(800, 600));
        Camera2Util util = Camera2Util.ins();
        // Among the two 16:9 sizes, 1280 is chosen for 800. With -1, 800x600 is picked for 800. No
        // 4:3 size reaches 2000, and the widest size, 1920x1080, comes back.
        assertEquals(1280, util.getCameraPictureSize(sizes, 16 / 9f, 800).width);
        assertEquals(800, util.getCameraPreviewSize(sizes, -1f, 800).width);
        assertEquals(1920, util.getCameraPictureSize(sizes, 4 / 3f, 2000).width);
    }
}
