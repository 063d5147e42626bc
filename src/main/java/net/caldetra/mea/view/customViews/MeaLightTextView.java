/*
 * A text view that sets the sans-serif-light system typeface in both constructors, so the font
 * applies whether the view is created in code or inflated from XML.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text in the app's light font (the system's sans-serif-light).
 */
public class MeaLightTextView extends TextView {

    public MeaLightTextView(Context context) {
        super(context);
        setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
    }

    public MeaLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
    }
}
