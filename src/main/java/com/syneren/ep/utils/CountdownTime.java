package com.syneren.ep.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.syneren.ep.constants.Constant;

/**
 * 考试倒计时: 45 minutes for subject one, 30 for subject four, shown as mm:ss each second. The
 * state is static: a new CountdownTime goes on from where a running one is, with its own view and
 * listener, until reset.
 */
public class CountdownTime {
    public static boolean isCompleted = false;
    // 最后显示的时间
    public static String curTime = null;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static int totalTime = 0, timeLeft = 0;
    private static boolean isRunning = false;
    private static TextView view;
    private static ITimerStatusListener listener;

    private static final Runnable tick = new Runnable() {
        @Override
        public void run() {
            timeLeft--;
            showTime();
            listener.onProcessing(timeLeft);
            if (timeLeft > 0) {
                handler.postDelayed(this, 1000);
            } else {
                isRunning = false;
                isCompleted = true;
                listener.onCompleted();
            }
        }
    };

    public interface ITimerStatusListener {
        void onStarted();

        void onProcessing(int timeCount);

        void onCompleted();
    }

    public CountdownTime(Context context) {
    }

    public void setView(TextView textView) {
        view = textView;
    }

    public void setTimerStatusListener(ITimerStatusListener statusListener) {
        listener = statusListener;
    }

    /**
     * Starts the clock, or lets a running one go on.
     */
    public void run() {
        if (isRunning)
            return;
        isRunning = true;
        totalTime = (Constant.subuject_state == 1 ? 45 : 30) * 60;
        timeLeft = totalTime;
        showTime();
        listener.onStarted();
        handler.postDelayed(tick, 1000);
    }

    public void reset() {
        handler.removeCallbacks(tick);
        isRunning = false;
        isCompleted = false;
        curTime = null;
        totalTime = 0;
        timeLeft = 0;
        view = null;
        listener = null;
    }

    /**
     * 用时: the time used so far, mm:ss.
     */
    public String getTime() {
        return format(totalTime - timeLeft);
    }

    private static void showTime() {
        curTime = format(timeLeft);
        view.setText(curTime);
    }

    private static String format(int seconds) {
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
