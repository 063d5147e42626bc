package net.caldetra.mea.model.greenDao;

/**
 * Entity for one hint shown when a beacon region is entered. target is a deep link URI or the text "null"; timestamp is when the hint was last followed.
 */
public class ContextHint {

    private Long id;
    private Long regionID;
    private String target;
    private String teaser;
    private String timestamp;

    public ContextHint() {
    }

    public ContextHint(Long id) {
        this.id = id;
    }

    public ContextHint(Long id, Long regionID, String target, String teaser, String timestamp) {
        this.id = id;
        this.regionID = regionID;
        this.target = target;
        this.teaser = teaser;
        this.timestamp = timestamp;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRegionID() {
        return regionID;
    }

    public void setRegionID(Long regionID) {
        this.regionID = regionID;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getTeaser() {
        return teaser;
    }

    public void setTeaser(String teaser) {
        this.teaser = teaser;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

}
