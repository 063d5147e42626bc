package net.caldetra.mea.controll;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import beaconscanner.BeaconScanner;

import net.caldetra.mea.model.greenDao.BeaconRegion;
import net.caldetra.mea.model.greenDao.BeaconRegionDao;
import net.caldetra.mea.model.greenDao.ContextHint;
import net.caldetra.mea.model.greenDao.ContextHintDao;
import net.caldetra.mea.sms.R;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.view.activities.MainActivity;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Reacts to the beacon regions the scanner reports: the first hint of an entered region that was
 * not followed yet is shown, in the app's dialog while the app is in front, else as a notification
 * that opens the app with the hint.
 */
public class BeaconController implements BeaconScanner.RegionListener {
    private static final String TAG = "BeaconController";
    public static final SimpleDateFormat STAMP_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    public static final String HINT_EXTRA = "net.caldetra.beaconHintIDKeyExtra";

    public interface BeaconDialog {
        void show(ContextHint hint, String regionName);
    }

    private final Context mContext;
    private BeaconDialog mDialogCallback;

    public BeaconController(Context context) {
        mContext = context;
        BeaconScanner.getInstance().startScanning(context, this);
    }

    public void setDialogCallback(BeaconDialog dialogCallback) {
        mDialogCallback = dialogCallback;
    }

    @Override
    public void onRegionEntered(String uuid, long major, long minor) {
        List<BeaconRegion> regions = DatabaseController.getDaoSession().getBeaconRegionDao().queryBuilder()
                .where(BeaconRegionDao.Properties.Uuid.eq(uuid), BeaconRegionDao.Properties.Major.eq(major),
                        BeaconRegionDao.Properties.Minor.eq(minor)).list();
        if (regions.isEmpty()) {
            return;
        }
        BeaconRegion region = regions.get(0);
        List<ContextHint> hints = DatabaseController.getDaoSession().getContextHintDao().queryBuilder()
                .where(ContextHintDao.Properties.RegionID.eq(region.getId()), ContextHintDao.Properties.Timestamp.isNull())
                .orderAsc(ContextHintDao.Properties.Id).list();
        if (hints.isEmpty()) {
            return;
        }
        ContextHint hint = hints.get(0);
        Log.d(TAG, "Entered region " + region.getName() + ", hint " + hint.getId());
        if (Controller.getInstance().isInForeground() && mDialogCallback != null) {
            mDialogCallback.show(hint, region.getName());
        } else {
            Intent intent = new Intent(mContext, MainActivity.class).putExtra(HINT_EXTRA, hint.getId().longValue())
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(hint.getId().intValue(), new NotificationCompat.Builder(mContext)
                    .setSmallIcon(R.drawable.app_icon)
                    .setContentTitle(region.getName())
                    .setContentText(Html.fromHtml(hint.getTeaser()))
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(mContext, hint.getId().intValue(), intent, PendingIntent.FLAG_UPDATE_CURRENT))
                    .build());
        }
    }
}
