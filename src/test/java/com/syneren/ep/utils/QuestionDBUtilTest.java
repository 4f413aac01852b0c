/*
 * Loads a subject's question paper through QuestionDBUtil's background thread and checks it
 * against the raw JSON bank, a saved type surviving reloads, and the failure callback when the
 * database cannot open. Loads reach the test through callbacks posted to the main looper, so load
 * polls and idles the looper until both callbacks have arrived.
 */
package com.syneren.ep.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syneren.ep.R;
import com.syneren.ep.bean.QuestionBean;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class QuestionDBUtilTest {
    private AppActivity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** Loads a paper and waits for its thread to call back on the main looper. */
    private void load(int subject) throws Exception {
        calls.clear();
        QuestionDBUtil.getFileUtil().loadSJThread(new QuestionDBUtil.OnDbCallback() {
            public void onStart() { calls.add("start"); }
            public void onSuccess(boolean ok) { calls.add("success " + ok); }
            public void onFailure(String msg) { calls.add("failure"); }
        }, subject);
        // Polls for up to about ten seconds; idling runs the posted callbacks, and two calls means
        // onStart plus a success or failure.
        for (int i = 0; i < 1000 && calls.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private List<String> paperIds() {
        List<String> ids = new ArrayList<>();
        // Sorted so the comparison ignores the order the paper is loaded in.
        for (QuestionBean item : QuestionDBUtil.quesList) ids.add(item.getQUID());
        Collections.sort(ids);
        return ids;
    }

    /** The ids the raw bank gives one subject. */
    private List<String> bankIds(int subject) throws Exception {
        // The "\A" delimiter makes next() return the whole resource as one string.
        JSONArray bank = new JSONArray(new Scanner(activity.getResources()
                .openRawResource(R.raw.hz_data), "UTF-8").useDelimiter("\\A").next());
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < bank.length(); i++)
            if (bank.getJSONObject(i).getInt("SUBJECT") == subject)
                ids.add(bank.getJSONObject(i).getString("QUID"));
        Collections.sort(ids);
        return ids;
    }

    @Test
    public void paperHoldsItsSubjectOnlyAndReadsBackSavedType() throws Exception {
        load(1);
        assertEquals(Arrays.asList("start", "success true"), calls);
        assertEquals(bankIds(1), paperIds());
        QuestionBean saved = QuestionDBUtil.quesList.get(0);
        saved.setType(2);
        QuestionDBUtil.getFileUtil().saveOrUpdate(saved);

        // Loading another subject replaces the static list, so the final load of subject 1 reads
        // back from the database.
        load(4);
        assertEquals(bankIds(4), paperIds());

        load(1);
        for (QuestionBean item : QuestionDBUtil.quesList) {
            // Only the saved question keeps type 2; every other question and every answerType come
            // back as 0.
            assertEquals(item.getQUID().equals(saved.getQUID()) ? 2 : 0, item.getType());
            assertEquals(0, item.answerType);
        }
    }

    @Test
    public void databaseThatCannotOpenReachesOnFailure() throws Exception {
        // A directory where the database file should be makes the open fail after onStart.
        activity.getDatabasePath("hz_question.db").mkdirs();
        load(1);
        assertEquals(Arrays.asList("start", "failure"), calls);
    }
}
