/*
 * Jackson bean for a matchmaking tag, holding a numeric id and a name, with unknown JSON fields
 * skipped.
 */
package net.caldetra.mea.model.entity.tag;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A matchmaking tag as the CMS sends it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Tag {
    /**
     * A boxed Long, so a tag without an id keeps null.
     */
    private Long id;
    private String name;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
