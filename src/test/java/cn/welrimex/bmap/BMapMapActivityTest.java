package cn.welrimex.bmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.welrimex.ma1.R;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BMapMapActivityTest.TextCanvas.class)
public class BMapMapActivityTest {

    /** Robolectric's canvas keeps no pixels: this one notes the text drawn into a bitmap. */
    @Implements(Canvas.class)
    public static class TextCanvas extends ShadowLegacyCanvas {
        @Implementation
        protected void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
            appendDescription("text " + text.subSequence(start, end));
        }
    }

    /*
     * The example of Baidu's coordinate conversion web service (geoconv v1, from GPS to bd09ll):
     * WGS-84 (114.21892734521, 29.575429778924) is BD-09 (114.23074871003, 29.579084787249).
     */
    static final String WGS_LAT = "29.575429778924", WGS_LNG = "114.21892734521";
    static final LatLng BD09 = new LatLng(29.579084787249, 114.23074871003);

    static double metres(LatLng a, LatLng b) {
        double dy = (a.latitude - b.latitude) * 111320;
        double dx = (a.longitude - b.longitude) * 111320 * Math.cos(Math.toRadians(a.latitude));
        return Math.hypot(dx, dy);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gameOpensTheMapOfItsPointsAndTheMapFollowsGps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // An earlier map, closed before this one opens: two keys, one with no coordinates, draw a
        // dot and a marker and no line.
        ActivityController<BMapMapActivity> earlier = Robolectric.buildActivity(BMapMapActivity.class).setup();
        BMapMapActivity.annotation("{\"A\":{\"GPS_LATITUDE\":\"" + WGS_LAT + "\",\"GPS_LONGITUDE\":\"" + WGS_LNG + "\"},"
                + "\"B\":{\"GPS_LATITUDE\":\"\",\"GPS_LONGITUDE\":\"\"}}");
        idle();
        assertEquals(3, ((MapView) earlier.get().findViewById(R.id.bmapView)).getChildCount());
        earlier.pause().stop().destroy();
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();

        String json = "{\"A\":{\"GPS_LATITUDE\":\"" + WGS_LAT + "\",\"GPS_LONGITUDE\":\"" + WGS_LNG + "\"},"
                + "\"B\":{\"GPS_LATITUDE\":\"\",\"GPS_LONGITUDE\":\"114.3\"},"
                + "\"C\":{\"GPS_LATITUDE\":\"29.59\",\"GPS_LONGITUDE\":\"114.25\"}}";
        List<Throwable> failures = new ArrayList<>();
        // The game's GL thread: initMap asks for the screen, then waits 500 ms before drawing on it,
        // while this (main) thread starts the screen as the system would.
        Thread gl = new Thread(() -> {
            try {
                BMapMapActivity.initMap(json);
            } catch (Throwable e) {
                failures.add(e);
            }
        });
        gl.start();
        Intent intent;
        while ((intent = shadowOf(game).getNextStartedActivity()) == null) {
            Thread.sleep(2);
        }
        Thread.sleep(600); // the screen takes longer than half a second to create
        ActivityController<BMapMapActivity> screen = Robolectric.buildActivity(BMapMapActivity.class, intent).setup();
        gl.join();
        assertEquals(List.of(), failures);
        idle();
        assertTrue(Cocos2dxRenderer.nativeOnPauseDisabled);

        // B has no latitude: two markers (B's slot left empty), each over a dot, and a line.
        assertEquals(3, BMapMapActivity.marks.length);
        assertEquals("A", BMapMapActivity.marks[0].getTitle());
        assertEquals("C", BMapMapActivity.marks[1].getTitle());
        assertNull(BMapMapActivity.marks[2]);
        LatLng a = BMapMapActivity.marks[0].getPosition();
        assertTrue(metres(a, BD09) < 3);
        assertSame(a, BMapMapActivity.mBaiduMap.getMapStatus().target);
        assertEquals(15f, BMapMapActivity.mBaiduMap.getMapStatus().zoom, 0);
        MapView map = screen.get().findViewById(R.id.bmapView);
        assertEquals(6, map.getChildCount()); // the surface (logo removed), dot, marker, dot, marker, line
        List<LatLng> line = ((PolylineOptions) map.getChildAt(5).getTag()).getPoints();
        assertEquals(List.of(a, BMapMapActivity.marks[1].getPosition()), line);

        // Tapping marker A shows its title over the pop-up art; tapping that moves A 0.005° N and E.
        View markerA = map.getChildAt(2);
        assertTrue(markerA.getTag() instanceof MarkerOptions);
        markerA.performClick();
        idle();
        View pop = map.getChildAt(6);
        assertTrue(pop.getTag() instanceof InfoWindow);
        String shown = shadowOf(((BitmapDrawable) ((ImageView) pop).getDrawable()).getBitmap()).getDescription();
        assertTrue(shown, shown.contains("drawable/popup") && shown.contains("text A"));
        pop.performClick();
        idle();
        assertEquals(6, map.getChildCount());
        assertEquals(a.latitude + 0.005, BMapMapActivity.marks[0].getPosition().latitude, 1e-9);
        assertEquals(a.longitude + 0.005, BMapMapActivity.marks[0].getPosition().longitude, 1e-9);

        // A gps fix every second reaches the map in bd09ll, its accuracy as radius.
        assertEquals(1000, shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(Double.parseDouble(WGS_LAT));
        fix.setLongitude(Double.parseDouble(WGS_LNG));
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        idle();
        MyLocationData me = BMapMapActivity.mBaiduMap.getLocationData();
        assertTrue(metres(new LatLng(me.latitude, me.longitude), BD09) < 3);
        assertEquals(8f, me.accuracy, 0);

        // The return button closes the screen: the fixes stop and the game runs again.
        screen.get().findViewById(R.id.common_title_return).performClick();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        assertTrue(shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        assertFalse(((MapView) screen.get().findViewById(R.id.bmapView)).getMap().isMyLocationEnabled());
        assertFalse(Cocos2dxRenderer.nativeOnPauseDisabled);
    }
}
