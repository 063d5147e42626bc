/*
 * greenDAO entity for a row of the beaconRegion table. All fields are boxed, so a NULL column
 * reads back as null instead of 0.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity for one beacon region, identified by the beacon ids it covers.
 */
public class BeaconRegion {

    /**
     * The row key. If it is null on insert, SQLite assigns one, and
     * BeaconRegionDao.updateKeyAfterInsert writes it back here.
     */
    private Long id;
    private String name;
    private String uuid;
    private Long major;
    private Long minor;

    /**
     * The no-argument constructor lets Jackson build entities from the JSON in OfflineData. The
     * DAO uses the five-argument one to read a row.
     */
    public BeaconRegion() {
    }

    public BeaconRegion(Long id) {
        this.id = id;
    }

    /**
     * The argument order matches the column order in BeaconRegionDao.readEntity.
     */
    public BeaconRegion(Long id, String name, String uuid, Long major, Long minor) {
        this.id = id;
        this.name = name;
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Long getMajor() {
        return major;
    }

    public void setMajor(Long major) {
        this.major = major;
    }

    public Long getMinor() {
        return minor;
    }

    public void setMinor(Long minor) {
        this.minor = minor;
    }

}
