/*
 * An AppCompatButton with no added behaviour; the constructor that takes an AttributeSet is the
 * one layout inflation calls.
 */
package com.landetro.app.therapist.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The app's button, usable from layouts.
 */
public class AppButton extends AppCompatButton {
    public AppButton(Context context) {
        super(context);
    }

    public AppButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
