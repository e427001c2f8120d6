// Stand-in for the progress-activity library's ProgressConstraintLayout: a ConstraintLayout that
// shows its XML children (content) or a loading or error view in their place (see ProgressStates).
package com.vlonjatg.progressactivity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public class ProgressConstraintLayout extends ConstraintLayout {

    private final ProgressStates states = new ProgressStates(this,
            new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

    public ProgressConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showLoading() {
        states.showLoading();
    }

    public void showContent() {
        states.showContent();
    }

    public void showError(Drawable icon, String title, String description, String buttonText,
                          View.OnClickListener buttonClickListener) {
        states.showMessage(icon, title, description, buttonText, buttonClickListener);
    }
}
