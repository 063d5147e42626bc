/*
 * A text view that sets the plain sans-serif system typeface in both constructors, for views made
 * in code as well as views inflated from layouts.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text in the app's regular font (the system's sans-serif).
 */
public class MeaRegularTextView extends TextView {

    public MeaRegularTextView(Context context) {
        super(context);
        setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
    }

    public MeaRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
    }
}
