/*
 * Displays one picture in a zoomable view, taking its URL and placeholder from the constructor or,
 * for a deep link, from a stored photo's id. While resumed it follows an orientation sensor,
 * switching the activity between portrait and the two landscape orientations and hiding the title
 * bar in landscape; on pause it returns to portrait. When gallery sharing is enabled, a top-right
 * popup offers save and share. Save hands the bitmap to CapturePhotoUtils in a background task.
 * Share writes a PNG to external storage and opens a send chooser. View paging and the menu button
 * are turned off in onStart and restored in onDestroyView.
 */
package net.caldetra.mea.view.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import net.caldetra.mea.interfaces.OrientationListener;
import net.caldetra.mea.model.greenDao.Photo;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.sms.R;
import net.caldetra.mea.util.CapturePhotoUtils;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.OrientationSensor;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.customViews.TouchImageView;

public class PictureFragment extends MeaFragment implements OrientationListener {

    private static final String TAG = "PictureFragment";
    private static String mName;
    /**
     * Static and set on each popup tap to the label of the chosen option; the click handler then
     * dispatches on this label rather than on the index.
     */
    private static String mSelectedMoreOption;
    private ViewGroup mParentViewGroup;
    private OrientationSensor mOrientationSensor;
    /**
     * The sensor reading treated as portrait; readings of 90 above and 90 below it select the two
     * landscape orientations in orientationChanged.
     */
    private int mStartRotation;
    private LinearLayout mTitleBar;
    private TouchImageView mImageView;
    private Dialog mMoreMenu;
    private String mCachedPictureUrl;
    private int mCachedPicturePlaceholderId;
    private String mPictureName;

    public PictureFragment() {
    }
    
    /**
     * initDeepLinkParams may later replace the URL, while the name and placeholder stay as given
     * here.
     */
    public PictureFragment(String url, String pictureName, int placeHolderId) {
    	mCachedPictureUrl = url;
    	mCachedPicturePlaceholderId  = placeHolderId;
    	mPictureName = pictureName;
    }
    	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	Log.d(TAG,"onCreateView");
        View view = inflater.inflate(R.layout.picture_fragment,container,false);

        mTitleBar     = (LinearLayout) view.findViewById(R.id.titlebarLayout);
        mImageView    = (TouchImageView) view.findViewById(R.id.pictureImageView);

        mOrientationSensor = OrientationSensor.getInstance();
        mStartRotation     = AppSettings.defaultRotation;
        mParentViewGroup   = container;
        // The popup dialog needs the activity, so it is created here; moreMenuControl styles and
        // fills it only when sharing is enabled.
        mMoreMenu = new Dialog(mActivity);
        mMoreMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return view;
    }

    @Override
    public void onStart() {
    	Log.d(TAG,"onStart");
    	
        mGoogleAnalytics.trackScreen("Picture " + mPictureName, mActivity.getApplicationContext());

        setTitle(mPictureName);

        enableBackButton();
        mViewController.setPagingEnabled(false);

        disableMenuButton();
        
        // The placeholder and URL are only stored on the view until commitCachedImage applies
        // them, so both setters must come before the commit.
        mImageView.setCachedImagePlaceholder(mCachedPicturePlaceholderId);
    	mImageView.setCachedImageUrl(mCachedPictureUrl);
    	mImageView.commitCachedImage();
    		    	
        super.onStart();
        moreMenuControl();
    }

    @Override
    public void onResume() {
    	Log.d(TAG,"onResume");
        // Tracking begins by forcing portrait with a visible title bar, so each resume starts from
        // the same state the sensor readings are compared against.
        startOrientationTracking();
        super.onResume();
    }

    @Override
    public void onPause() {
    	Log.d(TAG,"onPause");
        stopOrientationTracking();
        super.onPause();
    }

	@Override
	public void onDestroyView() {
		Log.d(TAG,"onDestroyView");
		mViewController.setPagingEnabled(true);
		
        enableMenuButton();
		
		super.onDestroyView();
	}

	/**
	 * The second "/" segment is the photo id, so "x/42" loads photo 42. Returns false when there
	 * are fewer than two segments, the id is not a number or no stored photo has it.
	 */
	@Override
	public boolean initDeepLinkParams(String params) {
		boolean paramsPresent = false;
		
		String[] args = params.split("/");
		
		if(args.length > 1) {
			long pictureID;
        	try {
				// Any parse failure, such as "x/abc", is caught and returns false before the
				// database is touched.
				pictureID = Long.parseLong(args[1]);
        	} catch(Exception e) {
        		e.printStackTrace();
        		return paramsPresent;
        	}
        	    
        	Photo photo = mDaoSession.getPhotoDao().load(pictureID);
        	if(photo == null) {
        		return paramsPresent;
        	}
        	// Only the URL is taken from the photo; the picture name used for the title and saving
        	// stays whatever the constructor set.
        	mCachedPictureUrl = photo.getUrl();
        	
        	paramsPresent = true;
        }
		
		return paramsPresent;
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public void setName(String newName) {
		mName = newName;
	}

	@Override
	public void orientationChanged(int i) {
		// Each reading is compared with mStartRotation plus 90, mStartRotation itself and
		// mStartRotation minus 90, each passed through Utils.getRotationOnCircle. Any other
		// reading leaves the current orientation and title bar as they are. Both landscape
		// branches also dismiss the popup, and the portrait branch does not reopen it.
		if(i == Utils.getRotationOnCircle(mStartRotation + 90)) {
			mTitleBar.setVisibility(View.GONE);
			mMoreMenu.dismiss();
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);		// Reverse landscape
		} 
		else if(i == Utils.getRotationOnCircle(mStartRotation)) {
			mTitleBar.setVisibility(View.VISIBLE);
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);					// Portrait
		}
		else if(i == Utils.getRotationOnCircle(mStartRotation - 90)) {
			mTitleBar.setVisibility(View.GONE);
			mMoreMenu.dismiss();
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);					// Landscape
		}
	}
	
	@Override
	protected void handleBackButton() {
		// With an empty back stack there is nothing to pop, so back opens a new GalleryFragment
		// instead.
		int backStackSize = getFragmentManager().getBackStackEntryCount();
        if(backStackSize == 0) {
        	mViewController.changeFragment(new GalleryFragment(), false);
        }
        else {
        	super.handleBackButton();
        }
    }
	private void moreMenuControl(){
		// With sharing disabled the dialog stays empty and no right-hand button is set, so the
		// popup can never be shown.
		if(mGlobalPreferences.getGallerySharingEnabled()){
            mMoreMenu.getWindow().setBackgroundDrawableResource(R.drawable.popup_shadow);
            mMoreMenu.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            mMoreMenu.setCancelable(true);
            fillPopUpMenu();
            WindowManager.LayoutParams wmlp = mMoreMenu.getWindow().getAttributes();

            wmlp.gravity = Gravity.TOP | Gravity.RIGHT;
            // Offsetting by the title bar height places the popup just below the bar at the
            // top-right corner.
            wmlp.y = (int) (mActivity.getResources().getDimension(R.dimen.titleBarHeight));

            mMoreMenu.getWindow().setAttributes(wmlp);

            enableRightMultiPurposeButton(R.drawable.abc_ic_menu_moreoverflow_mtrl_alpha, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMoreMenu.show();
                }
            });
	}}
  private void fillPopUpMenu(){
    	
    	// List order fixes the popup order: save first, then share.
    	final List<String> moreFunctionList = new LinkedList<String>();
        moreFunctionList.add(L.get("Features//Gallery//Button//btn_save"));
        moreFunctionList.add(L.get("Features//Gallery//Button//btn_share"));
 
         
        
        final int moreListSize = moreFunctionList.size();
  
        LayoutInflater layoutInflater=(LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout popupLayout=(LinearLayout) layoutInflater.inflate(R.layout.picture_more_menu,mParentViewGroup,false);

        for (int indexForMore = 0; indexForMore < moreListSize; indexForMore++) {
            final int optionIndex = indexForMore;
          
            LinearLayout itemLayout = (LinearLayout) layoutInflater.inflate(R.layout.picture_more_menue_item,mParentViewGroup,false);
            final TextView moreOption = (TextView) itemLayout.findViewById(R.id.moreTextView);
            moreOption.setText(moreFunctionList.get(indexForMore));
            moreOption.setTextColor(mGlobalPreferences.getContentTextColor());
            final View divider = itemLayout.findViewById(R.id.moreDivider);
            // Only the last row hides its divider; with the two options here, index 0 shows a
            // coloured divider and index 1 shows none.
            if (optionIndex==moreListSize-1){
                divider.setVisibility(View.GONE);
            }else{
                divider.setVisibility(View.VISIBLE);
                divider.setBackgroundColor(mGlobalPreferences.getListItemDividerColor());
            }
            moreOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectedMoreOption = moreFunctionList.get(optionIndex);

                    if (mSelectedMoreOption.equals(L.get("Features//Gallery//Button//btn_share"))) {
                        shareImage();
                    } else if(mSelectedMoreOption.equals(L.get("Features//Gallery//Button//btn_save"))) {
                    	SaveTask saveTask = new SaveTask();
            			saveTask.execute();
                    }
                    // The popup closes after either action, including while a save is still
                    // running in the background.
                    mMoreMenu.dismiss();
                }
            });
            popupLayout.addView(itemLayout);
        }

        mMoreMenu.setContentView(popupLayout);

    }
    
    /**
     * Runs saveImage off the main thread; onPostExecute runs on the UI thread and shows a success
     * or failure toast from the returned flag.
     */
    private class SaveTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			return saveImage(mImageView, mPictureName);
		}

		protected void onPostExecute(Boolean result) {
			if (result)
				Toast.makeText(mActivity, L.get("Features//Gallery//Message//msg_pic_saved_successfully"), Toast.LENGTH_SHORT)
						.show();
			else
				Toast.makeText(mActivity, L.get("Features//Gallery//Message//msg_pic_save_failed"), Toast.LENGTH_SHORT).show();
		}

	}
    
    private void startOrientationTracking() {
        mTitleBar.setVisibility(View.VISIBLE);
		mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		mOrientationSensor.startSensor(this);
    }
    
    /**
     * Stopping the sensor first means no late reading can switch to landscape after portrait is
     * restored here.
     */
    private void stopOrientationTracking() {
    	mOrientationSensor.stopSensor(this);

    	mTitleBar.setVisibility(View.VISIBLE);
		mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    /**
     * Nothing is shared when getLocalBitmapUri returns null, which happens for a non-bitmap
     * drawable or a failed write.
     */
    public void shareImage() {
		Log.d(TAG,mCachedPictureUrl);
		Uri bmpUri = getLocalBitmapUri();
        if (bmpUri != null) {
        	Intent shareIntent = new Intent();
        	shareIntent.setAction(Intent.ACTION_SEND);
        	shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
        	shareIntent.setType("image/*");
        	startActivity(Intent.createChooser(shareIntent, L.get("Features//Gallery//Button//btn_share")));
        }
    }

  
    /**
     * Each call overwrites the same share_image.png in the ".mea" folder of external storage, so
     * only the most recent shared picture is kept there.
     */
    public Uri getLocalBitmapUri() {
   	    Drawable drawable = mImageView.getDrawable();
   	    Bitmap bmp = null;
   	    if (drawable instanceof BitmapDrawable){
   	        bmp = ((BitmapDrawable) mImageView.getDrawable()).getBitmap();
   	    } else {
   	        return null;
   	    }
   	    // Store image to default external storage directory
   	    Uri bmpUri = null;
   	    try {
   	    	File dir = new File(Environment.getExternalStorageDirectory() + "/.mea");
   	    	if(!dir.exists()) {
   	    		dir.mkdir();
   	    	}
   	    	
   	    	
   	        File file =  new File(Environment.getExternalStorageDirectory() + "/.mea/share_image.png");
   	        file.getParentFile().mkdirs();
   	        FileOutputStream out = new FileOutputStream(file);
   	        // PNG is lossless, so the written file keeps the bitmap's full pixels.
   	        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
   	        out.flush();
   	        out.close();
   	        bmpUri = Uri.fromFile(file);
   	    } catch (IOException e) {
   	        e.printStackTrace();
   	    }
   	    return bmpUri;
   	}
  
    /**
     * SaveTask passes the shown picture's view. Returns false when the drawable is not a bitmap.
     */
    public boolean saveImage(TouchImageView imageView, String imageName) {

    	Drawable drawable = imageView.getDrawable();
		Bitmap bmp = null;
		if (drawable instanceof BitmapDrawable) {
			bmp = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
    		// imageName is passed as the title together with a fixed description, and the result
    		// is whatever insertImage reports.
    		return CapturePhotoUtils.insertImage(
					mActivity.getContentResolver(), bmp, imageName, "Mea Bild");
    	} else {
    		return false;
    	}


    }



}
