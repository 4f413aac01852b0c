/*
 * getFileUtil hands out one shared instance, created on first use. Each database call opens a
 * fresh helper, and the first open builds and fills the table before its query runs. loadSJThread
 * posts onStart, then either stores the paper and calls onSuccess or calls onFailure, all on the
 * main thread and in that order. saveOrUpdate works on the caller's thread. The progress dialog is
 * held in one field shared by showLoadingDialog and dismissDialog.
 */
package com.syneren.ep.utils;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import com.syneren.ep.R;
import com.syneren.ep.bean.QuestionBean;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * 题库: the questions of res/raw/hz_data (JSON), read into a SQLite database when it is first
 * created. loadSJThread builds a paper on a thread of its own and hands it back on the main thread
 * in quesList; saveOrUpdate stores a question's result (type) for later papers.
 */
public class QuestionDBUtil {
    private static final String DB_NAME = "hz_question.db";
    /**
     * The keys read from each JSON object and the columns they fill. TYPE is not among them, so
     * each question starts at 0.
     */
    private static final String[] COLUMNS = {"QUID", "SUBJECT", "QUTYPE", "QUCONTENT",
            "OPTA", "OPTB", "OPTC", "OPTD", "ANSWER"};

    private static QuestionDBUtil fileUtil = null;
    // 当前试卷
    public static List<QuestionBean> quesList = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressDialog dialog;

    public static synchronized QuestionDBUtil getFileUtil() {
        if (fileUtil == null) {
            fileUtil = new QuestionDBUtil();
        }
        return fileUtil;
    }

    public interface OnDbCallback {
        void onStart();

        void onSuccess(boolean isSuccesss);

        void onFailure(String strMsg);
    }

    /**
     * 抽题: the subject's questions in random order, at most 100 for subject one and 50 for
     * subject four.
     */
    public void loadSJThread(final OnDbCallback callback, final int subject) {
        new Thread() {
            @Override
            public void run() {
                // Posted before the query so that onStart reaches the main thread ahead of
                // onSuccess or onFailure.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onStart();
                    }
                });
                try {
                    final List<QuestionBean> list = new ArrayList<>();
                    SQLiteDatabase db = openDB();
                    // Any subject other than 1 is limited to 50 rows. ORDER BY RANDOM() gives a
                    // new order on each load, and fewer matching rows than the limit give a
                    // shorter paper.
                    Cursor cursor = db.rawQuery("SELECT * FROM question WHERE SUBJECT = ? ORDER BY RANDOM() LIMIT ?",
                            new String[]{String.valueOf(subject), subject == 1 ? "100" : "50"});
                    while (cursor.moveToNext()) {
                        QuestionBean item = new QuestionBean();
                        item.setQUID(cursor.getString(cursor.getColumnIndexOrThrow("QUID")));
                        item.setQUTYPE(cursor.getString(cursor.getColumnIndexOrThrow("QUTYPE")));
                        item.setQUCONTENT(cursor.getString(cursor.getColumnIndexOrThrow("QUCONTENT")));
                        item.setOPTA(cursor.getString(cursor.getColumnIndexOrThrow("OPTA")));
                        item.setOPTB(cursor.getString(cursor.getColumnIndexOrThrow("OPTB")));
                        item.setOPTC(cursor.getString(cursor.getColumnIndexOrThrow("OPTC")));
                        item.setOPTD(cursor.getString(cursor.getColumnIndexOrThrow("OPTD")));
                        item.setANSWER(cursor.getString(cursor.getColumnIndexOrThrow("ANSWER")));
                        item.setType(cursor.getInt(cursor.getColumnIndexOrThrow("TYPE")));
                        list.add(item);
                    }
                    cursor.close();
                    db.close();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            quesList = list;
                            callback.onSuccess(true);
                        }
                    });
                } catch (final Exception e) {
                    // onFailure gets the exception's message, which may be null.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e.getMessage());
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Only TYPE changes, matched by QUID; a QUID with no row changes nothing.
     */
    public void saveOrUpdate(QuestionBean item) {
        SQLiteDatabase db = openDB();
        ContentValues values = new ContentValues();
        values.put("TYPE", item.getType());
        db.update("question", values, "QUID = ?", new String[]{item.getQUID()});
        db.close();
    }

    public void showLoadingDialog(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setMessage("正在加载，请稍候...");
        // Not cancelable: it stays until dismissDialog is called.
        dialog.setCancelable(false);
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // Cleared so that a second dismissDialog does nothing.
            dialog = null;
        }
    }

    private SQLiteDatabase openDB() {
        // The application context keeps the helper from holding an activity. getWritableDatabase
        // runs DBHelper.onCreate when the database file does not exist yet.
        return new DBHelper(AppActivity.mainActivity.getApplicationContext()).getWritableDatabase();
    }

    private static class DBHelper extends SQLiteOpenHelper {
        private final Context context;

        DBHelper(Context context) {
            // Version 1 with an empty onUpgrade, so an existing database keeps its rows; the bank
            // is read only when the file is first created.
            super(context, DB_NAME, null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE question (QUID TEXT PRIMARY KEY, SUBJECT INTEGER, QUTYPE TEXT, QUCONTENT TEXT,"
                    + " OPTA TEXT, OPTB TEXT, OPTC TEXT, OPTD TEXT, ANSWER TEXT, TYPE INTEGER DEFAULT 0)");
            try {
                Scanner scanner = new Scanner(context.getResources().openRawResource(R.raw.hz_data), "UTF-8");
                // The \\A delimiter makes the whole resource one token, so next() returns all of
                // it; an empty resource throws.
                JSONArray array = new JSONArray(scanner.useDelimiter("\\A").next());
                scanner.close();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    ContentValues values = new ContentValues();
                    for (String key : COLUMNS) {
                        // getString turns a JSON number into text, and a missing key throws,
                        // failing the whole load.
                        values.put(key, obj.getString(key));
                    }
                    // QUID is the primary key, so a repeated QUID in the JSON throws and fails the
                    // load.
                    db.insertOrThrow("question", null, values);
                }
            } catch (Exception e) {
                // onCreate runs in a transaction: the bank is read again on the next open.
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
