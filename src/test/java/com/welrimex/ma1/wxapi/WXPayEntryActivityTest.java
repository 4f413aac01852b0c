/*
 * Opens the WeChat pay result screen and checks that the dialog it shows, once confirmed, finishes
 * the screen and reports 0 or 1 to the game through wxpayCallback. The game's side of that
 * callback is replaced by a shadow that records each result.
 */
package com.welrimex.ma1.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WXPayEntryActivityTest.GamePay.class)
public class WXPayEntryActivityTest {

    /** The C++ game's side of wxpayCallback. */
    @Implements(WXPayEntryActivity.class)
    public static class GamePay extends ShadowActivity {
        /**
         * Static, so it outlives a test; startGame clears it.
         */
        static final List<Integer> results = new ArrayList<>();

        @Implementation
        protected static void wxpayCallback(int i) {
            results.add(i);
        }
    }

    @Before
    public void startGame() {
        GamePay.results.clear();
        // Brings up the main game activity before any pay screen is built.
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    private static String confirmLatestDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        // Confirming the dialog triggers the reporting and finishing; idling runs anything the
        // click posted.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    @Test
    public void unpaidOrderTellsTheGameZero() {
        ActivityController<WXPayEntryActivity> screen =
                Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup();

        // A plain intent with no answer set ends up reporting 0.
        assertEquals("支付失败", confirmLatestDialog());
        assertTrue(screen.get().isFinishing());
        assertEquals(List.of(0), GamePay.results);
    }

    @Test
    public void paidAnswerOnANewIntentTellsTheGameOne() {
        ActivityController<WXPayEntryActivity> screen =
                Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup();
        // Sets an answer of 0 for the next intent, which the screen receives through onNewIntent
        // and reports as 1.
        WXAPIFactory.setNextAnswer(0);
        screen.newIntent(new Intent());

        assertEquals("支付成功", confirmLatestDialog());
        assertTrue(screen.get().isFinishing());
        assertEquals(List.of(1), GamePay.results);
    }
}
