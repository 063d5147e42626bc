/*
 * Holds one row of the "photo" table: a Long id that PhotoDao binds, reads and fills in after
 * insert, plus nullable name and url strings.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity for one gallery photo.
 */
public class Photo {

    /**
     * Null until the photo is inserted or loaded. PhotoDao then sets it to the SQLite row id.
     */
    private Long id;
    private String name;
    private String url;

    public Photo() {
    }

    public Photo(Long id) {
        this.id = id;
    }

    public Photo(Long id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
