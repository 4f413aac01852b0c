package com.hz.tech;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welrimex.ma1.R;

/**
 * 界面基类: sets the screen's layout, then calls initComponent and registerListener in that
 * order. The title bar (common_title) shows the title and the back button.
 */
public abstract class BaseActivity extends Activity {
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(getLayout());
        initComponent();
        // A screen that finished in initComponent has not looked up its views.
        if (!isFinishing())
            registerListener();
    }

    protected abstract int getLayout();

    protected abstract void initComponent();

    protected abstract void registerListener();

    public void setTitle(String title) {
        ((TextView) findViewById(R.id.common_title_name)).setText(title);
    }

    public void showTitleBackButton(View.OnClickListener listener) {
        View back = findViewById(R.id.common_title_return);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(listener);
    }
}
