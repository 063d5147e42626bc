package net.caldetra.mea.model.greenDao;

import de.greenrobot.dao.DaoException;

/**
 * Link between a person and a tag; tag_type is "ownTag" or "searchTag". The table has no key.
 */
public class PersonHasTags {

    private String person_id;
    private Long tag_id;
    private String tag_type;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private Tag tag;
    private Long tag__resolvedKey;

    public PersonHasTags() {
    }

    public PersonHasTags(String person_id, Long tag_id, String tag_type) {
        this.person_id = person_id;
        this.tag_id = tag_id;
        this.tag_type = tag_type;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public String getPerson_id() {
        return person_id;
    }

    public void setPerson_id(String person_id) {
        this.person_id = person_id;
    }

    public Long getTag_id() {
        return tag_id;
    }

    public void setTag_id(Long tag_id) {
        this.tag_id = tag_id;
    }

    public String getTag_type() {
        return tag_type;
    }

    public void setTag_type(String tag_type) {
        this.tag_type = tag_type;
    }

    /** To-one relationship, resolved on first access. */
    public Tag getTag() {
        Long __key = this.tag_id;
        if (tag__resolvedKey == null || !tag__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TagDao targetDao = daoSession.getTagDao();
            Tag tagNew = targetDao.load(__key);
            synchronized (this) {
                tag = tagNew;
                tag__resolvedKey = __key;
            }
        }
        return tag;
    }

}
