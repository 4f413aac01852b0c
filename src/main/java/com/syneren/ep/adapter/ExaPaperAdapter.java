/*
 * Each page is built fresh in instantiateItem, added to the container and returned as its own key.
 * That is why isViewFromObject compares the view with the object and destroyItem just removes it.
 * The review flag is read when a page is built, so pages the pager already holds keep their mode
 * until they are built again. Answers go out only through the callback; the adapter keeps none.
 */
package com.syneren.ep.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syneren.ep.R;
import com.syneren.ep.bean.QuestionBean;
import com.syneren.ep.ui.ExaPapersActivity;

import java.util.List;

/**
 * 试卷: one page a question (layout exa_item_lay). Type "0" shows the choices A-D and type "2"
 * 正确/错误, a tap calling onChoose with the choice 1-4; type "1" shows check boxes and a confirm
 * button calling onDXChoose with the checked letters in A-D order. In review
 * (ExaPapersActivity.isShowErr) a page shows the right answer and calls nothing.
 */
public class ExaPaperAdapter extends PagerAdapter {
    /**
     * Letters for the four options, in order; index i matches choice i+1 and check box i.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D"};

    private Context context;
    private List<QuestionBean> list;
    private OnCallback callback;

    public interface OnCallback {
        void onChoose(int answer, int position);

        void onDXChoose(String answer, int position);
    }

    public ExaPaperAdapter(Context context, List<QuestionBean> list, int state) {
        this.context = context;
        this.list = list;
    }

    public void setOnChooseBack(OnCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.exa_item_lay, null);
        QuestionBean item = list.get(position);
        String[] options = {item.getOPTA(), item.getOPTB(), item.getOPTC(), item.getOPTD()};
        final boolean isShowErr = ExaPapersActivity.isShowErr;

        ((TextView) view.findViewById(R.id.tv_ques)).setText((position + 1) + "、" + item.getQUCONTENT());
        RadioButton[] rbts = {(RadioButton) view.findViewById(R.id.rbt_answer_1),
                (RadioButton) view.findViewById(R.id.rbt_answer_2),
                (RadioButton) view.findViewById(R.id.rbt_answer_3),
                (RadioButton) view.findViewById(R.id.rbt_answer_4)};
        final CheckBox[] cbs = {(CheckBox) view.findViewById(R.id.cb_answer_a),
                (CheckBox) view.findViewById(R.id.cb_answer_b),
                (CheckBox) view.findViewById(R.id.cb_answer_c),
                (CheckBox) view.findViewById(R.id.cb_answer_d)};
        Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
        TextView tv_answer = (TextView) view.findViewById(R.id.tv_answer);

        // QUTYPE "1" is the only multi-answer case; any other value, null included, takes the
        // radio path.
        if ("1".equals(item.getQUTYPE())) {
            view.findViewById(R.id.rgroup_answer).setVisibility(View.GONE);
            for (int i = 0; i < 4; i++) {
                cbs[i].setText(LETTERS[i] + "、" + options[i]);
                cbs[i].setEnabled(!isShowErr);
            }
            btn_ok.setVisibility(isShowErr ? View.GONE : View.VISIBLE);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked boxes are joined in A-D order with no separator. A and C checked
                    // gives "AC"; none checked gives "" and the callback still runs.
                    String answer = "";
                    for (int i = 0; i < 4; i++) {
                        if (cbs[i].isChecked())
                            answer = answer + LETTERS[i];
                    }
                    // callback must be set through setOnChooseBack before the first tap.
                    callback.onDXChoose(answer, position);
                }
            });
        } else {
            for (CheckBox cb : cbs)
                cb.setVisibility(View.GONE);
            btn_ok.setVisibility(View.GONE);
            if ("2".equals(item.getQUTYPE())) {
                // A true/false page reuses the first two radio buttons, so 正确 sends 1 and 错误 sends
                // 2.
                options = new String[]{"正确", "错误"};
                rbts[2].setVisibility(View.GONE);
                rbts[3].setVisibility(View.GONE);
            } else {
                // Any QUTYPE other than "1" and "2" is shown as four lettered choices.
                for (int i = 0; i < 4; i++)
                    options[i] = LETTERS[i] + "、" + options[i];
            }
            // options has two entries for true/false and four otherwise, so only the buttons shown
            // get listeners.
            for (int i = 0; i < options.length; i++) {
                final int answer = i + 1;
                rbts[i].setText(options[i]);
                rbts[i].setEnabled(!isShowErr);
                rbts[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onChoose(answer, position);
                    }
                });
            }
        }

        if (isShowErr) {
            String answer = item.getANSWER();
            if ("2".equals(item.getQUTYPE()))
                answer = "Y".equals(answer) ? "正确" : "错误";
            tv_answer.setText("正确答案：" + answer);
            tv_answer.setVisibility(View.VISIBLE);
        }
        // The page is inflated with no parent, so it is added here before it is returned.
        container.addView(view);
        return view;
    }
}
