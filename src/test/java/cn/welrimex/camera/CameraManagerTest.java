/*
 * Runs CameraManager's entry points under Robolectric. A shadow stands in for the game's
 * cameraCallback and records each path, and ShadowCameraDevice plays the camera. Each test asks
 * the manager for a screen and reads the started intent-for-result. It then either builds that
 * screen or hands a result straight back to AppActivity, whose onActivityResult passes it to
 * CameraManager, and finally checks the image file the game was sent.
 */
package cn.welrimex.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.TextureView;

import com.hz.camera.R;
import com.hz.camera.main.CameraAty;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraManagerTest.Game.class, ShadowCameraDevice.class})
public class CameraManagerTest {

    @Implements(CameraManager.class)
    public static class Game {
        /**
         * Static, so setUp clears it; each test reads the paths sent during its own run by index.
         */
        static final List<String> paths = new ArrayList<>();

        @Implementation
        protected static void cameraCallback(String path) {
            paths.add(path);
        }
    }

    private AppActivity app;

    @Before
    public void setUp() {
        Game.paths.clear();
        app = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private IntentForResult started() {
        // Idles the main looper first so any request posted there has started its activity.
        // Returns null when nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivityForResult();
    }

    private ActivityController<CameraAty> cameraScreen(Intent intent) {
        ActivityController<CameraAty> screen = Robolectric.buildActivity(CameraAty.class, intent).setup();
        // setup alone leaves the TextureView without a surface. Supplying one lets the screen open
        // the camera, which the shutter and auto-photo tests need.
        ShadowCameraDevice.showSurface((TextureView) screen.get().findViewById(R.id.cameraView));
        return screen;
    }

    private void handBack(Intent request, Activity screen) {
        // Passes the finished screen's own result code and intent back to the game activity, which
        // routes them to CameraManager.
        shadowOf(app).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** A w x h PNG, red with a green w2 x h2 rectangle at (x, y). */
    private String photo(String name, int w, int h, int x, int y, int w2, int h2) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        int[] green = new int[w2 * h2];
        java.util.Arrays.fill(green, Color.GREEN);
        // Uses a stride of w2 and an origin of (x, y), so only that rectangle turns green and the
        // rest stays red.
        bitmap.setPixels(green, 0, w2, x, y, w2, h2);
        File file = new File(app.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    private static Bitmap decode(String path) {
        return BitmapFactory.decodeFile(path);
    }

    @Test
    public void shutterShotReachesGameCroppedAndScaled() {
        CameraManager.camera_openCamera(false, "showClip", 240, 320);
        IntentForResult request = started();
        // The request code and the extras read here are what CameraAty receives. cType 1 is the
        // shutter mode; the auto photo below sends 2.
        assertEquals(102, request.requestCode);
        assertEquals(1, request.intent.getIntExtra("cType", 0));
        assertFalse(request.intent.getBooleanExtra("isFront", true));
        assertEquals(240, request.intent.getIntExtra("takePictureWidth", 0));
        assertEquals(320, request.intent.getIntExtra("takePictureHeight", 0));
        // The renderer's pause is disabled while the camera screen is up, and the result on the
        // way back enables it again.
        assertTrue(Cocos2dxRenderer.nativeOnPauseDisabled);

        ActivityController<CameraAty> screen = cameraScreen(request.intent);
        android.hardware.Camera camera = ShadowCameraDevice.last;
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera).isPreviewing());
        // the supported size nearest to 240x320
        assertEquals(320, camera.getParameters().getPictureSize().width);
        assertTrue(Game.paths.isEmpty());

        screen.get().findViewById(R.id.btn_shutter_camera).performClick();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop();
        // Stopping the screen releases the camera it opened.
        assertTrue(shadowOf(camera).isReleased());
        handBack(request.intent, screen.get());

        assertFalse(Cocos2dxRenderer.nativeOnPauseDisabled);
        // The picture was taken at width 320 and reaches the game at exactly the requested
        // 240x320.
        Bitmap shot = decode(Game.paths.get(0));
        assertEquals(240, shot.getWidth());
        assertEquals(320, shot.getHeight());
    }

    @Test
    public void galleryPickIsSavedAsCopyCroppedOnlyWithMask() throws Exception {
        String picked = photo("picked.png", 200, 300, 0, 0, 1, 1);
        Intent data = new Intent().setData(Uri.fromFile(new File(picked)));

        CameraManager.camera_openPhoto("showClip", 100, 100);
        IntentForResult request = started();
        shadowOf(app).receiveResult(request.intent, Activity.RESULT_OK, data);
        // The game gets a new file, not the picked one, and the original keeps its 200x300 size.
        assertNotEquals(picked, Game.paths.get(0));
        assertEquals(100, decode(Game.paths.get(0)).getWidth());
        assertEquals(100, decode(Game.paths.get(0)).getHeight());
        assertEquals(200, decode(picked).getWidth());

        // With an empty mask the copy keeps the picked photo's full 200x300.
        CameraManager.camera_openPhoto("", 100, 100);
        shadowOf(app).receiveResult(started().intent, Activity.RESULT_OK, data);
        assertEquals(200, decode(Game.paths.get(1)).getWidth());
        assertEquals(300, decode(Game.paths.get(1)).getHeight());

        CameraManager.camera_openPhoto("showClip", 100, 100);
        // A cancelled pick sends nothing, so the count stays at the two earlier paths.
        shadowOf(app).receiveResult(started().intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, Game.paths.size());
    }

    @Test
    public void autoPhotoShootsByItselfOnlyInForeground() {
        CameraManager.camera_autoPhoto(240, 320);
        IntentForResult request = started();
        assertEquals(2, request.intent.getIntExtra("cType", 0));
        ActivityController<CameraAty> screen = cameraScreen(request.intent);
        // Once the surface exists, the auto-photo screen shoots and finishes with no click.
        assertTrue(screen.get().isFinishing());
        handBack(request.intent, screen.get());
        assertTrue(new File(Game.paths.get(0)).isFile());

        ActivityManager.RunningAppProcessInfo process =
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        // Marks the app's process as cached, that is, not in the foreground.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        CameraManager.camera_autoPhoto(240, 320);
        // In the background no camera screen starts at all, so started() returns null.
        assertNull(started());
    }

    @Test
    public void centreCropOfWideAndTallPhoto() throws Exception {
        // For the wide photo the ratio is 0.75, so the crop is 480 high and 480 × 0.75 = 360 wide,
        // starting at x = (640 − 360) / 2 = 140, exactly over the green block. The tall photo at
        // ratio 1 gives a 480 square starting at y = (640 − 480) / 2 = 80.
        Bitmap wide = CameraUtil.centerSquareScaleBitmap(photo("wide.png", 640, 480, 140, 0, 360, 480), 0.75f);
        Bitmap tall = CameraUtil.centerSquareScaleBitmap(photo("tall.png", 480, 640, 0, 80, 480, 480), 1f);
        for (Bitmap crop : new Bitmap[] {wide, tall}) {
            assertEquals(480, crop.getHeight());
            assertEquals(Color.GREEN, crop.getPixel(0, 0));
            // Green at both opposite corners shows the crop sits exactly over the green block.
            assertEquals(Color.GREEN, crop.getPixel(crop.getWidth() - 1, 479));
        }
        assertEquals(360, wide.getWidth());
        assertEquals(480, tall.getWidth());
    }
}
