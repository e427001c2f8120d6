// Part of the stand-in for the progress-activity library: the state logic shared by
// ProgressRelativeLayout and ProgressConstraintLayout. Content = the children from XML; the other
// states hide them and show one added view (a ProgressBar, or icon + title + description [+ button]).
package com.vlonjatg.progressactivity;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

class ProgressStates {

    private final ViewGroup group;
    private final ViewGroup.LayoutParams params;
    private final Map<View, Integer> hidden = new HashMap<>();
    private LinearLayout stateView;
    private boolean loading;

    ProgressStates(ViewGroup group, ViewGroup.LayoutParams params) {
        this.group = group;
        this.params = params;
    }

    void showContent() {
        loading = false;
        if (stateView != null) {
            stateView.setVisibility(View.GONE);
        }
        for (Map.Entry<View, Integer> e : hidden.entrySet()) {
            e.getKey().setVisibility(e.getValue());
        }
        hidden.clear();
    }

    void showLoading() {
        LinearLayout view = state();
        view.addView(new ProgressBar(group.getContext()));
        loading = true;
    }

    void showMessage(Drawable icon, String title, String description, String buttonText,
                     View.OnClickListener listener) {
        // The views are plain defaults, unlike the library, which sizes and colours its image,
        // title, description and button from the layout's XML attributes.
        LinearLayout view = state();
        if (icon != null) {
            ImageView image = new ImageView(group.getContext());
            image.setImageDrawable(icon);
            view.addView(image);
        }
        addText(view, title);
        addText(view, description);
        if (buttonText != null) {
            Button button = new Button(group.getContext());
            button.setText(buttonText);
            button.setOnClickListener(listener);
            view.addView(button);
        }
        loading = false;
    }

    boolean isLoading() {
        return loading;
    }

    private static void addText(LinearLayout view, String text) {
        TextView textView = new TextView(view.getContext());
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        view.addView(textView);
    }

    /** Hides the XML children and returns the emptied state view, added on first use. */
    private LinearLayout state() {
        if (stateView == null) {
            stateView = new LinearLayout(group.getContext());
            stateView.setOrientation(LinearLayout.VERTICAL);
            stateView.setGravity(Gravity.CENTER);
            group.addView(stateView, params);
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child != stateView && !hidden.containsKey(child)) {
                hidden.put(child, child.getVisibility());
                child.setVisibility(View.GONE);
            }
        }
        stateView.removeAllViews();
        stateView.setVisibility(View.VISIBLE);
        stateView.bringToFront();
        return stateView;
    }
}
