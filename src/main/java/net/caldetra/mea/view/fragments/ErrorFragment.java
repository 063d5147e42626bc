/*
 * Replaces a screen that cannot show its content with a fixed error message in the configured
 * colours. When it starts, it records a screen view, sets a title from a string resource and shows
 * the menu button.
 */
package net.caldetra.mea.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.caldetra.mea.sms.R;

/**
 * Shown in place of a screen that cannot show its content (unknown item, expired session).
 */
public class ErrorFragment extends MeaFragment {
    /**
     * Static, so every instance shares this name. The title does not use it.
     */
    private static String mName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.error_fragment, container, false);
        view.setBackgroundColor(mGlobalPreferences.getBackgroundColor());
        ((TextView) view.findViewById(R.id.errorText)).setTextColor(mGlobalPreferences.getContentTextColor());
        return view;
    }

    @Override
    public void onStart() {
        // The title bar is set up before super.onStart, in the same order as the other screens.
        mGoogleAnalytics.trackScreen("Error", mActivity.getApplicationContext());
        setTitle(getString(R.string.errorTitle));
        enableMenuButton();
        super.onStart();
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }
}
