/*
 * Shows a form where the user types a question about one event and sends it to the backend. The
 * event is loaded from the database when the fragment is built. onCreateView inflates the layout
 * and reads the counter label, and onStart then wires the counter and the send button onto that
 * layout, so onCreateView must run first. A missing event skips all of that wiring and calls the
 * inherited error handling instead.
 */
package net.caldetra.mea.view.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.caldetra.mea.constants.EEventType;
import net.caldetra.mea.model.greenDao.Event;
import net.caldetra.mea.sms.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.customViews.MeaCondensedLightEditText;

public class AskQuestionFragment extends MeaFragment {

    private static final String TAG = "AskQuestionFragment";

    //data for operation
    private final Event mEvent;
    /**
     * Localized label placed after the remaining-character number; read in onCreateView and used
     * by the counter that onStart sets up.
     */
    private String mCharsLeftText;
    private MeaCondensedLightEditText mQuestionEditText;

    //data for view
    private View mAskQuestionLayout;

    //static vars
    private static String mName;
    /**
     * Base value for the remaining-character counter shown below the input.
     */
    private final int MAX_INPUT_CHARS = 300;

    /**
     * The event is looked up once, here; a null result, when no event has that id, is what onStart
     * checks.
     */
    public AskQuestionFragment(long eventId) {
        mEvent = mDaoSession.getEventDao().load(eventId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        mCharsLeftText = L.get("features//events//eventquestions//label//lbl_characters_remaining");
        mAskQuestionLayout = inflater.inflate(R.layout.ask_a_question, container, false);
        mAskQuestionLayout.setBackgroundColor(mGlobalPreferences.getBackgroundColor());

        return mAskQuestionLayout;
    }

    @Override
    public void onStart() {
        if(mEvent != null) {
            //start Screentracking
            mGoogleAnalytics.trackScreen("Ask A Question " + mEvent.getName(), mActivity.getApplicationContext());

            enableMenuButton();
            setTitle(L.get("features//events//eventquestions//navigation//nav_item_title"));
            enableBackButton();

            final TextView numberOfCharactersTv = (TextView) mAskQuestionLayout.findViewById(R.id.questionCharactersTextView);
            // Before any typing, the counter shows the full limit, "300 " followed by the label.
            numberOfCharactersTv.setText(MAX_INPUT_CHARS +" "+ mCharsLeftText);
            numberOfCharactersTv.setTextColor(mGlobalPreferences.getContentTextColor());

            mQuestionEditText = (MeaCondensedLightEditText) mAskQuestionLayout.findViewById(R.id.questionEditText);
            mQuestionEditText.setHint(L.get("features//events//eventquestions//label//lbl_question_placeholder"));
            mQuestionEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Recomputed after every edit from the length of the whole text, so 12 typed
                    // characters give 300 - 12 = 288.
                    numberOfCharactersTv.setText((MAX_INPUT_CHARS - s.length()) +" "+ mCharsLeftText);
                }
            });

            TextView saveButton = (TextView) mAskQuestionLayout.findViewById(R.id.saveQuestionButton);
            saveButton.getBackground().setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP);
            saveButton.setText(L.get("generalui//button//btn_send"));
            saveButton.setTextColor(mGlobalPreferences.getBackgroundColor());

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request carries an empty string, the question text and the event id,
                    // unboxed from Long and narrowed to int. The screen is left right after the
                    // request is handed off, without waiting for its result.
                    mNetworkController.handleRequest(EEventType.postQuestion, "", mQuestionEditText.getText().toString(), (int) (long) mEvent.getId());
                    Utils.hideKeyboard(v, mActivity);
                    handleBackButton();
                }
            });

        } else {
            errorHandling();
        }

        super.onStart();
    }

    @Override
    public String getName() {
        // mName is static, so every instance of this fragment shares the one name that was set
        // last.
        return mName;
    }

    @Override
    public void setName(String name) { mName = name;    }
}
