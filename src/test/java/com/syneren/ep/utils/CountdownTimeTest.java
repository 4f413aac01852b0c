/*
 * Runs the countdown clock on Robolectric's paused main looper, moving virtual time forward by
 * whole seconds and checking the view's text, the listener's events and the static curTime and
 * isCompleted fields. The clock's running state is shared between instances: a second start
 * carries on the count, and only reset stops it, so every test ends with a reset.
 */
package com.syneren.ep.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.syneren.ep.constants.Constant;

import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CountdownTimeTest {
    private AppActivity activity;
    private final List<String> events = new ArrayList<>();
    /**
     * Logs onStarted as "started", each tick's remaining seconds in decimal and onCompleted as
     * "completed"; JUnit gives each test a new instance, so the log starts empty.
     */
    private final CountdownTime.ITimerStatusListener listener = new CountdownTime.ITimerStatusListener() {
        public void onStarted() { events.add("started"); }
        public void onProcessing(int timeCount) { events.add("" + timeCount); }
        public void onCompleted() { events.add("completed"); }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // A fresh instance is enough to reset the shared clock, and subject 1 is restored so a
        // test that sets no subject starts the same whatever ran before.
        new CountdownTime(activity).reset();
        Constant.subuject_state = 1;
    }

    private CountdownTime start(TextView view) {
        CountdownTime time = new CountdownTime(activity);
        time.setView(view);
        time.setTimerStatusListener(listener);
        time.run();
        return time;
    }

    private void idle(int seconds) {
        // Runs every main-looper task that falls due within the span, so one second gives one
        // tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void subjectFourCountsDownEachSecondToCompletion() {
        Constant.subuject_state = 4;
        TextView view = new TextView(activity);
        CountdownTime time = start(view);
        // Subject 4 starts at 30:00, shown by run at once.
        assertEquals("30:00", view.getText().toString());
        idle(1);
        assertEquals("29:59", view.getText().toString());
        assertEquals(Arrays.asList("started", "1799"), events);
        // getTime gives elapsed time, not remaining.
        assertEquals("00:01", time.getTime());

        idle(1799);
        assertEquals("00:00", view.getText().toString());
        // "started", 1800 ticks from 1799 down to 0, then "completed"; index k below 1800 holds
        // 1800 - k.
        assertEquals(1802, events.size());
        assertEquals(Arrays.asList("1", "0", "completed"), events.subList(1799, 1802));
        assertTrue(CountdownTime.isCompleted);
        assertEquals("00:00", CountdownTime.curTime);
        assertEquals("30:00", time.getTime());
    }

    @Test
    public void newClockGoesOnUntilReset() {
        TextView first = new TextView(activity);
        start(first);
        idle(10);
        // Without subject 4 the clock starts at 45:00.
        assertEquals("44:50", CountdownTime.curTime);

        TextView second = new TextView(activity);
        CountdownTime again = start(second);
        idle(1);
        // The second start continues the count, and only the newest view is updated.
        assertEquals("44:49", second.getText().toString());
        assertEquals("44:50", first.getText().toString());
        // 10 + 1 seconds since the first start.
        assertEquals("00:11", again.getTime());

        again.reset();
        assertNull(CountdownTime.curTime);
        assertFalse(CountdownTime.isCompleted);
        // No tick arrives after reset, so the view keeps 44:49.
        idle(5);
        assertEquals("44:49", second.getText().toString());
        start(second);
        assertEquals("45:00", second.getText().toString());
    }
}
