// Stand-in for the SearchableSpinner library: a Spinner whose click opens a list dialog with the
// given title and a closing button (no search field).
package com.toptoche.searchablespinnerlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.Spinner;

public class SearchableSpinner extends Spinner {

    private String title;
    private String positiveButton;

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPositiveButton(String text) {
        positiveButton = text;
    }

    @Override
    public boolean performClick() {
        if (!(getAdapter() instanceof ListAdapter)) {
            return super.performClick();
        }
        new AlertDialog.Builder(getContext()).setTitle(title)
                .setAdapter((ListAdapter) getAdapter(), (dialog, which) -> setSelection(which))
                .setPositiveButton(positiveButton, null).show();
        return true;
    }
}
