/*
 * A plain list adapter over the paper's questions. getView reuses cells and labels each with its
 * 1-based number; getItem and getItemId return the bean and its position.
 */
package com.syneren.ep.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syneren.ep.R;
import com.syneren.ep.bean.QuestionBean;

import java.util.List;

/**
 * 题号: the grid of question numbers (layout item_ques_pop), each coloured by the answer given in
 * this paper: none, right or wrong.
 */
public class QuesPopAdapter extends BaseAdapter {
    private Context context;
    private List<QuestionBean> list;

    public QuesPopAdapter(Context context, List<QuestionBean> list, int state) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated only when there is none to reuse.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ques_pop, parent, false);
        TextView text1 = (TextView) convertView.findViewById(R.id.text1);
        text1.setText(String.valueOf(position + 1));
        // The colour is set on every call, so a reused cell does not keep the previous question's
        // colour. 1 gives green, 2 red, and 0 or any other value light grey.
        int answerType = list.get(position).answerType;
        if (answerType == 1)
            text1.setBackgroundColor(Color.GREEN);
        else if (answerType == 2)
            text1.setBackgroundColor(Color.RED);
        else
            text1.setBackgroundColor(Color.LTGRAY);
        return convertView;
    }
}
