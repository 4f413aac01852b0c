/*
 * Drives AMapManager from the game's side under Robolectric. A shadow replaces the native
 * locationCallback and collects each JSON string it receives, and the tests check fixes, errors,
 * navigation intents and the time formatter. Before each test the manager singleton and the
 * collected strings are cleared, a fresh AppActivity is built, location permissions are granted
 * and GPS is enabled. The SDK answers on its own threads, so tests poll with runUntil instead of
 * asserting straight after a call.
 */
package cn.welrimex.amap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/** The AMap SDK keeps static state and threads: all of its tests stay in this class. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AMapManagerTest.GameLocation.class)
public class AMapManagerTest {

    /** The C++ game's side of AMapManager.locationCallback. */
    @Implements(AMapManager.class)
    public static class GameLocation {
        /**
         * Static, so setUp has to clear it; otherwise strings from an earlier test would be read
         * as index 0.
         */
        static final List<String> infos = new ArrayList<>();

        @Implementation
        protected static void locationCallback(String locationInfo) {
            infos.add(locationInfo);
        }
    }

    private AppActivity game;
    private ShadowLocationManager gps;

    @Before
    public void startGame() {
        GameLocation.infos.clear();
        // Clears the shared manager so a manager built in an earlier test is not reused.
        AMapManager.s_sharedAMapManager = null;
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadowOf(game.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        gps = shadowOf((LocationManager) game.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Runs the main looper, and the SDK's own threads in real time, until the condition holds. */
    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 1000 rounds and does not fail by itself; if the condition never holds, the
        // assertions that follow fail instead.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            // idleFor advances Robolectric's clock so timers posted to the main looper fire. The
            // real sleep gives the SDK's background threads time to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }

    @Test
    public void singleGpsFixReachesTheGame() throws Exception {
        AMapManager.amap_location(0, true);
        // Waits until the SDK has registered a GPS listener, because a fix simulated before that
        // would reach no listener.
        runUntil(() -> !gps.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2741);
        fix.setLongitude(120.1551);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        gps.simulateLocation(fix);
        // The answer is delivered asynchronously, so the test polls until the shadow has recorded
        // a callback.
        runUntil(() -> !GameLocation.infos.isEmpty());

        JSONObject info = new JSONObject(GameLocation.infos.get(0));
        assertEquals("succ", info.getString("ret"));
        double px = Double.parseDouble(info.getString("px"));
        double py = Double.parseDouble(info.getString("py"));
        assertEquals(120.1551, px, 0.01);
        assertEquals(30.2741, py, 0.01);
        // px must be within 0.01 of the input but differ from it by more than 1e-6, so the
        // reported point has been converted, not copied.
        assertNotEquals(120.1551, px, 1e-6);
        // locationTime must match the pattern yyyy-MM-dd HH:mm:ss exactly.
        assertTrue(info.getString("locationTime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    /*
     * A sandbox of its own: a second request in one sandbox meets the SDK's times from the request
     * before, which Robolectric's clock, reset for each test, has set in the future.
     */
    @Test
    @Config(instrumentedPackages = "cn.welrimex.amap.nofix")
    public void noFixReachesTheGameAsAnError() throws Exception {
        // No fix is simulated here, so the only thing the game receives is the error JSON.
        AMapManager.amap_location(0, false);
        runUntil(() -> !GameLocation.infos.isEmpty());

        String text = GameLocation.infos.get(0);
        JSONObject info = new JSONObject(text);
        assertEquals("error", info.getString("ret"));
        assertNotEquals("0", info.getString("errorCode"));
        // Checks the raw text because JSONObject parses 0 and 0.0 alike. px must be written as the
        // integer 0, followed by another field.
        assertTrue(text.contains("\"px\":0,"));
    }

    @Test
    public void naviHandsBothPointsToTheAMapAppInOrder() {
        // Coordinates go longitude first, start before destination: 120.1 and 30.2 become slon and
        // slat, and 121.5 and 31.2 become dlon and dlat.
        AMapManager.amap_navi(120.1, 30.2, 121.5, 31.2);

        Intent route = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        assertEquals("com.autonavi.minimap", route.getPackage());
        Uri uri = route.getData();
        assertEquals("amapuri", uri.getScheme());
        assertEquals("30.2", uri.getQueryParameter("slat"));
        assertEquals("120.1", uri.getQueryParameter("slon"));
        assertEquals("31.2", uri.getQueryParameter("dlat"));
        assertEquals("121.5", uri.getQueryParameter("dlon"));
    }

    @Test
    public void locationTextWithoutALocationHoldsOnlyItsTime() throws Exception {
        JSONObject info = new JSONObject(Utils.getLocationStr(null));
        assertEquals(1, info.length());
        // The shared formatter was left on another pattern: an empty one brings the default back.
        assertEquals(4, Utils.formatUTC(0, "yyyy").length());
        // Both calls format epoch zero, so they differ only in the pattern passed.
        assertEquals(Utils.formatUTC(0, "yyyy-MM-dd HH:mm:ss"), Utils.formatUTC(0, ""));
    }
}
