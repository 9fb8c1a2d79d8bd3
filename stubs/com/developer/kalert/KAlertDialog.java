// Stand-in for the KAlertDialog library: a plain dialog built in code with a title, a message, a
// spinner for the progress type, and confirm/cancel buttons (ids android.R.id.button1/button2,
// title android.R.id.title, message android.R.id.message).
package com.developer.kalert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class KAlertDialog extends Dialog {

    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int PROGRESS_TYPE = 2;

    /** Called with the dialog when one of its buttons is pressed. */
    public interface KAlertClickListener {
        void onClick(KAlertDialog dialog);
    }

    private final TextView title;
    private final TextView content;
    private final ProgressBar progress;
    private final LinearLayout buttons;
    private final Button confirm;
    private final Button cancel;
    private KAlertClickListener confirmListener;
    private KAlertClickListener cancelListener;

    public KAlertDialog(Context context, int type) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(48, 48, 48, 32);
        root.setBackgroundColor(Color.WHITE);
        progress = new ProgressBar(context);
        progress.setId(android.R.id.progress);
        title = text(context, android.R.id.title, 20);
        content = text(context, android.R.id.message, 16);
        buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        cancel = button(context, android.R.id.button2, "Cancel");
        cancel.setVisibility(View.GONE);
        cancel.setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onClick(this);
            } else {
                cancel();
            }
        });
        confirm = button(context, android.R.id.button1, "OK");
        confirm.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onClick(this);
            } else {
                dismissWithAnimation();
            }
        });
        root.addView(progress);
        root.addView(title);
        root.addView(content);
        root.addView(buttons);
        setContentView(root);
        changeAlertType(type);
    }

    private static TextView text(Context context, int id, int sp) {
        TextView view = new TextView(context);
        view.setId(id);
        view.setTextSize(sp);
        view.setTextColor(Color.BLACK);
        view.setPadding(0, 8, 0, 8);
        return view;
    }

    private Button button(Context context, int id, String label) {
        Button view = new Button(context);
        view.setId(id);
        view.setText(label);
        buttons.addView(view);
        return view;
    }

    public KAlertDialog setTitleText(String text) {
        title.setText(text);
        return this;
    }

    public KAlertDialog setContentText(String text) {
        content.setText(text);
        return this;
    }

    public KAlertDialog setConfirmText(String text) {
        confirm.setText(text);
        return this;
    }

    public KAlertDialog setCancelText(String text) {
        cancel.setText(text);
        return this;
    }

    public KAlertDialog showCancelButton(boolean show) {
        cancel.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public KAlertDialog setConfirmClickListener(KAlertClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public KAlertDialog setCancelClickListener(KAlertClickListener listener) {
        cancelListener = listener;
        return this;
    }

    /** The progress type shows a spinner and no buttons; the error type titles in red. */
    public void changeAlertType(int type) {
        boolean waiting = type == PROGRESS_TYPE;
        progress.setVisibility(waiting ? View.VISIBLE : View.GONE);
        buttons.setVisibility(waiting ? View.GONE : View.VISIBLE);
        title.setTextColor(type == ERROR_TYPE ? Color.rgb(0xC6, 0x28, 0x28) : Color.BLACK);
    }

    /** Dismisses at once; the stand-in has no closing animation. */
    public void dismissWithAnimation() {
        dismiss();
    }
}
