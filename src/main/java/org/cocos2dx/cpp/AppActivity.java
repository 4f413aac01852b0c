/*
 * Keeps the running game activity in a static field so helper classes can reach it. A helper calls
 * createMessage from any thread, and the handler then runs the matching camera manager's
 * messageCallback on the main thread. Every activity result is passed on to CameraManager.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.welrimex.camera.CameraManager;
import cn.welrimex.camera2.Camera2Manager;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's launcher activity. The helpers reach it as mainActivity, post their work to the main
 * thread through createMessage, and get the camera and gallery results through onActivityResult.
 */
public class AppActivity extends Cocos2dxActivity {

    /**
     * Stays null until the first onCreate. After that it points to the most recently created
     * activity.
     */
    public static AppActivity mainActivity = null;

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread posted the
     * message.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The what code chooses the receiver: 3 goes to CameraManager and 4 to Camera2Manager.
            // Any other code is ignored.
            if (msg.what == 3) {
                CameraManager.ins().messageCallback(msg.arg1, msg.arg2, msg.obj);
            } else if (msg.what == 4) {
                Camera2Manager.ins().messageCallback(msg.arg1, msg.arg2, msg.obj);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = this;
    }

    public void createMessage(int what, int arg1, int arg2, Object obj) {
        handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded whatever their request code, so CameraManager has to pick out its
        // own requests.
        CameraManager.ins().mainActivityResult(requestCode, resultCode, data);
    }
}
