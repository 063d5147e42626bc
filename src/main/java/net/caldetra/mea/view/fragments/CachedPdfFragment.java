/*
 * Shows a PDF by handing a locally cached file to an external viewer app, downloading the file
 * first when no cached copy exists. The source is either a stored document loaded by id or a URL;
 * mIsUrl picks which, and the other methods branch on it. Each onResume runs
 * checkStateAndStartLoading, which either starts the load or, after a return from the viewer,
 * closes the screen. A missing file leads to a download request whose completion arrives in
 * onNetworkTaskFinished, which repeats the cache check and opens the viewer.
 */
package net.caldetra.mea.view.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;

import net.caldetra.mea.constants.EEventType;
import net.caldetra.mea.controll.manager.MeaConnectionManager;
import net.caldetra.mea.interfaces.NetworkControllerListener;
import net.caldetra.mea.model.greenDao.Document;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.sms.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.Log;

public class CachedPdfFragment extends MeaFragment implements NetworkControllerListener {

    private static final String TAG = "CachedPdfFragment";
    private Document mDocument;
    private File mDocumentFile;
    /**
     * Set just before the viewer is launched, so that the next onResume, on return from the
     * viewer, pops this fragment instead of loading again.
     */
    private boolean mBackFromPdfActivity;
    private RelativeLayout mLayout;
    private MeaConnectionManager mMeaConnectionManager;
    private boolean mIsUrl = false;
    private static String mName;
    /**
     * The URL with every ".pdf" removed; it serves both as the download key and as the source of
     * the cache file name.
     */
    private String mPdfUrl;



    // opens a chached pdf fragment from a received documentID
    public CachedPdfFragment(long documentID) {
        mDocument = mDaoSession.getDocumentDao().load(documentID);
    }

    // opens a chached pdf fragment from a url
    public CachedPdfFragment(String pdfUrl){
        if(pdfUrl != null && !pdfUrl.isEmpty()){
            if(pdfUrl.contains(".pdf")){
                // replace removes all occurrences, so "files/a.pdf" becomes "files/a".
                mPdfUrl = pdfUrl.replace(".pdf","");
            }else{
                errorHandling();
            }
            mIsUrl = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        mLayout = (RelativeLayout) inflater.inflate(R.layout.cached_document_fragment, container, false);
        mLayout.setBackgroundColor(mGlobalPreferences.getBackgroundColor());

        // Singleton connection manager, used here only to check connectivity before a download.
        mMeaConnectionManager = MeaConnectionManager.getInstance();

        return mLayout;
    }

    @Override
    public void onResume(){
        Log.d(TAG, "onResume");
        checkStateAndStartLoading();
        super.onResume();
    }

    @Override
    public void onDestroyView(){
        Log.d(TAG, "onDestroyView");

        // Removing the listener here stops download results from reaching this fragment once its
        // layout is gone.
        mNetworkController.removeNetworkListener(this);
        super.onDestroyView();
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    @Override
    public void onNetworkTaskFinished(EEventType type, Object... data) {
        // The first data item is taken as the key of the downloaded document and compared with
        // this fragment's own key, so results for other documents are ignored.
        String result = (String) data[0];

        if(!mIsUrl){
            if(type == EEventType.downloadSingleDocument && result.equals(mDocument.getDocument_file())){
                afterDocumentRequest();
            }
        } else {
            if(type == EEventType.downloadSingleDocument && result.equals(mPdfUrl)){
                afterDocumentRequest();
            }
        }
    }

    private void processLoadedDocument(){
        String documentUrl;

        if(!mIsUrl){
            documentUrl = mDocument.getDocument_file();
        } else{
            documentUrl = mPdfUrl;
        }

        // A key that is null or the literal text "null" does nothing, and the screen is left with
        // neither a viewer nor a download.
        if(documentUrl != null && !documentUrl.equals("null")){
            loadDocument();

            if(mDocumentFile != null && mDocumentFile.exists()){
                showCachedDocument();

                if(!mIsUrl) {
                    Log.d(TAG, "*** Document " + mDocument.getDocument_name() + " loaded from file system ***");
                }
            } else {
                startDocumentRequest();

                if(!mIsUrl) {
                    Log.d(TAG, "*** Load Document " + mDocument.getDocument_name() + " from backend into file system ***");
                }
            }
        }
    }

    private void startDocumentRequest() {
        // With no network connection, no request is made and no listener is added, so the screen
        // stays as it is.
        boolean doRequest = mMeaConnectionManager.isNetworkConnected();

        if(doRequest){
            mNetworkController.addNetworkListener(this);

            if(!mIsUrl) {
                mNetworkController.handleRequest(EEventType.downloadSingleDocument, mDocument.getDocument_file());
            } else {
                mNetworkController.handleRequest(EEventType.downloadSingleDocument, mPdfUrl);
            }
        }
    }

    private void showCachedDocument(){
        mBackFromPdfActivity = true;
        mLayout.setVisibility(View.GONE);
        mLayout.invalidate();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(mDocumentFile), "application/pdf");
        // NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Without a viewer the screen closes as on the return from one, and says why.
            Toast.makeText(mActivity, L.get("features//documents//message//msg_no_pdf_viewer"), Toast.LENGTH_LONG).show();
            getFragmentManager().popBackStack();
        }
    }

    private void loadDocument(){
        String path;

        if(!mIsUrl){
            // The cache file name is the key's String.hashCode plus ".pdf", under CachedDocuments
            // in the external root, so the same key always maps to the same file.
            path = AppSettings.externalRootDir + "/CachedDocuments/" + mDocument.getDocument_file().hashCode() + ".pdf";
        } else{
            path = AppSettings.externalRootDir + "/CachedDocuments/" + mPdfUrl.hashCode() + ".pdf";
        }

        mDocumentFile = new File(path);
    }

    private void afterDocumentRequest() {
        // The listener comes off before processing, since processLoadedDocument may register it
        // again through a new request.
        mNetworkController.removeNetworkListener(this);
        processLoadedDocument();
    }

    private void checkStateAndStartLoading() {
        if(mIsUrl){
            if(!mBackFromPdfActivity){
                //start Screentracking
                mGoogleAnalytics.trackScreen("Document " + mPdfUrl, mActivity.getApplicationContext());
                setTitle(mPdfUrl);
                processLoadedDocument();
            } else{
                getFragmentManager().popBackStack();
            }
        } else{
            // A document id that loaded nothing goes to the inherited error handling; URL mode has
            // no such check.
            if(mDocument != null){
                if(!mBackFromPdfActivity){
                    //start Screentracking
                    mGoogleAnalytics.trackScreen("Document " + mDocument.getDocument_name(), mActivity.getApplicationContext());
                    setTitle(mDocument.getDocument_name());
                    processLoadedDocument();
                } else{
                    getFragmentManager().popBackStack();
                }
            } else{
                errorHandling();
            }
        }
    }
}
