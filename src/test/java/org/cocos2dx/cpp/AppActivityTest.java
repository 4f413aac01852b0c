/*
 * Starts the app the way a launcher does and follows a gallery pick from the message that requests
 * it, through the activity result, to CameraManager's callback. That callback's game side is
 * replaced by a shadow that records each path it is given.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import cn.welrimex.camera.CameraManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppActivityTest.GameCamera.class)
public class AppActivityTest {

    /** The C++ game's side of CameraManager.cameraCallback. */
    @Implements(CameraManager.class)
    public static class GameCamera {
        /**
         * Static, so paths from every test in the class collect here.
         */
        static final List<String> paths = new ArrayList<>();

        @Implementation
        protected static void cameraCallback(String path) {
            paths.add(path);
        }
    }

    /** Starts the app as a launcher would: the manifest's MAIN/LAUNCHER activity, to resumed. */
    @Test
    public void launcherActivityRuns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resolved from the manifest's MAIN/LAUNCHER entry rather than naming the class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        assertTrue(activity instanceof AppActivity);
        // Building the activity sets the static mainActivity to it.
        assertTrue(activity == AppActivity.mainActivity);
        assertTrue(activity.isResumed());
        System.out.println(launcher.getName() + " is running (resumed)");
    }

    @Test
    public void galleryMessageAndItsResultReachCameraManager() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        // These arguments make the activity post a pick request; idling the main looper runs it.
        activity.createMessage(3, 5, 1, "");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The request code the result has to come back with for the activity to route it.
        assertEquals(103, pick.requestCode);

        File image = new File(activity.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A real JPEG file, so handling the result has an image to read.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

        // Exactly one callback, naming a file that exists on disk.
        assertEquals(1, GameCamera.paths.size());
        assertTrue(new File(GameCamera.paths.get(0)).isFile());
    }
}
