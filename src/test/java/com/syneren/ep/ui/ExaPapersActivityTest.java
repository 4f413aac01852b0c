/*
 * Runs the exam screen end to end under Robolectric. setUp starts the game activity and loads
 * paper 1 through QuestionDBUtil's background loader, waiting on the main looper until it reports
 * success. The tests then start ExaPapersActivity with key 1 and answer questions by clicking the
 * real page views. The loaded list is the same QuestionDBUtil.quesList the screen reads, so marks
 * the screen puts on each question show up in paper. clearStatics resets that list and the
 * countdown after each test.
 */
package com.syneren.ep.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.hz.tech.view.PagerContainer;
import com.syneren.ep.R;
import com.syneren.ep.bean.QuestionBean;
import com.syneren.ep.utils.CountdownTime;
import com.syneren.ep.utils.QuestionDBUtil;

import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The exam as the app joins it: the game running, a paper loaded, the screen started with its key. */
@RunWith(RobolectricTestRunner.class)
public class ExaPapersActivityTest {
    /**
     * Radio buttons for single-choice and yes/no questions, in order; yes/no uses only the first
     * two.
     */
    private static final int[] RBTS = {R.id.rbt_answer_1, R.id.rbt_answer_2, R.id.rbt_answer_3, R.id.rbt_answer_4};
    /**
     * Check boxes A to D of a multiple-choice page, in the same order as the letters "ABCD".
     */
    private static final int[] CBS = {R.id.cb_answer_a, R.id.cb_answer_b, R.id.cb_answer_c, R.id.cb_answer_d};
    private List<QuestionBean> paper;
    private int n;

    @Before
    public void loadPaper() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        paper = load();
        n = paper.size();
    }

    @After
    public void clearStatics() {
        // A new CountdownTime is built only to call reset, because the countdown state outlives
        // any one instance.
        new CountdownTime(RuntimeEnvironment.getApplication()).reset();
        QuestionDBUtil.quesList = new ArrayList<>();
    }

    private static List<QuestionBean> load() throws Exception {
        final boolean[] done = {false};
        QuestionDBUtil.getFileUtil().loadSJThread(new QuestionDBUtil.OnDbCallback() {
            public void onStart() {
            }

            public void onSuccess(boolean isSuccesss) {
                done[0] = true;
            }

            public void onFailure(String strMsg) {
                throw new AssertionError(strMsg);
            }
        }, 1);
        // waitFor fails the test if the callback has not reported success within its rounds.
        waitFor(() -> done[0]);
        // Returns the shared list itself, not a copy, so the screen and the test see the same
        // question objects.
        return QuestionDBUtil.quesList;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms real sleep plus a main-looper idle; unlike a bare loop, it
        // asserts the condition at the end.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static ExaPapersActivity start(int key) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExaPapersActivity.class);
        // The key is added only when positive, so start(0) gives an intent with no key at all.
        if (key > 0)
            intent.putExtra("key", key);
        return Robolectric.buildActivity(ExaPapersActivity.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ViewPager pager(Activity a) {
        return ((PagerContainer) a.findViewById(R.id.viewPager)).getViewPager();
    }

    /** Swipes to question pos and answers it through its page, rightly or not. */
    private void answer(ExaPapersActivity a, int pos, boolean right) {
        ViewPager vp = pager(a);
        vp.setCurrentItem(pos);
        View page = null;
        for (int i = 0; i < vp.getChildCount(); i++) {
            View c = vp.getChildAt(i);
            // Pages are matched on the "number、" prefix of their question text, because the pager
            // holds only a few pages and their child order need not follow item order.
            if (((TextView) c.findViewById(R.id.tv_ques)).getText().toString().startsWith((pos + 1) + "、"))
                page = c;
        }
        QuestionBean q = paper.get(pos);
        // QUTYPE "1" is answered with check boxes and OK. "2" maps Y to the first radio button and
        // anything else to the second. Other types map the letter's position in "ABCD" to a radio
        // button.
        if ("1".equals(q.getQUTYPE())) {
            for (int i = 0; i < 4; i++) {
                // For answer "AC", a right answer clicks boxes A and C and a wrong one clicks B
                // and D.
                if (q.getANSWER().contains("ABCD".substring(i, i + 1)) == right)
                    page.findViewById(CBS[i]).performClick();
            }
            page.findViewById(R.id.btn_ok).performClick();
        } else {
            int choice = "2".equals(q.getQUTYPE()) ? ("Y".equals(q.getANSWER()) ? 0 : 1) : "ABCD".indexOf(q.getANSWER());
            if (!right)
                choice = choice == 0 ? 1 : 0;
            page.findViewById(RBTS[choice]).performClick();
        }
    }

    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
    }

    private static Intent resultScreen(ExaPapersActivity a) {
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ExaNoticeActivity.class.getName(), next.intent.getComponent().getClassName());
        // The result screen is started for result with request code 1000; the review test later
        // hands its result back with that intent.
        assertEquals(1000, next.requestCode);
        return next.intent;
    }

    @Test
    public void answersAreCheckedStoredAndMoveOn() throws Exception {
        ExaPapersActivity a = start(1);
        assertEquals("仿真考试", text(a, R.id.common_title_name));
        assertEquals("1/" + n, text(a, R.id.rb_kt));
        assertEquals("45:00", text(a, R.id.tv_time));
        // One second of looper time takes the clock from 45:00 to 44:59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("44:59", text(a, R.id.tv_time));

        answer(a, 0, true);
        // A right answer advances to the next page only after a delay, so the counter is polled.
        assertEquals("1/" + n, text(a, R.id.rb_kt));
        waitFor(() -> text(a, R.id.rb_kt).equals("2/" + n));
        assertEquals(1, pager(a).getCurrentItem());
        // The screen marked the shared question object itself.
        assertEquals(1, paper.get(0).answerType);

        int dx = 1; // a page not answered yet: a second tap would uncheck its boxes
        while (!"1".equals(paper.get(dx).getQUTYPE()))
            dx++;
        answer(a, dx, true);
        assertEquals(1, paper.get(dx).getType());

        String stored = paper.get(0).getQUID();
        // A fresh load reads back the answered question's stored type.
        for (QuestionBean q : load()) {
            if (q.getQUID().equals(stored))
                assertEquals(1, q.getType());
        }
    }

    @Test
    public void barMovesWithinThePaperAndGridJumps() {
        ExaPapersActivity a = start(1);
        a.findViewById(R.id.rb_up).performClick();
        assertEquals("已经是第一题了", ShadowToast.getTextOfLatestToast());
        assertEquals("1/" + n, text(a, R.id.rb_kt));
        a.findViewById(R.id.rb_down).performClick();
        assertEquals("2/" + n, text(a, R.id.rb_kt));

        View grid = a.findViewById(R.id.rel_gv);
        assertEquals(View.GONE, grid.getVisibility());
        a.findViewById(R.id.rb_kt).performClick();
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals("2/" + n, text(a, R.id.tv_index));
        GridView gv = (GridView) a.findViewById(R.id.gv_pop);
        // Clicking grid item n − 1 jumps to the last question and hides the grid again.
        gv.performItemClick(null, n - 1, n - 1);
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(n - 1, pager(a).getCurrentItem());
        assertEquals(n + "/" + n, text(a, R.id.rb_kt));

        a.findViewById(R.id.rb_down).performClick();
        assertEquals("已经是最后一题了", ShadowToast.getTextOfLatestToast());
        assertEquals(n + "/" + n, text(a, R.id.rb_kt));
    }

    @Test
    public void backClosesTheGridThenTitleBackAsks() {
        ExaPapersActivity a = start(1);
        // Another key, such as volume, leaves the clock running.
        a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("44:59", text(a, R.id.tv_time));
        View grid = a.findViewById(R.id.rel_gv);
        a.findViewById(R.id.rb_kt).performClick();
        // Back is consumed while the grid is open: it closes the grid and leaves the screen
        // running.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.GONE, grid.getVisibility());
        assertFalse(a.isFinishing());

        a.findViewById(R.id.common_title_return).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("您已经回答了：0题，还有" + n + "题未答，是否退出？", text(d, R.id.message));
        assertFalse(a.isFinishing());
        // Only the dialog's positive button finishes the screen.
        click(d, R.id.positiveButton);
        assertTrue(a.isFinishing());
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void submitShowsResultThenReviewThenRetake() throws Exception {
        ExaPapersActivity a = start(1);
        answer(a, 0, true);
        answer(a, 1, false);
        a.findViewById(R.id.rb_jj).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("您已经回答了：2题，还有" + (n - 2) + "题未答，是否交卷？", text(d, R.id.message));
        assertEquals(View.VISIBLE, d.findViewById(R.id.neutralButton).getVisibility());
        click(d, R.id.positiveButton);
        Intent toResult = resultScreen(a);
        // Of the two answers, one was right, so the result screen gets right = 1.
        assertEquals(1, toResult.getIntExtra("right", -1));

        ExaNoticeActivity notice = Robolectric.buildActivity(ExaNoticeActivity.class, toResult).setup().get();
        assertTrue(text(notice, R.id.tv_df).contains("1"));
        notice.findViewById(R.id.btn_ct).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(notice).getResultCode());
        // Hands the result screen's OK back to the exam screen, which switches into review.
        shadowOf(a).receiveResult(toResult, Activity.RESULT_OK, null);

        assertTrue(ExaPapersActivity.isShowErr);
        // Review leaves out the one right answer, so the pager shows n − 1 pages, renumbered from
        // 1 and starting with the second question.
        assertEquals("1/" + (n - 1), text(a, R.id.rb_kt));
        // In review the clock shows a placeholder and the submit button becomes the retake button.
        assertEquals("--|--", text(a, R.id.tv_time));
        assertEquals("重考", text(a, R.id.rb_jj));
        assertEquals(n - 1, pager(a).getAdapter().getCount());
        View first = pager(a).getChildAt(0);
        assertTrue(text(first, R.id.tv_ques).startsWith("1、" + paper.get(1).getQUCONTENT()));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_answer).getVisibility());

        a.findViewById(R.id.rb_jj).performClick();
        // Retaking finishes this screen asynchronously and starts a new one with the same key.
        waitFor(a::isFinishing);
        Intent retake = shadowOf(a).getNextStartedActivity();
        assertEquals(1, retake.getIntExtra("key", 0));
        ExaPapersActivity again = Robolectric.buildActivity(ExaPapersActivity.class, retake).setup().get();
        // The new screen starts out of review, with a full clock.
        assertFalse(ExaPapersActivity.isShowErr);
        assertEquals("45:00", text(again, R.id.tv_time));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void eleventhWrongAnswerOrEndOfTimeSubmits() {
        ExaPapersActivity a = start(1);
        for (int i = 0; i < 10; i++)
            answer(a, i, false);
        // Ten wrong answers open no dialog; the eleventh triggers the automatic submit.
        assertNull(ShadowDialog.getLatestDialog());
        answer(a, 10, false);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("错题达到11题，系统会自动交卷~", text(d, R.id.message));
        click(d, R.id.positiveButton);
        assertEquals(0, resultScreen(a).getIntExtra("right", -1));

        // Puts the loaded paper back as the shared list before the second screen starts.
        QuestionDBUtil.quesList = paper;
        ExaPapersActivity b = start(1);
        // 45 minutes of looper time run the clock out, and the result reports the full 45:00 as
        // the time taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(45));
        d = ShadowDialog.getLatestDialog();
        assertEquals("对不起，时间到！系统自动交卷!", text(d, R.id.message));
        click(d, R.id.positiveButton);
        assertEquals("45:00", resultScreen(b).getStringExtra("time"));
    }

    @Test
    public void noKeyOrNoPaperClosesTheScreen() {
        // Without a key the screen shows the data-error toast and finishes.
        assertTrue(start(0).isFinishing());
        assertEquals("对不起，数据异常，请稍后再试~", ShadowToast.getTextOfLatestToast());
        QuestionDBUtil.quesList = new ArrayList<>();
        // With key 1 but an empty question list, the screen finishes as well.
        assertTrue(start(1).isFinishing());
    }
}
