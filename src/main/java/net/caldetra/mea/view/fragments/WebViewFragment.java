/*
 * Hosts a WebView that loads the URL given at construction, with JavaScript on only when the
 * constructor asks for it. onStart reports a screen named after the URL, uses the URL as the title
 * and shows both the menu and back buttons.
 */
package net.caldetra.mea.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.caldetra.mea.sms.R;

/**
 * Shows a web page inside the app; pages that need scripts (e.g. a Twitter search) get
 * JavaScript.
 */
public class WebViewFragment extends MeaFragment {
    /**
     * Static, so all instances share one name, whatever URL each of them shows.
     */
    private static String mName;

    private final String mUrl;
    private final boolean mJavaScriptEnabled;

    public WebViewFragment(String url, boolean javaScriptEnabled) {
        mUrl = url;
        mJavaScriptEnabled = javaScriptEnabled;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = (WebView) inflater.inflate(R.layout.webview_fragment, container, false);
        webView.getSettings().setJavaScriptEnabled(mJavaScriptEnabled);
        // With a plain WebViewClient set, followed links load inside this view instead of being
        // handed to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(mUrl);
        return webView;
    }

    @Override
    public void onStart() {
        mGoogleAnalytics.trackScreen("Web " + mUrl, mActivity.getApplicationContext());
        setTitle(mUrl);
        enableMenuButton();
        enableBackButton();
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
