package com.syneren.ep.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hz.tech.BaseActivity;
import com.syneren.ep.R;

/**
 * 考试结果: the questions answered right and the time used. 查看错题 returns RESULT_OK, which
 * turns the exam into the review of the wrong and unanswered questions; back cancels.
 */
public class ExaNoticeActivity extends BaseActivity {
    private Button btn_ct;

    @Override
    protected int getLayout() {
        return R.layout.activity_exa_notice;
    }

    @Override
    protected void initComponent() {
        setTitle("考试结果");
        showTitleBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tv_df)).setText("答对：" + intent.getIntExtra("right", 0) + "题");
        ((TextView) findViewById(R.id.tv_js)).setText("用时：" + intent.getStringExtra("time"));
        btn_ct = (Button) findViewById(R.id.btn_ct);
    }

    @Override
    protected void registerListener() {
        btn_ct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
