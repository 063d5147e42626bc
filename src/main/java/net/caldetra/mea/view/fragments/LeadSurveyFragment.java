/*
 * Captures a lead about one member. Creating the view adds a label and a text field for each
 * question in a string array, and mAnswers keeps the fields in the same order as mQuestions. Send
 * hides the keyboard, pairs each question with the text typed for it in a LeadRequest for the
 * member's ID, and runs a LeadQuestionsRequest. Its callback shows a failure text, the server's
 * error or its message.
 */
package net.caldetra.mea.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.caldetra.mea.model.entity.lead.LeadRequest;
import net.caldetra.mea.model.entity.register.Response;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.network.request.LeadQuestionsRequest;
import net.caldetra.mea.network.request.RequestWithCallback;
import net.caldetra.mea.sms.R;
import net.caldetra.mea.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Captures a lead: the answers to the lead questions about a member are sent to the CMS, and its
 * answer is shown.
 */
public class LeadSurveyFragment extends MeaFragment {
    private static String mName;

    /**
     * The member is given through the constructor and used for the title, the analytics name and
     * the request.
     */
    private final Person mPerson;
    private final List<EditText> mAnswers = new ArrayList<EditText>();
    private String[] mQuestions;
    private TextView mResultText;

    public LeadSurveyFragment(Person person) {
        mPerson = person;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lead_survey, container, false);
        view.setBackgroundColor(mGlobalPreferences.getBackgroundColor());
        LinearLayout questions = (LinearLayout) view.findViewById(R.id.leadQuestions);
        // mAnswers is cleared before it is refilled because onCreateView runs again each time the
        // view is recreated, and index i must keep matching mQuestions[i].
        mQuestions = getResources().getStringArray(R.array.leadQuestions);
        mAnswers.clear();
        for (String question : mQuestions) {
            TextView label = new TextView(mActivity);
            label.setText(question);
            label.setTextColor(mGlobalPreferences.getLighterContentTextColor());
            EditText answer = new EditText(mActivity);
            questions.addView(label);
            questions.addView(answer);
            mAnswers.add(answer);
        }
        mResultText = (TextView) view.findViewById(R.id.leadResult);
        TextView send = (TextView) view.findViewById(R.id.leadSendButton);
        send.setBackgroundColor(mGlobalPreferences.getCorporateColor());
        send.setTextColor(mGlobalPreferences.getCorporateContrastColor());
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(v, mActivity);
                sendLead();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        // The screen name includes the member's ID, so each lead shows up separately in analytics.
        mGoogleAnalytics.trackScreen("Lead " + mPerson.getID(), mActivity.getApplicationContext());
        setTitle(mPerson.getFirstname() + " " + mPerson.getLastname());
        enableMenuButton();
        enableBackButton();
        super.onStart();
    }

    private void sendLead() {
        LeadRequest lead = new LeadRequest(mPerson.getID());
        // Each question's text is paired with whatever its field holds; an empty field is sent as
        // "".
        for (int i = 0; i < mQuestions.length; i++) {
            lead.getAnswers().put(mQuestions[i], mAnswers.get(i).getText().toString());
        }
        // final, so the callback can read this request's result.
        final LeadQuestionsRequest request = new LeadQuestionsRequest();
        request.setCallback(new RequestWithCallback.Callback() {
            @Override
            public void callback() {
                Response response = request.getResult();
                // mResultText is null only if the view was never created.
                if (mResultText != null) {
                    // A null response shows the lead-failed text; otherwise a non-null error is
                    // shown in preference to the message.
                    mResultText.setText(response == null ? getString(R.string.leadFailed)
                            : response.getError() != null ? response.getError() : response.getMessage());
                }
            }
        });
        request.execute(lead);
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
