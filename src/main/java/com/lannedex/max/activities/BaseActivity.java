/*
 * Gives a toolbar's title a bold sans-serif typeface by walking the toolbar's children and
 * restyling the first TextView found.
 */
package com.lannedex.max.activities;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class BaseActivity extends AppCompatActivity {

    public void setTitleBarTypeFace(Toolbar toolbar) {
        // the title is the first TextView among the toolbar's children
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
                // Only the first TextView found is restyled, and any later TextView child keeps
                // its own typeface.
                break;
            }
        }
    }
}
