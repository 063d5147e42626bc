/*
 * Parses the offline JSON once, then within a single DaoSession transaction empties each content
 * table and inserts the rows from its array. Context hints are first looked up by id in the
 * current table so that their stored timestamp survives the replacement. This lookup must run
 * before their table is cleared. Parsing happens before the transaction, so malformed JSON changes
 * nothing. An exception inside callInTx ends the transaction without success, so the old content
 * stays.
 */
package net.caldetra.mea.database;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.BeaconRegion;
import net.caldetra.mea.model.greenDao.ContextHint;
import net.caldetra.mea.model.greenDao.Document;
import net.caldetra.mea.model.greenDao.Event;
import net.caldetra.mea.model.greenDao.PointsOfInterest;
import net.caldetra.mea.model.greenDao.Photo;
import net.caldetra.mea.model.greenDao.Product;
import net.caldetra.mea.util.Log;

import java.util.Arrays;
import java.util.concurrent.Callable;

import de.greenrobot.dao.AbstractDao;

/**
 * Replaces the conference content (sessions, documents, photos, points of interest, beacon regions
 * with their hints, products) with the offline data from the CMS, in one transaction. A hint keeps
 * the time it was last followed.
 */
public class OfflineData extends DatabaseController {
    private static final String TAG = "OfflineData";
    /**
     * With FAIL_ON_UNKNOWN_PROPERTIES off, JSON fields that an entity lacks are skipped instead of
     * failing the whole import.
     */
    private final ObjectMapper mMapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public void insertOfflineData(String json) throws Exception {
        final JsonNode data = mMapper.readTree(json);
        mDaoSession.callInTx(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                replace(mDaoSession.getEventDao(), data.path("events"), Event[].class);
                replace(mDaoSession.getDocumentDao(), data.path("documents"), Document[].class);
                replace(mDaoSession.getPhotoDao(), data.path("photos"), Photo[].class);
                replace(mDaoSession.getPointsOfInterestDao(), data.path("pointsOfInterest"), PointsOfInterest[].class);
                replace(mDaoSession.getBeaconRegionDao(), data.path("beaconRegions"), BeaconRegion[].class);
                replace(mDaoSession.getProductDao(), data.path("products"), Product[].class);
                // Hints are read into an array rather than replaced at once, so their timestamps
                // can be merged before their table is cleared.
                ContextHint[] hints = rows(data.path("contextHints"), ContextHint[].class);
                for (ContextHint hint : hints) {
                    ContextHint old = mDaoSession.getContextHintDao().load(hint.getId());
                    // E.g. a hint with id 5 that is already stored keeps its old timestamp; a hint
                    // with new id 9 keeps whatever the JSON gave it.
                    if (old != null) hint.setTimestamp(old.getTimestamp());
                }
                replace(mDaoSession.getContextHintDao(), hints);
                return null;
            }
        });
        Log.d(TAG, "Offline data stored");
    }

    private <T> T[] rows(JsonNode rows, Class<T[]> type) throws Exception {
        // A missing key makes path return a node that is not an array, as does a JSON null. An
        // empty array node is converted instead, giving a zero-length array, so that table is
        // emptied, not left alone.
        return mMapper.treeToValue(rows.isArray() ? rows : mMapper.createArrayNode(), type);
    }

    private <T> void replace(AbstractDao<T, ?> dao, JsonNode rows, Class<T[]> type) throws Exception {
        replace(dao, rows(rows, type));
    }

    private <T> void replace(AbstractDao<T, ?> dao, T[] rows) {
        // All old rows go first, so ids that no longer appear in the JSON do not survive the
        // import.
        dao.deleteAll();
        dao.insertInTx(Arrays.asList(rows));
    }
}
