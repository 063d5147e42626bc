/*
 * Plain data holder for one point of interest: a nullable Long key, five text fields (index, name,
 * link and the Y/X coordinates, kept as strings) and the id of the ImagePOI it belongs to. It has
 * no session link; PointsOfInterestDao reads and writes it only through the constructors and
 * accessors.
 */
package net.caldetra.mea.model.greenDao;

public class PointsOfInterest {

    /**
     * Null means no key has been assigned yet. After an insert, the DAO copies the new row id into
     * this field.
     */
    private Long poiId;
    private String poiIndex;
    private String poiName;
    private String poiLink;
    private String poiY;
    private String poiX;
    /**
     * Primitive long, so it defaults to 0 and is never null, which matches the NOT NULL
     * IMAGE_POIID column.
     */
    private long imagePOIId;

    public PointsOfInterest() {
    }

    public PointsOfInterest(Long poiId) {
        this.poiId = poiId;
    }

    /**
     * The parameter order matches the column order that PointsOfInterestDao.readEntity passes in.
     */
    public PointsOfInterest(Long poiId, String poiIndex, String poiName, String poiLink, String poiY, String poiX, long imagePOIId) {
        this.poiId = poiId;
        this.poiIndex = poiIndex;
        this.poiName = poiName;
        this.poiLink = poiLink;
        this.poiY = poiY;
        this.poiX = poiX;
        this.imagePOIId = imagePOIId;
    }

    public Long getPoiId() {
        return poiId;
    }

    public void setPoiId(Long poiId) {
        this.poiId = poiId;
    }

    public String getPoiIndex() {
        return poiIndex;
    }

    public void setPoiIndex(String poiIndex) {
        this.poiIndex = poiIndex;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public String getPoiLink() {
        return poiLink;
    }

    public void setPoiLink(String poiLink) {
        this.poiLink = poiLink;
    }

    public String getPoiY() {
        return poiY;
    }

    public void setPoiY(String poiY) {
        this.poiY = poiY;
    }

    public String getPoiX() {
        return poiX;
    }

    public void setPoiX(String poiX) {
        this.poiX = poiX;
    }

    public long getImagePOIId() {
        return imagePOIId;
    }

    public void setImagePOIId(long imagePOIId) {
        this.imagePOIId = imagePOIId;
    }

}
