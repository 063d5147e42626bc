/*
 * Holds one person's profile record as string fields plus a nullable favorite flag. It also
 * connects the record to the DAO layer for lazy relation loading and for persisting itself. A
 * DaoSession is attached through __setDaoSession, which also caches the PersonDao. Until then, any
 * relation getter that still has to query, and delete/update/refresh, throws DaoException. Each of
 * the three to-many lists is queried by ID on first access, cached in its field and cleared by its
 * reset method, so the next get queries again. The lists are read-only snapshots: edits to them
 * are never written back by this class.
 */
package net.caldetra.mea.model.greenDao;

import de.greenrobot.dao.DaoException;

import java.util.List;

public class Person {

    /**
     * ID is the key passed to all three relation queries. Changing it after a list was loaded does
     * not refresh that cached list until the matching reset method is called.
     */
    private String ID;
    private String Title;
    private String Firstname;
    private String Lastname;
    private String ComperatorFirstname;
    private String ComperatorLastname;
    private String ChatAllowed;
    private String FotoPath;
    private String ThumbnailPath;
    private String EmailAllowed;
    private String Email;
    private String Company;
    private String CompanyPosition;
    private String Desc;
    private String City;
    private String PrimaryGroup;
    private String Checkin;
    private String SetupComplete;
    /**
     * Boxed Boolean, so it can be null as well as true or false; callers must handle null before
     * unboxing.
     */
    private Boolean Favorite;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PersonDao myDao;

    /**
     * A null list means "not loaded yet", either never accessed or cleared by the matching reset
     * method; a non-null list is returned as is without querying.
     */
    private List<Chat> chatList;
    private List<PersonHasTags> hasTags;
    private List<EventsHaveSpeakers> eventsHaveSpeakersList;

    /**
     * Leaves every field null, including ID, and the entity detached.
     */
    public Person() {
    }

    public Person(String ID) {
        this.ID = ID;
    }

    /**
     * Fills every column field; the session, the DAO and the three relation caches stay null until
     * the entity is attached.
     */
    public Person(String ID, String Title, String Firstname, String Lastname, String ComperatorFirstname, String ComperatorLastname, String ChatAllowed, String FotoPath, String ThumbnailPath, String EmailAllowed, String Email, String Company, String CompanyPosition, String Desc, String City, String PrimaryGroup, String Checkin, String SetupComplete, Boolean Favorite) {
        this.ID = ID;
        this.Title = Title;
        this.Firstname = Firstname;
        this.Lastname = Lastname;
        this.ComperatorFirstname = ComperatorFirstname;
        this.ComperatorLastname = ComperatorLastname;
        this.ChatAllowed = ChatAllowed;
        this.FotoPath = FotoPath;
        this.ThumbnailPath = ThumbnailPath;
        this.EmailAllowed = EmailAllowed;
        this.Email = Email;
        this.Company = Company;
        this.CompanyPosition = CompanyPosition;
        this.Desc = Desc;
        this.City = City;
        this.PrimaryGroup = PrimaryGroup;
        this.Checkin = Checkin;
        this.SetupComplete = SetupComplete;
        this.Favorite = Favorite;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: both fields become null, so later uncached relation
        // loads and delete/update/refresh throw DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getPersonDao() : null;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getFirstname() {
        return Firstname;
    }

    public void setFirstname(String Firstname) {
        this.Firstname = Firstname;
    }

    public String getLastname() {
        return Lastname;
    }

    public void setLastname(String Lastname) {
        this.Lastname = Lastname;
    }

    public String getComperatorFirstname() {
        return ComperatorFirstname;
    }

    public void setComperatorFirstname(String ComperatorFirstname) {
        this.ComperatorFirstname = ComperatorFirstname;
    }

    public String getComperatorLastname() {
        return ComperatorLastname;
    }

    public void setComperatorLastname(String ComperatorLastname) {
        this.ComperatorLastname = ComperatorLastname;
    }

    public String getChatAllowed() {
        return ChatAllowed;
    }

    public void setChatAllowed(String ChatAllowed) {
        this.ChatAllowed = ChatAllowed;
    }

    public String getFotoPath() {
        return FotoPath;
    }

    public void setFotoPath(String FotoPath) {
        this.FotoPath = FotoPath;
    }

    public String getThumbnailPath() {
        return ThumbnailPath;
    }

    public void setThumbnailPath(String ThumbnailPath) {
        this.ThumbnailPath = ThumbnailPath;
    }

    public String getEmailAllowed() {
        return EmailAllowed;
    }

    public void setEmailAllowed(String EmailAllowed) {
        this.EmailAllowed = EmailAllowed;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public String getCompany() {
        return Company;
    }

    public void setCompany(String Company) {
        this.Company = Company;
    }

    public String getCompanyPosition() {
        return CompanyPosition;
    }

    public void setCompanyPosition(String CompanyPosition) {
        this.CompanyPosition = CompanyPosition;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String Desc) {
        this.Desc = Desc;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String City) {
        this.City = City;
    }

    public String getPrimaryGroup() {
        return PrimaryGroup;
    }

    public void setPrimaryGroup(String PrimaryGroup) {
        this.PrimaryGroup = PrimaryGroup;
    }

    public String getCheckin() {
        return Checkin;
    }

    public void setCheckin(String Checkin) {
        this.Checkin = Checkin;
    }

    public String getSetupComplete() {
        return SetupComplete;
    }

    public void setSetupComplete(String SetupComplete) {
        this.SetupComplete = SetupComplete;
    }

    public Boolean getFavorite() {
        return Favorite;
    }

    public void setFavorite(Boolean Favorite) {
        this.Favorite = Favorite;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Chat> getChatList() {
        // The query runs outside the lock, so the database call does not hold the entity's
        // monitor. The inner null check keeps the first stored list if two threads race, and
        // because the field is returned, both callers share that one list.
        if (chatList == null) {
            // This check is reached only when nothing is cached, so a list loaded before detaching
            // is still returned afterwards.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ChatDao targetDao = daoSession.getChatDao();
            List<Chat> chatListNew = targetDao._queryPerson_ChatList(ID);
            synchronized (this) {
                if(chatList == null) {
                    chatList = chatListNew;
                }
            }
        }
        return chatList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    synchronized public void resetChatList() {
        // Synchronized on the same monitor as the store in getChatList, so a reset cannot
        // interleave with that assignment. The next getChatList call queries again.
        chatList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<PersonHasTags> getHasTags() {
        // Same lazy, race-tolerant load as getChatList, using the PersonHasTags DAO keyed by ID.
        if (hasTags == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PersonHasTagsDao targetDao = daoSession.getPersonHasTagsDao();
            List<PersonHasTags> hasTagsNew = targetDao._queryPerson_HasTags(ID);
            synchronized (this) {
                if(hasTags == null) {
                    hasTags = hasTagsNew;
                }
            }
        }
        return hasTags;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    synchronized public void resetHasTags() {
        hasTags = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<EventsHaveSpeakers> getEventsHaveSpeakersList() {
        // Same lazy load pattern, using the EventsHaveSpeakers DAO keyed by ID. A detached entity
        // throws only when the list is not already cached.
        if (eventsHaveSpeakersList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            EventsHaveSpeakersDao targetDao = daoSession.getEventsHaveSpeakersDao();
            List<EventsHaveSpeakers> eventsHaveSpeakersListNew = targetDao._queryPerson_EventsHaveSpeakersList(ID);
            synchronized (this) {
                if(eventsHaveSpeakersList == null) {
                    eventsHaveSpeakersList = eventsHaveSpeakersListNew;
                }
            }
        }
        return eventsHaveSpeakersList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    synchronized public void resetEventsHaveSpeakersList() {
        eventsHaveSpeakersList = null;
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is set only through __setDaoSession, so this guard fails for any entity that was
        // never attached or was detached with null.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.delete(this);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        // Writes this object's current field values to its row through the attached PersonDao.
        myDao.update(this);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        // Reloads this object's fields from the database, overwriting any unsaved changes made
        // through the setters.
        myDao.refresh(this);
    }

}
