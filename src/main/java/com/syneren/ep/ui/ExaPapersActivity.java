/*
 * Runs a timed exam over the questions copied from QuestionDBUtil.quesList, one question per
 * ViewPager page, with a grid panel (rel_gv) for jumping to any question. When the pager adapter
 * reports an answer, it is graded against the stored answer, saved through QuestionDBUtil and
 * counted, and then a one-second Timer task posts to the main-thread handler to move to the next
 * page. Submitting, whether chosen by the user, forced by the countdown or forced by too many
 * errors in mode 1, opens ExaNoticeActivity for request 1000. Its OK result switches the screen to
 * a review of only the wrong or type-0 questions, where rb_jj starts a new simulated exam.
 */
package com.syneren.ep.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hz.tech.BaseActivity;
import com.hz.tech.utils.CustomToast;
import com.hz.tech.utils.StringUtils;
import com.hz.tech.view.MyDialog;
import com.hz.tech.view.PagerContainer;
import com.syneren.ep.R;
import com.syneren.ep.adapter.ExaPaperAdapter;
import com.syneren.ep.adapter.QuesPopAdapter;
import com.syneren.ep.bean.QuestionBean;
import com.syneren.ep.constants.Constant;
import com.syneren.ep.utils.CountdownTime;
import com.syneren.ep.utils.QuestionDBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 考试 模块
 */
public class ExaPapersActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private PagerContainer container;
    private RadioButton rb_up, rb_kt, rb_jj, rb_down;
    private TextView tv_index, tv_time;
    private Button btn_dismss;

    private QuesPopAdapter adapter;
    private GridView popGV;
    private RelativeLayout rel_gv;

    /**
     * Working copy of the shared question list; the pager and grid adapters are given this same
     * instance, so clearing and refilling it in review mode changes what they show.
     */
    List<QuestionBean> list = new ArrayList<>();
    List<QuestionBean> errlist = new ArrayList<>();
    /**
     * old_indexPage is the page at the moment of the last answer, which the handler compares
     * against to detect manual movement; errorNum is the error limit and error counts wrong
     * answers in mode 1 only.
     */
    private int old_indexPage = 0, indexPage = 0, pageCount = 0, errorNum = 10, error = 0;
    private ExaPaperAdapter exaAdapter;
    private CountdownTime couTime;
    /**
     * state comes from the "key" extra: 1 simulated, 2 mock, 3 wrong-first, 4 unanswered-first;
     * examType is set from it in initComponent.
     */
    private int state, examType = 0;
    //定时器
    private Timer timer;
    private TimerTask task;
    /**
     * right counts correct answer events; num is the number of questions with answerType above
     * zero, recomputed by getCompletNum.
     */
    private int right = 0, num = 0;
    /**
     * QUID of the question answered last, so num is only recounted when a different question gets
     * an answer.
     */
    String oldSubID = "";

    /**
     * Static, so it outlives the instance; true means review mode after submission, where the
     * title back button just finishes.
     */
    public static boolean isShowErr = false;

    @Override
    protected int getLayout() {
        return R.layout.activity_exa_paper;
    }

    @Override
    protected void initComponent() {
        Intent intent = getIntent();
        // list is initialised at declaration, so the null test below can never pass; an empty
        // source list or a missing "key" extra (state 0) is what ends the screen.
        list.addAll(QuestionDBUtil.quesList);
        state = intent.getIntExtra("key", 0);
        if (list == null || list.isEmpty() || state == 0) {
            CustomToast.showToast(context, "对不起，数据异常，请稍后再试~");
            finish();
        } else {
            if (state == 1) {
                setTitle("仿真考试");
                examType = 2;
            } else if (state == 2) {
                setTitle("模拟考试");
                examType = 1;
            } else if (state == 3) {
                setTitle("先考错题");
                examType = 4;
            } else if (state == 4) {
                setTitle("先考未做");
                examType = 3;
            } else {
                setTitle("考试");
            }
            // In review mode back finishes directly; otherwise it first closes an open grid, and
            // only then asks for confirmation to quit (dialog type 1).
            showTitleBackButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isShowErr) {
                        finish();
                        couTime.reset();
                    } else {
                        if (rel_gv.getVisibility() == View.VISIBLE) {
                            rel_gv.setVisibility(View.GONE);
                        } else {
                            showJSDialog(1);
                        }
                    }

                }
            });
            // With subuject_state 1 the limit is 10, so the 11th wrong answer in mode 1 triggers
            // the forced-submit dialog; any other subject gets a limit of 5.
            if (Constant.subuject_state == 1)
                errorNum = 10;
            else
                errorNum = 5;

            // Cleared on every start because a previous exam screen may have left the static flag
            // true.
            isShowErr = false;
            rel_gv = (RelativeLayout) findViewById(R.id.rel_gv);
            tv_index = (TextView) findViewById(R.id.tv_index);
            btn_dismss = (Button) findViewById(R.id.btn_dismss);
            popGV = (GridView) findViewById(R.id.gv_pop);
            btn_dismss.setOnClickListener(this);

            tv_time = (TextView) findViewById(R.id.tv_time);

            rb_up = (RadioButton) findViewById(R.id.rb_up);
            rb_kt = (RadioButton) findViewById(R.id.rb_kt);
            rb_jj = (RadioButton) findViewById(R.id.rb_jj);
            rb_down = (RadioButton) findViewById(R.id.rb_down);

            //初始化时间
            setInitTime();
            //初始化ViewPager
            initViewPager();
            //初始化pop
            initPop();

        }

    }

    @Override
    protected void registerListener() {
        rb_up.setOnClickListener(this);
        rb_kt.setOnClickListener(this);
        rb_jj.setOnClickListener(this);
        rb_down.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1000 is the request code used by each submit path, so only a confirmed submission enters
        // review mode.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            isShowErr = true;
            // Keeps questions of type 2, set on a wrong answer, and type 0, which no grading path
            // here sets.
            for (int i = 0; i < list.size(); i++) {
                QuestionBean item = list.get(i);
                if (item.getType() == 2 || item.getType() == 0)
                    errlist.add(item);
            }
            list.clear();
            list.addAll(errlist);
            adapter.notifyDataSetChanged();
            indexPage = 0;
            // initViewPager below recomputes pageCount from the new adapter and writes this label
            // again with the correct total.
            rb_kt.setText((indexPage + 1) + "/" + pageCount);
            initViewPager();
            tv_time.setText("--|--");
            rb_jj.setText("重考");
            // Tag 1 makes the next rb_jj click start a new simulated exam instead of opening the
            // submit dialog.
            rb_jj.setTag(1);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rb_up) {
            // Step back, clamped at the first page: from index 0 it goes to -1, is reset to 0, and
            // a toast is shown.
            if (indexPage >= 0) {
                indexPage--;
            }
            if (indexPage < 0) {
                indexPage = 0;
                CustomToast.showToast(context, "已经是第一题了");
            }
            rb_kt.setText((indexPage + 1) + "/" + pageCount);
            viewPager.setCurrentItem(indexPage);
        } else if (v.getId() == R.id.rb_kt) {
            if (rel_gv.getVisibility() == View.GONE) {
                rel_gv.setVisibility(View.VISIBLE);
                tv_index.setText((indexPage + 1) + "/" + pageCount);
                adapter.notifyDataSetChanged();
            } else {
                rel_gv.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.btn_dismss) {
            if (rel_gv.getVisibility() == View.VISIBLE)
                rel_gv.setVisibility(View.GONE);
        } else if (v.getId() == R.id.rb_jj) {
            // Without the tag, which only review mode sets, rb_jj asks to submit (dialog type 2).
            if (rb_jj.getTag() != null && ((Integer) rb_jj.getTag()).intValue() == 1)
                intoFZKS();
            else
                showJSDialog(2);
        } else if (v.getId() == R.id.rb_down) {
            // Step forward, clamped at the last page: with 100 pages, index 99 becomes 100, is set
            // back to 99, and a toast is shown.
            if (indexPage < pageCount) {
                indexPage++;
            }
            if (indexPage >= pageCount) {
                indexPage = pageCount - 1;
                CustomToast.showToast(context, "已经是最后一题了");
            }
            rb_kt.setText((indexPage + 1) + "/" + pageCount);
            viewPager.setCurrentItem(indexPage);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandle = false;
        // Only the first back event (repeat count 0) is checked against the grid. An open grid is
        // closed and the key consumed; otherwise the countdown is reset before the default back
        // handling. Other keys go to the default handling, and only back resets the countdown.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (rel_gv.getVisibility() == View.VISIBLE) {
                rel_gv.setVisibility(View.GONE);
                isHandle = true;
            } else {
                couTime.reset();
                isHandle = super.onKeyDown(keyCode, event);
            }
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK)
                couTime.reset();
            isHandle = super.onKeyDown(keyCode, event);
        }
        return isHandle;
    }

    /**
     * Created on the main thread with the activity, so TimerTask messages are handled there and
     * can touch views.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Advances only if the page has not changed since the answer; if the user
                    // moved in the meantime, it just records the new page. On the last page, index
                    // 99 of 100 stays at 99.
                    if (old_indexPage == indexPage) {
                        if (indexPage < pageCount - 1)
                            indexPage = indexPage + 1;
                        if (indexPage >= pageCount)
                            indexPage = pageCount - 1;
                        rb_kt.setText((indexPage + 1) + "/" + pageCount);
                        viewPager.setCurrentItem(indexPage);
                    } else {
                        old_indexPage = indexPage;
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Called at start and again on entering review mode; each call builds a new adapter over list
     * and registers fresh listeners.
     */
    private void initViewPager() {
        container = (PagerContainer) findViewById(R.id.viewPager);
        viewPager = container.getViewPager();
        exaAdapter = new ExaPaperAdapter(ExaPapersActivity.this, list, state);
        viewPager.setAdapter(exaAdapter);

        pageCount = exaAdapter.getCount();
        // Keeps three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swipes, button moves and grid jumps all land here, keeping indexPage and the
                // label in step with the pager.
                indexPage = position;
                rb_kt.setText((indexPage + 1) + "/" + pageCount);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        exaAdapter.setOnChooseBack(new ExaPaperAdapter.OnCallback() {
            @Override
            public void onChoose(int answer, int position) {
                // Single-choice and yes/no grading: choice 1 or 2 maps to A/B when QUTYPE is "0"
                // and to Y/N when it is "2"; choices 3 and 4 are always C and D. For example,
                // QUTYPE "2" with choice 2 gives "N", which is correct when ANSWER is "N".
                QuestionBean item = list.get(position);
                String anStr = "";
                if (answer == 1) {
                    if ("0".equals(item.getQUTYPE())) {
                        anStr = "A";
                    } else if ("2".equals(item.getQUTYPE())) {
                        anStr = "Y";
                    }
                } else if (answer == 2) {
                    if ("0".equals(item.getQUTYPE())) {
                        anStr = "B";
                    } else if ("2".equals(item.getQUTYPE())) {
                        anStr = "N";
                    }
                } else if (answer == 3) {
                    anStr = "C";
                } else if (answer == 4) {
                    anStr = "D";
                }
                if (anStr.equals(item.getANSWER())) {
                    item.setType(1);
                    item.answerType = 1;
                    right = right + 1;
                } else {
                    item.setType(2);
                    item.answerType = 2;
                    // Only the simulated exam (state 1) counts errors; the dialog opens on every
                    // wrong answer once error exceeds errorNum.
                    if (ExaPapersActivity.this.state == 1) {
                        error = error + 1;
                        if (error > errorNum) {
                            showFZErrorDialog();
                        }
                    }
                }
                // Answering the same question twice in a row does not recount num; answering
                // another one rescans the whole list.
                if (!oldSubID.equals(item.getQUID())){
                    getCompletNum();
                }
                oldSubID = item.getQUID();
                // Shown on every answer once the answered count reaches the page count.
                if (num >= pageCount)
                    CustomToast.showToast(context, "恭喜您，此次考试题目做完了~");
                QuestionDBUtil.getFileUtil().saveOrUpdate(item);
                // Snapshot taken before scheduling, so the handler can tell whether the user moved
                // during the one-second delay.
                old_indexPage = indexPage;
                nextQues();
            }

            @Override
            public void onDXChoose(String answer, int position) {
                // Multiple-choice grading: commas are stripped from the stored answer, so "A,B,D"
                // becomes "ABD" and must equal the adapter's string exactly, letter order
                // included.
                QuestionBean item = list.get(position);
                String str = item.getANSWER();
                if (!StringUtils.isEmpty(str)) {
                    str = str.replaceAll(",", "");
                }
                if (answer.equals(str)) {
                    item.setType(1);
                    item.answerType = 1;
                    right = right + 1;
                } else {
                    item.setType(2);
                    item.answerType = 2;
                    if (ExaPapersActivity.this.state == 1) {
                        error = error + 1;
                        if (error > errorNum) {
                            showFZErrorDialog();
                        }
                    }
                }
                if (!oldSubID.equals(item.getQUID())){
                    getCompletNum();
                }
                if (num >= pageCount)
                    CustomToast.showToast(context, "恭喜您，此次考试题目做完了~");
                QuestionDBUtil.getFileUtil().saveOrUpdate(item);
                old_indexPage = indexPage;
                nextQues();
                // Set after nextQues here; that only schedules a task, so the effect matches
                // onChoose.
                oldSubID=item.getQUID();
            }
        });
        rb_kt.setText((indexPage + 1) + "/" + pageCount);
    }

    /**
     * Counts questions with answerType above zero, which the graders set to 1 or 2.
     */
    private void getCompletNum(){
        num=0;
        for (int i=0;i<list.size();i++){
            QuestionBean item=list.get(i);
            if (item.answerType>0)
                num=num+1;
        }
    }
    /**
     * 初始化pop
     */
    private void initPop() {
        // Shares list and state with the pager, and is refreshed each time the grid is opened.
        adapter = new QuesPopAdapter(ExaPapersActivity.this, list, state);
        popGV.setAdapter(adapter);
        popGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Jumping from the grid also closes it; onPageSelected then writes the same index
                // again.
                indexPage = position;
                viewPager.setCurrentItem(indexPage);
                rb_kt.setText((indexPage + 1) + "/" + pageCount);
                rel_gv.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 下一题处理
     */
    private void nextQues() {
        // TimerTask runs on the timer's background thread, so it only posts message 1. The
        // handler, created with the activity, changes the views on the main thread. One daemon
        // Timer serves every answer, each task firing once after 1000 ms, and onDestroy ends it.
        task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        if (timer == null)
            timer = new Timer(true);
        timer.schedule(task, 1000);
    }

    /**
     * 设置初始时间
     *
     */
    private void setInitTime() {
        // CountdownTime keeps its completion flag and current text in static fields, so a finished
        // countdown ends this screen at once; if it is not finished, the last shown time is
        // displayed before ticking resumes.
        couTime = new CountdownTime(context);
        if (CountdownTime.isCompleted) {
            couTime.reset();
            finish();
        } else {
            if (CountdownTime.curTime != null)
                tv_time.setText(CountdownTime.curTime);
            couTime.setView(tv_time);
            couTime.setTimerStatusListener(new CountdownTime.ITimerStatusListener() {
                @Override
                public void onStarted() {
                }

                @Override
                public void onProcessing(int timeCount) {
                }

                // When time runs out, a dialog that cannot be dismissed submits the exam with the
                // current correct count and time.
                @Override
                public void onCompleted() {//时间到，系统自动交卷
                    MyDialog.Builder alertDialog = new MyDialog.Builder(context);
                    alertDialog.setTitle("温馨提示");
                    alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent=new Intent(context, ExaNoticeActivity.class);
                            intent.putExtra("right",right);
                            // getTime is read before reset is called on the countdown.
                            intent.putExtra("time",couTime.getTime());
                            startActivityForResult(intent,1000);
                            couTime.reset();
                        }
                    });
                    alertDialog.setMessage("对不起，时间到！系统自动交卷!");
                    alertDialog.setCancleble(false);
                    alertDialog.create().show();
                }
            });
            couTime.run();
        }

    }

    /**
     * 退出dialog
     *
     * @param type 1：退出    2: 交卷
     */
    private void showJSDialog(final int type) {
        // Type 1 confirms quitting and only finishes; type 2 submits to ExaNoticeActivity. Both
        // reset the countdown afterwards.
        MyDialog.Builder alertDialog = new MyDialog.Builder(context);
        alertDialog.setTitle("温馨提示");
        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (type == 1) {
                    finish();
                } else {
                    Intent intent = new Intent(context, ExaNoticeActivity.class);
                    intent.putExtra("right", right);
                    intent.putExtra("time", couTime.getTime());
                    startActivityForResult(intent, 1000);
                }
                couTime.reset();

            }
        });
        // A cancel button appears only while unanswered questions remain; once all are answered,
        // the non-cancellable dialog offers only confirm.
        if (pageCount - num > 0)
            alertDialog.setNeutralButton("取消", null);
        StringBuffer messageStrBuf = new StringBuffer();
        if (type == 1) {
            // With 100 pages and 40 answered, the message reports 40 answered and 60 still open.
            messageStrBuf.append("您已经回答了：" + num + "题，" + "还有" + (pageCount - num) + "题未答，是否退出？");
        } else {
            if (num < pageCount)
                messageStrBuf.append("您已经回答了：" + num + "题，" + "还有" + (pageCount - num) + "题未答，是否交卷？");
            else
                messageStrBuf.append("您的题目已经答完，是否交卷？");
        }
        alertDialog.setMessage(messageStrBuf.toString());
        alertDialog.setCancleble(false);
        alertDialog.create().show();
    }


    /**
     * Forced submission after the error limit in the simulated exam; it cannot be cancelled and
     * submits like the time-out path.
     */
    private void showFZErrorDialog() {
        MyDialog.Builder alertDialog = new MyDialog.Builder(context);
        alertDialog.setTitle("温馨提示");
        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(context, ExaNoticeActivity.class);
                intent.putExtra("right", right);
                intent.putExtra("time", couTime.getTime());
                startActivityForResult(intent, 1000);
                couTime.reset();

            }
        });
        alertDialog.setMessage("错题达到" + error + "题，系统会自动交卷~");
        alertDialog.setCancleble(false);
        alertDialog.create().show();
    }

    /**
     * Loads a new paper in the background for the current subject, showing a loading dialog; on
     * failure it just dismisses the dialog and shows a toast.
     */
    private void intoFZKS() {
        QuestionDBUtil.getFileUtil().showLoadingDialog(context);
        QuestionDBUtil.getFileUtil().loadSJThread(new QuestionDBUtil.OnDbCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(String strMsg) {
                QuestionDBUtil.getFileUtil().dismissDialog();
                CustomToast.showLongToast(context, "加载失败，请稍后再试~");
            }

            @Override
            public void onSuccess(boolean isSuccesss) {
                // Starts a fresh instance in simulated mode ("key" 1), then finishes this one so
                // review mode is left behind.
                Intent intent = new Intent(context, ExaPapersActivity.class);
                intent.putExtra("key", 1);
                startActivity(intent);
                QuestionDBUtil.getFileUtil().dismissDialog();
                finish();
            }
        }, Constant.subuject_state);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer discards any pending next-question task, so none fires after the
        // screen is destroyed.
        super.onDestroy();
        if (timer != null)
            timer.cancel();
    }
}
