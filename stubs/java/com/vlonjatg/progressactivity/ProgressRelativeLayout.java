// Stand-in for the progress-activity library's ProgressRelativeLayout: a RelativeLayout that shows
// its XML children (content) or a loading, empty or error view in their place (see ProgressStates).
package com.vlonjatg.progressactivity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class ProgressRelativeLayout extends RelativeLayout {

    private final ProgressStates states = new ProgressStates(this,
            new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

    public ProgressRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showLoading() {
        states.showLoading();
    }

    public void showContent() {
        states.showContent();
    }

    public void showEmpty(Drawable icon, String title, String description) {
        states.showMessage(icon, title, description, null, null);
    }

    public void showError(Drawable icon, String title, String description, String buttonText,
                          View.OnClickListener buttonClickListener) {
        states.showMessage(icon, title, description, buttonText, buttonClickListener);
    }

    public boolean isLoadingCurrentState() {
        return states.isLoading();
    }
}
