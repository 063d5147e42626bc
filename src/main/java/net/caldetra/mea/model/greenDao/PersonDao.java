/*
 * Maps Person objects to the "person" table, whose primary key is a text ID supplied by the caller
 * rather than a row id chosen by SQLite. Nineteen columns keep one order across Properties,
 * createTable, bindValues and both readEntity methods: ordinal k is statement index k+1 and cursor
 * column offset+k. Eighteen of them are strings stored as TEXT. Favorite is a nullable Boolean
 * stored as INTEGER 1 or 0. The two-argument constructor keeps the DaoSession, and attachEntity
 * passes it to each Person through __setDaoSession.
 */
package net.caldetra.mea.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "person".
 */
public class PersonDao extends AbstractDao<Person, String> {

    public static final String TABLENAME = "person";

    /**
     * Properties of entity Person.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * ID is both the Java field name and the column name, and the true flag marks it as the
         * primary key. Since its type is String, the value must come from the entity and is never
         * generated on insert.
         */
        public final static Property ID = new Property(0, String.class, "ID", true, "ID");
        public final static Property Title = new Property(1, String.class, "Title", false, "TITLE");
        public final static Property Firstname = new Property(2, String.class, "Firstname", false, "FIRSTNAME");
        public final static Property Lastname = new Property(3, String.class, "Lastname", false, "LASTNAME");
        /**
         * Each column name here is the field name split at inner capitals and upper-cased, so
         * ComperatorFirstname becomes COMPERATOR_FIRSTNAME. The name given in a Property must
         * equal the one written in createTable, or queries built from it will name a column that
         * does not exist.
         */
        public final static Property ComperatorFirstname = new Property(4, String.class, "ComperatorFirstname", false, "COMPERATOR_FIRSTNAME");
        public final static Property ComperatorLastname = new Property(5, String.class, "ComperatorLastname", false, "COMPERATOR_LASTNAME");
        public final static Property ChatAllowed = new Property(6, String.class, "ChatAllowed", false, "CHAT_ALLOWED");
        public final static Property FotoPath = new Property(7, String.class, "FotoPath", false, "FOTO_PATH");
        public final static Property ThumbnailPath = new Property(8, String.class, "ThumbnailPath", false, "THUMBNAIL_PATH");
        public final static Property EmailAllowed = new Property(9, String.class, "EmailAllowed", false, "EMAIL_ALLOWED");
        public final static Property Email = new Property(10, String.class, "Email", false, "EMAIL");
        public final static Property Company = new Property(11, String.class, "Company", false, "COMPANY");
        public final static Property CompanyPosition = new Property(12, String.class, "CompanyPosition", false, "COMPANY_POSITION");
        /**
         * DESC is also an SQL keyword. createTable wraps every column name in double quotes, which
         * lets SQLite accept it as a column name.
         */
        public final static Property Desc = new Property(13, String.class, "Desc", false, "DESC");
        public final static Property City = new Property(14, String.class, "City", false, "CITY");
        public final static Property PrimaryGroup = new Property(15, String.class, "PrimaryGroup", false, "PRIMARY_GROUP");
        public final static Property Checkin = new Property(16, String.class, "Checkin", false, "CHECKIN");
        public final static Property SetupComplete = new Property(17, String.class, "SetupComplete", false, "SETUP_COMPLETE");
        /**
         * Favorite is the only property that is not a String. Its Boolean maps to the INTEGER
         * column at ordinal 18, which bindValues fills with 1 or 0.
         */
        public final static Property Favorite = new Property(18, Boolean.class, "Favorite", false, "FAVORITE");
    }

    /**
     * Set only by the two-argument constructor. With the one-argument constructor it stays null,
     * and attachEntity then hands null to every entity.
     */
    private DaoSession daoSession;

    public PersonDao(DaoConfig config) {
        super(config);
    }
    
    public PersonDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // Kept so that attachEntity can give the same session to each Person this DAO attaches.
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is TEXT PRIMARY KEY NOT NULL, so inserting a Person whose ID is null fails on the NOT
        // NULL constraint. A second row with an ID already in the table also conflicts with the
        // key. FAVORITE is the only INTEGER column.
        db.execSQL("CREATE TABLE " + constraint + "\"person\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: ID
                "\"TITLE\" TEXT," + // 1: Title
                "\"FIRSTNAME\" TEXT," + // 2: Firstname
                "\"LASTNAME\" TEXT," + // 3: Lastname
                "\"COMPERATOR_FIRSTNAME\" TEXT," + // 4: ComperatorFirstname
                "\"COMPERATOR_LASTNAME\" TEXT," + // 5: ComperatorLastname
                "\"CHAT_ALLOWED\" TEXT," + // 6: ChatAllowed
                "\"FOTO_PATH\" TEXT," + // 7: FotoPath
                "\"THUMBNAIL_PATH\" TEXT," + // 8: ThumbnailPath
                "\"EMAIL_ALLOWED\" TEXT," + // 9: EmailAllowed
                "\"EMAIL\" TEXT," + // 10: Email
                "\"COMPANY\" TEXT," + // 11: Company
                "\"COMPANY_POSITION\" TEXT," + // 12: CompanyPosition
                "\"DESC\" TEXT," + // 13: Desc
                "\"CITY\" TEXT," + // 14: City
                "\"PRIMARY_GROUP\" TEXT," + // 15: PrimaryGroup
                "\"CHECKIN\" TEXT," + // 16: Checkin
                "\"SETUP_COMPLETE\" TEXT," + // 17: SetupComplete
                "\"FAVORITE\" INTEGER);"); // 18: Favorite
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"person\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Person entity) {
        // The statement may be reused across entities. Clearing it first turns each null field
        // skipped below into NULL instead of a value left over from the previous bind.
        stmt.clearBindings();
 
        String ID = entity.getID();
        if (ID != null) {
            // A null ID is left unbound, and the NOT NULL constraint on the ID column then rejects
            // the row.
            stmt.bindString(1, ID);
        }
 
        String Title = entity.getTitle();
        if (Title != null) {
            stmt.bindString(2, Title);
        }
 
        String Firstname = entity.getFirstname();
        if (Firstname != null) {
            stmt.bindString(3, Firstname);
        }
 
        String Lastname = entity.getLastname();
        if (Lastname != null) {
            stmt.bindString(4, Lastname);
        }
 
        String ComperatorFirstname = entity.getComperatorFirstname();
        if (ComperatorFirstname != null) {
            stmt.bindString(5, ComperatorFirstname);
        }
 
        String ComperatorLastname = entity.getComperatorLastname();
        if (ComperatorLastname != null) {
            stmt.bindString(6, ComperatorLastname);
        }
 
        String ChatAllowed = entity.getChatAllowed();
        if (ChatAllowed != null) {
            stmt.bindString(7, ChatAllowed);
        }
 
        String FotoPath = entity.getFotoPath();
        if (FotoPath != null) {
            stmt.bindString(8, FotoPath);
        }
 
        String ThumbnailPath = entity.getThumbnailPath();
        if (ThumbnailPath != null) {
            stmt.bindString(9, ThumbnailPath);
        }
 
        String EmailAllowed = entity.getEmailAllowed();
        if (EmailAllowed != null) {
            stmt.bindString(10, EmailAllowed);
        }
 
        String Email = entity.getEmail();
        if (Email != null) {
            stmt.bindString(11, Email);
        }
 
        String Company = entity.getCompany();
        if (Company != null) {
            stmt.bindString(12, Company);
        }
 
        String CompanyPosition = entity.getCompanyPosition();
        if (CompanyPosition != null) {
            stmt.bindString(13, CompanyPosition);
        }
 
        String Desc = entity.getDesc();
        if (Desc != null) {
            stmt.bindString(14, Desc);
        }
 
        String City = entity.getCity();
        if (City != null) {
            stmt.bindString(15, City);
        }
 
        String PrimaryGroup = entity.getPrimaryGroup();
        if (PrimaryGroup != null) {
            stmt.bindString(16, PrimaryGroup);
        }
 
        String Checkin = entity.getCheckin();
        if (Checkin != null) {
            stmt.bindString(17, Checkin);
        }
 
        String SetupComplete = entity.getSetupComplete();
        if (SetupComplete != null) {
            stmt.bindString(18, SetupComplete);
        }
 
        Boolean Favorite = entity.getFavorite();
        if (Favorite != null) {
            // true is stored as 1 and false as 0. A null Favorite leaves the column NULL, so all
            // three states (true, false, unknown) survive a save and load.
            stmt.bindLong(19, Favorite ? 1l: 0l);
        }
    }

    @Override
    protected void attachEntity(Person entity) {
        // The base class attaches the entity first. The entity then receives this DAO's session,
        // which is null if the one-argument constructor built the DAO.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Returns the text ID at the first column of the row, or null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Person readEntity(Cursor cursor, int offset) {
        // Builds a new Person from columns offset through offset+18, passed in property order.
        // Every NULL column becomes a Java null.
        Person entity = new Person( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // ID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // Title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Firstname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Lastname
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // ComperatorFirstname
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // ComperatorLastname
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // ChatAllowed
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // FotoPath
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // ThumbnailPath
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // EmailAllowed
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // Email
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // Company
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // CompanyPosition
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // Desc
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // City
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // PrimaryGroup
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // Checkin
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // SetupComplete
            cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0 // Favorite
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Person entity, int offset) {
        // Overwrites every field of an existing Person from the row at offset, including its ID. A
        // field whose column is NULL is set to null, not kept.
        entity.setID(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFirstname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setComperatorFirstname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setComperatorLastname(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setChatAllowed(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFotoPath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setThumbnailPath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setEmailAllowed(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setEmail(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCompany(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCompanyPosition(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setDesc(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCity(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setPrimaryGroup(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCheckin(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setSetupComplete(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        // getShort(...) != 0 turns any non-zero stored value into true, so 1 reads back as true, 0
        // as false, and NULL stays null.
        entity.setFavorite(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Person entity, long rowId) {
        // The rowId from SQLite is ignored because the key is the text ID the entity already
        // carries. Example: inserting a Person with ID "p1" returns "p1" whatever rowId the insert
        // produced, and the entity is not changed.
        return entity.getID();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Person entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

}
