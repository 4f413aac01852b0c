/*
 * The Builder stores texts, listeners and the cancelable flag in any order. Only create reads
 * them: it inflates the layout and wires both buttons through setButton. Changes made to the
 * Builder after create do not reach a dialog already built, and each create gives a new MyDialog.
 */
package com.hz.tech.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.welrimex.ma1.R;

/**
 * 提示框 (layout dialog): a title, a message and up to two buttons. A button closes the dialog,
 * then calls its listener; a button that was not set is hidden.
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String title, message, positiveButtonText, neutralButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener, neutralButtonClickListener;
        /**
         * Default true: the back key closes the dialog unless setCancleble(false) is called.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = text;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNeutralButton(String text, DialogInterface.OnClickListener listener) {
            this.neutralButtonText = text;
            this.neutralButtonClickListener = listener;
            return this;
        }

        public Builder setCancleble(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public MyDialog create() {
            MyDialog dialog = new MyDialog(context);
            // Must come before setContentView, as a window feature cannot be requested once
            // content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog, null);
            ((TextView) layout.findViewById(R.id.title)).setText(title);
            ((TextView) layout.findViewById(R.id.message)).setText(message);
            // Passing the constant lets one shared listener tell which button was pressed.
            setButton(dialog, (Button) layout.findViewById(R.id.positiveButton), positiveButtonText,
                    positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            setButton(dialog, (Button) layout.findViewById(R.id.neutralButton), neutralButtonText,
                    neutralButtonClickListener, DialogInterface.BUTTON_NEUTRAL);
            dialog.setContentView(layout);
            dialog.setCancelable(cancelable);
            return dialog;
        }

        private void setButton(final MyDialog dialog, Button button, String text,
                               final DialogInterface.OnClickListener listener, final int which) {
            // A null text hides the button; an empty string still shows it with no label.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before the listener runs, so a null or throwing listener still
                    // leaves it closed.
                    dialog.dismiss();
                    if (listener != null)
                        listener.onClick(dialog, which);
                }
            });
        }
    }
}
