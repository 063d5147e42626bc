/*
 * Main screen on top of BasicActivity that wires up push messaging and beacon hints. onCreate
 * registers the push receivers, sets up GCM registration and a heartbeat service, and treats the
 * launch intent like any later one. onNewIntent passes each intent to the PushController and opens
 * a region alert when a beacon hint ID is attached. onStart may offer to enable Bluetooth and
 * creates the main-thread handler that the beacon dialog callback, installed in onResume and
 * removed in onPause, uses to show region alerts. Choosing Show on an alert stores a timestamp on
 * the hint and deep-links to its target.
 */
package net.caldetra.mea.view.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.Date;
import java.util.List;

import net.caldetra.mea.Main;
import net.caldetra.mea.controll.BeaconController;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.PushController;
import net.caldetra.mea.google.GCMHeartbeatService;
import net.caldetra.mea.google.GCMPushRequest;
import net.caldetra.mea.model.greenDao.BeaconRegion;
import net.caldetra.mea.model.greenDao.BeaconRegionDao;
import net.caldetra.mea.model.greenDao.ContextHint;
import net.caldetra.mea.model.greenDao.ContextHintDao;
import net.caldetra.mea.model.greenDao.Product;
import net.caldetra.mea.model.greenDao.ProductDao;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.sms.R;
import net.caldetra.mea.util.L;

public class MainActivity extends BasicActivity {
	
	private static final String TAG = "MainActivity";
	private static String mRegId = null;
	private PushController mPushController;
	private Handler mMainHandler;
	
	public MainActivity() {
		// Created in the constructor so it exists before onCreate registers its receivers;
		// onDestroy unregisters them after super.onDestroy.
		mPushController = new PushController(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		
		super.onCreate(savedInstanceState);
		mPushController.registerReceivers();

		initGCM();
		initGCMHeartbeat();

		// Sends the launch intent through the same path as intents delivered later.
		onNewIntent(getIntent());
	}
	
	@Override
	protected void onStart() {
		Log.d(TAG, "onStart");
		
		showBluetoothPopup();
		// Created here, before onResume runs, so the beacon callback installed there always has a
		// handler to post to.
		mMainHandler = new Handler(getMainLooper());

		super.onStart();
	}
	
	@Override
	public void onResume() {
		Log.d(TAG, "onResume");

		super.onResume();

		clearProductsDistances();

		BeaconController beaconController = ((Main)mController.getCurrentApplication()).getBeaconController();
		if(beaconController != null) {
			beaconController.setDialogCallback(new BeaconController.BeaconDialog() {

				@Override
				public void show(final ContextHint hint, final String regionName) {
					// Posts to the main looper so the dialog is built on the UI thread, whichever
					// thread calls show.
					mMainHandler.post(new Runnable() {
						@Override
						public void run() {
							displayRegionAlert(hint, regionName);
						}
					});
				}
			});
		}
	}
	
	@Override
	public void onPause() {
		// Regions entered while paused notify instead; onResume sets the callback again.
		BeaconController beaconController = ((Main)mController.getCurrentApplication()).getBeaconController();
		if(beaconController != null) {
			beaconController.setDialogCallback(null);
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		
		GCMRegistrar.onDestroy(getApplicationContext());

		super.onDestroy();
		mPushController.unregisterReceivers();
	}

	@Override
	protected void onNewIntent(Intent _intent) {
		super.onNewIntent(_intent);

		Log.d(TAG, "*** On New Intent: " + _intent.getAction() + " ***");
		
		// Check if came from push notification
		mPushController.onNewIntent(_intent);
		
		// Check if app is opened by intent from Beacon notification
		if (_intent.getLongExtra("net.caldetra.beaconHintIDKeyExtra", -1) != -1) {
			// Reaching this point means the extra is present; -1 is the default that marks it
			// absent.
			Long hintKey = _intent.getLongExtra("net.caldetra.beaconHintIDKeyExtra", -1);
			ContextHintDao contextHintDao = DatabaseController.getDaoSession().getContextHintDao();
			ContextHint contextHint = contextHintDao.load(hintKey);
			
			// The alert needs both the hint and its region's name; if either fails to load, only a
			// log line is written.
			if (contextHint != null) {
				BeaconRegionDao beaconRegionDao = DatabaseController.getDaoSession().getBeaconRegionDao();
				BeaconRegion region = beaconRegionDao.load(contextHint.getRegionID());
				
				if (region != null) {
					Log.d(TAG, "Entered New Region - PageKey: " + hintKey);
					displayRegionAlert(contextHint, region.getName());
				} else {
					Log.d(TAG, "Could Not Load Beacon Region From Database");
				}
				
			} else {
				Log.d(TAG, "Could Not Load Beacon Context Hint From Database");
			}
		}
	}
	
	public void displayRegionAlert(final ContextHint hint, String regionName) {
		Uri hintTarget = Uri.parse(hint.getTarget());
        // A target without an authority, such as an empty one, gives its path alone.
        final String query = (hintTarget.getAuthority() != null ? hintTarget.getAuthority() : "") + hintTarget.getPath();

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(regionName);

		// View only button for messages
		if (!(hint.getTarget().equals("null") || query.equals(""))) {
			builder.setPositiveButton(L.get("generalui//button//btn_show"), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Log.d(TAG, "onClick - pageKey: " + query);
					// The timestamp is saved before navigating, and only when Show is chosen;
					// Cancel has a null listener, which just dismisses the dialog.
					saveTimestamp(hint);

					if (!query.equals("")) {
						mViewController.deepLinkNavigation(query);
					}
				}
			});
		}

		builder.setNegativeButton(L.get("generalui//button//btn_cancel"), null);

		TextView textView = new TextView(this);
		// Padding is in pixels, with none at the bottom; the teaser is rendered as HTML.
		textView.setPadding(20, 20, 20, 0);
		textView.setText(Html.fromHtml(hint.getTeaser()));

		// Add Content
		builder.setView(textView);

		// Display dialog
		AlertDialog dialog = builder.create();
		// Touches outside the dialog do not dismiss it; a button or the back key must be used.
		dialog.setCanceledOnTouchOutside(false);

		dialog.show();
	}
	
	public boolean checkPlayServices() {
		//Blackberrys support push but have no google play services on their devices

		int resultCode;
		boolean isGooglePlayServicesAvailable = true;
		boolean isBlackberryDevice = false;
		
		// When the AppSettings OS flag is true, the Play services check is skipped and the method
		// reports them as available.
		if (!AppSettings.isBlackBerryOS) {
			resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

			if (resultCode != ConnectionResult.SUCCESS) {
				// A recoverable error shows the Play services error dialog with request code 9000;
				// any other error finishes this activity. Both cases return false, so initGCM does
				// nothing further.
				if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
					GooglePlayServicesUtil.getErrorDialog(resultCode, this, 9000).show();
				} else {
					finish();
				}
				isGooglePlayServicesAvailable = false;
			}
		} else {
			isBlackberryDevice = true;
		}

		Log.d(TAG, "*** GCM: Check Google Play Services Available: " + isGooglePlayServicesAvailable + " | Blackberry Device: " + isBlackberryDevice + " ***");
		
		return isGooglePlayServicesAvailable;
	}
	
	public static String getGCMRegID() {
		return GlobalPreferences.getInstance().getPushToken();
	}
	
	/**
	 * The current time, formatted with BeaconController's stamp format, is written back through
	 * insertOrReplace, so the hint row is updated in place.
	 */
	private void saveTimestamp(ContextHint hint) {
		hint.setTimestamp(BeaconController.STAMP_DATE_FORMAT.format(new Date()));
		
		ContextHintDao contextHintDao = DatabaseController.getDaoSession().getContextHintDao();
		contextHintDao.insertOrReplace(hint);
	}
	
	private void initGCM() {
		if (checkPlayServices()) {
			// Make sure the device has the proper dependencies.
			GCMRegistrar.checkDevice(this);

			// Make sure the manifest was properly set
			GCMRegistrar.checkManifest(this);

			// check if there is already a registration ID saved
			if("".equals(GlobalPreferences.getInstance().getPushToken())){
				// When no token is stored, a registration ID that GCMRegistrar already holds is
				// copied in, provided it is non-empty.
				String res = GCMRegistrar.getRegistrationId(this);
				if(res != null && !res.equals("")) {
					GlobalPreferences.getInstance().setPushToken(res);
				}
			}
			
			// If there is still no token, registration with GCM is requested; otherwise the stored
			// token is sent on through GCMPushRequest.
			if ("".equals(GlobalPreferences.getInstance().getPushToken())) {
				GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
				Log.d("MainActivity", "*** GCM: Init - Registration ID Missing - GCMRegistrar.register ***");
			} else {
				new GCMPushRequest().execute(GlobalPreferences.getInstance().getPushToken());
				Log.d("MainActivity", "*** GCM: Init - Registration ID present - PushRequest().execute ***");
			}
		}
	}
	
	private void showBluetoothPopup() {
		// The dialog is offered only on devices with Bluetooth LE, with the notification and
		// beacon preferences both on, both permissions granted and an adapter present. Because &&
		// evaluates left to right, the adapter is known to be non-null before getDefaultAdapter is
		// used below.
		GlobalPreferences globalPreferences = GlobalPreferences.getInstance();
		
		// check if Bluetooth popup has already shown, when beacon is enabled and user has permission
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) &&
				globalPreferences.showBluetoothNotification() && globalPreferences.isBeaconEnabled() &&
				hasBluetoothPermissions() && isBluetoothAvailable()) {
			
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			
			// show popup if Bluetooth is not enabled
			if (!bluetoothAdapter.isEnabled()) {
				showEnableBluetoothDialog();
				// The preference is turned off as soon as the dialog is shown, whether or not the
				// user then enables Bluetooth.
				globalPreferences.setBluetoothNotification(false);
			}
		}
	}
	
	private void showEnableBluetoothDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(L.get("generalui//alert//alerttitle//alert_title_advice"));
		
		builder.setPositiveButton(getString(R.string.enable), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				
				// Switches the adapter on directly, which needs BLUETOOTH_ADMIN, one of the
				// permissions showBluetoothPopup checks first.
				bluetoothAdapter.enable();
			}
		});
		
		// The empty listener means this button only dismisses the dialog.
		builder.setNegativeButton(L.get("generalui//button//btn_cancel"), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {}
		});
		
		builder.setMessage(R.string.bluetoothNotEnabled);
		
		builder.create().show();
	}
	
	private boolean hasBluetoothPermissions() {
		PackageManager packageManager = getPackageManager();
		
		return (packageManager.checkPermission(Manifest.permission.BLUETOOTH, getPackageName()) == PackageManager.PERMISSION_GRANTED &&
				packageManager.checkPermission(Manifest.permission.BLUETOOTH_ADMIN, getPackageName()) == PackageManager.PERMISSION_GRANTED);
	}
	
	private boolean isBluetoothAvailable() {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		return (bluetoothAdapter != null);
	}

	private void initGCMHeartbeat() {
		// Runs on each onCreate; startService on a service that is already running delivers
		// another start request rather than creating a second instance.
		startService(new Intent(getApplicationContext(), GCMHeartbeatService.class));
	}

	/**
	 * Clear distance value from all products
	 */
	private void clearProductsDistances() {
		ProductDao productDao = DatabaseController.getDaoSession().getProductDao();
		List<Product> products = productDao.loadAll();

		// Each product is written back one at a time after its distance is set to null, and
		// onResume runs this on every resume.
		for (Product product : products) {
			product.setDistance(null);
			productDao.insertOrReplace(product);
		}
	}

}
