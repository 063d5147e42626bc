/*
 * Plain entity for one tag row, with a nullable id and a name; TagDao builds it from cursor rows
 * and writes its id back after an insert.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity for one matchmaking tag.
 */
public class Tag {

    private Long id;
    private String name;

    public Tag() {
    }

    public Tag(Long id) {
        this.id = id;
    }

    public Tag(Long id, String name) {
        this.id = id;
        this.name = name;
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

}
