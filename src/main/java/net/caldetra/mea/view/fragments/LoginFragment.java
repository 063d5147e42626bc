/*
 * Logs in with e-mail and password through a LoginRequest. A result with an identifier is stored
 * as the session. The menu counters are refreshed, the members are requested again, the push token
 * is posted again if there is one, and the member's name is shown. Any other result shows a
 * failure message. A screen opened while already logged in shows the logged-in name straight away.
 */
package net.caldetra.mea.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import net.caldetra.mea.constants.EEventType;
import net.caldetra.mea.google.GCMPushRequest;
import net.caldetra.mea.model.entity.login.Profile;
import net.caldetra.mea.model.entity.login.ProfileResponse;
import net.caldetra.mea.network.request.LoginRequest;
import net.caldetra.mea.sms.R;
import net.caldetra.mea.util.Utils;

/**
 * Login with e-mail and password. On success the session holds the member's login, which the
 * chat, e-mail, lead and match features need.
 */
public class LoginFragment extends MeaFragment {
    private static String mName;

    private EditText mEmail;
    private EditText mPassword;
    private TextView mMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_fragment, container, false);
        view.setBackgroundColor(mGlobalPreferences.getBackgroundColor());
        mEmail = (EditText) view.findViewById(R.id.loginEmail);
        mPassword = (EditText) view.findViewById(R.id.loginPassword);
        mMessage = (TextView) view.findViewById(R.id.loginMessage);
        mMessage.setTextColor(mGlobalPreferences.getContentTextColor());
        TextView button = (TextView) view.findViewById(R.id.loginButton);
        button.setBackgroundColor(mGlobalPreferences.getCorporateColor());
        button.setTextColor(mGlobalPreferences.getCorporateContrastColor());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(v, mActivity);
                login();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        mGoogleAnalytics.trackScreen("Login", mActivity.getApplicationContext());
        setTitle(mName);
        enableMenuButton();
        // Opening this screen during a session shows who is logged in without another request.
        if (mSessionController.isLoggedIn()) {
            showLoggedIn(mSessionController.getLoginData().getProfile());
        }
        super.onStart();
    }

    private void login() {
        new LoginRequest() {
            @Override
            protected void onPostExecute(ProfileResponse result) {
                // A response counts as a login only when it is non-null and carries an identifier.
                if (result != null && result.getIdentifier() != null) {
                    // The session is stored first, so counterUpdate and the requests below already
                    // see the member as logged in; the chat counter, for example, is only counted
                    // for a logged-in member.
                    mSessionController.setLoginData(result);
                    MainMenuFragment.counterUpdate();
                    // the members again, now with the fields that only a session gets
                    mNetworkController.handleRequest(EEventType.getMembers);
                    // the push token is posted again, now with the session
                    if (!mGlobalPreferences.getPushToken().isEmpty()) {
                        // The token is only posted when it is not an empty string.
                        new GCMPushRequest().execute(mGlobalPreferences.getPushToken());
                    }
                    // mMessage is null only before onCreateView has run.
                    if (mMessage != null) {
                        showLoggedIn(result.getProfile());
                    }
                } else if (mMessage != null) {
                    mMessage.setText(R.string.loginFailed);
                }
            }
        }.execute(mEmail.getText().toString(), mPassword.getText().toString());
    }

    private void showLoggedIn(Profile profile) {
        // The first name and last name are joined with one space and put into the loggedIn string.
        mMessage.setText(getString(R.string.loggedIn, profile.getFirstname() + " " + profile.getLastname()));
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
