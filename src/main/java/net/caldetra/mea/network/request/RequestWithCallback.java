package net.caldetra.mea.network.request;

import android.os.AsyncTask;

import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.sms.R;
import net.caldetra.mea.view.fragments.ErrorFragment;

/**
 * AsyncTasks that use a method like #doInBackground to load something
 * and want to have a callback when they are done
 */
public abstract class RequestWithCallback<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	private Callback mCallback;
	/**
	 * This is a resource id, not text. Its toString gives the id's number, which subclasses return
	 * as the result and onPostExecute searches for.
	 */
	protected Integer m401ErrorMessage = R.string.sessionExpired;
	
	@Override
	protected void onPostExecute(Result result) {
		// Without a callback nothing happens, not even the error screen.
		if (mCallback != null) {
			if (result != null) {
				// Any result whose string contains that number swaps in the error screen.
				if (result.toString().contains(m401ErrorMessage.toString())) {
					Controller.getInstance().getCurrentActivity().getSupportFragmentManager().beginTransaction()
							.replace(R.id.mainView, new ErrorFragment()).commit();
				}
			}
			// The callback runs after the error fragment is committed.
			mCallback.callback();
		}
	}

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    public interface Callback {
        public void callback();
    }
	
}
