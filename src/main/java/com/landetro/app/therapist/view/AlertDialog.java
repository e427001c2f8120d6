/*
 * Wraps the alert_dialog layout in a Dialog. The constructor binds its views once, and each setter
 * fills one of them. The icon, title and button setters also make their view visible, while
 * setMessage only sets the text.
 */
package com.landetro.app.therapist.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.landetro.app.therapist.R;

/**
 * The app's message dialog (layout alert_dialog): icon, title, message and up to two buttons,
 * each hidden until it is set.
 */
public class AlertDialog extends Dialog {
    private final ImageView icon;
    private final TextView title, message;
    private final Button positive, negative;

    public AlertDialog(Context context) {
        super(context);
        // Must come before setContentView, because Android refuses window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_dialog);
        // Views are looked up only after setContentView; before it these lookups would return
        // null.
        icon = findViewById(R.id.alert_dialog_icon_iv);
        title = findViewById(R.id.alert_dialog_title_tv);
        message = findViewById(R.id.alert_dialog_message_tv);
        positive = findViewById(R.id.alert_dialog_positive_btn);
        negative = findViewById(R.id.alert_dialog_negative_btn);
    }

    public void setIcon(int drawableRes) {
        icon.setImageResource(drawableRes);
        icon.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(CharSequence text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        setButton(positive, text, listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        setButton(negative, text, listener);
    }

    private void setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        // A null listener falls back to dismissing the dialog. A listener that is given replaces
        // that, so it must dismiss the dialog itself if the dialog should close.
        button.setOnClickListener(listener != null ? listener : new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
