/*
 * Maps PointsOfInterest objects to rows of the "pointsOfInterest" SQLite table through greenDAO's
 * AbstractDao. Properties fixes the column order 0–6, and createTable, bindValues and both
 * readEntity methods rely on that same order, so a column change has to be made in all of them.
 * Writes go through bindValues and loads through readKey/readEntity. The row id of a fresh insert
 * is copied back into poiId. _queryImagePOI_PointsOfInterestList lazily builds one shared query
 * and reuses it to list the points of a given image.
 */
package net.caldetra.mea.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "pointsOfInterest".
 */
public class PointsOfInterestDao extends AbstractDao<PointsOfInterest, Long> {

    public static final String TABLENAME = "pointsOfInterest";

    /**
     * Properties of entity PointsOfInterest.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column's cursor offset; its statement bind index is the ordinal plus
         * one, because SQLite parameters start at 1. For example, PoiName (ordinal 2) is bound at
         * index 3. Only PoiId is flagged as the primary key.
         */
        public final static Property PoiId = new Property(0, Long.class, "poiId", true, "POI_ID");
        public final static Property PoiIndex = new Property(1, String.class, "poiIndex", false, "POI_INDEX");
        public final static Property PoiName = new Property(2, String.class, "poiName", false, "POI_NAME");
        public final static Property PoiLink = new Property(3, String.class, "poiLink", false, "POI_LINK");
        public final static Property PoiY = new Property(4, String.class, "poiY", false, "POI_Y");
        public final static Property PoiX = new Property(5, String.class, "poiX", false, "POI_X");
        public final static Property ImagePOIId = new Property(6, long.class, "imagePOIId", false, "IMAGE_POIID");
    }

    /**
     * Built on first use inside synchronized(this) and then reused by every later relation query.
     */
    private Query<PointsOfInterest> imagePOI_PointsOfInterestListQuery;

    public PointsOfInterestDao(DaoConfig config) {
        super(config);
    }
    
    public PointsOfInterestDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY column aliases the SQLite rowid, so inserting with a null poiId
        // lets SQLite assign a new id, which updateKeyAfterInsert then stores.
        db.execSQL("CREATE TABLE " + constraint + "\"pointsOfInterest\" (" + //
                "\"POI_ID\" INTEGER PRIMARY KEY ," + // 0: poiId
                "\"POI_INDEX\" TEXT," + // 1: poiIndex
                "\"POI_NAME\" TEXT," + // 2: poiName
                "\"POI_LINK\" TEXT," + // 3: poiLink
                "\"POI_Y\" TEXT," + // 4: poiY
                "\"POI_X\" TEXT," + // 5: poiX
                "\"IMAGE_POIID\" INTEGER NOT NULL );"); // 6: imagePOIId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"pointsOfInterest\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PointsOfInterest entity) {
        // Clearing first matters because null fields are skipped below. Their slots then stay NULL
        // instead of keeping a value bound for an earlier entity on this reused statement.
        stmt.clearBindings();
 
        Long poiId = entity.getPoiId();
        if (poiId != null) {
            stmt.bindLong(1, poiId);
        }
 
        String poiIndex = entity.getPoiIndex();
        if (poiIndex != null) {
            stmt.bindString(2, poiIndex);
        }
 
        String poiName = entity.getPoiName();
        if (poiName != null) {
            stmt.bindString(3, poiName);
        }
 
        String poiLink = entity.getPoiLink();
        if (poiLink != null) {
            stmt.bindString(4, poiLink);
        }
 
        String poiY = entity.getPoiY();
        if (poiY != null) {
            stmt.bindString(5, poiY);
        }
 
        String poiX = entity.getPoiX();
        if (poiX != null) {
            stmt.bindString(6, poiX);
        }
        // Always bound, because imagePOIId is a primitive and the column is NOT NULL.
        stmt.bindLong(7, entity.getImagePOIId());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL POI_ID; offset is where this entity's columns start in the
        // cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PointsOfInterest readEntity(Cursor cursor, int offset) {
        // Reads column offset + ordinal for each field. Nullable columns become null when SQL
        // NULL, and IMAGE_POIID is read directly as a long.
        PointsOfInterest entity = new PointsOfInterest( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // poiId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // poiIndex
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // poiName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // poiLink
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // poiY
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // poiX
            cursor.getLong(offset + 6) // imagePOIId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PointsOfInterest entity, int offset) {
        // Same column mapping as the constructor-based readEntity, but it overwrites an existing
        // instance in place.
        entity.setPoiId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPoiIndex(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPoiName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPoiLink(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPoiY(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPoiX(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImagePOIId(cursor.getLong(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PointsOfInterest entity, long rowId) {
        // Stores the SQLite row id as the entity's key, so an entity inserted with a null poiId
        // has its id afterwards.
        entity.setPoiId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PointsOfInterest entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getPoiId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "pointsOfInterestList" to-many relationship of ImagePOI. */
    public List<PointsOfInterest> _queryImagePOI_PointsOfInterestList(long imagePOIId) {
        synchronized (this) {
            // eq(null) only reserves parameter slot 0. The real image id is set on each call
            // below.
            if (imagePOI_PointsOfInterestListQuery == null) {
                QueryBuilder<PointsOfInterest> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.ImagePOIId.eq(null));
                imagePOI_PointsOfInterestListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter does
        // not disturb other threads using the shared query.
        Query<PointsOfInterest> query = imagePOI_PointsOfInterestListQuery.forCurrentThread();
        query.setParameter(0, imagePOIId);
        // Returns every row whose IMAGE_POIID equals imagePOIId, or an empty list if there are
        // none.
        return query.list();
    }

}
