package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An input in the app's condensed light font (the system's sans-serif-condensed-light).
 */
public class MeaCondensedLightEditText extends EditText {

    public MeaCondensedLightEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif-condensed-light", Typeface.NORMAL));
    }
}
