/*
 * Holds one event row: a nullable key plus name, location, and start and end times, all kept as
 * plain strings.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity for one conference session. Start and end are stored as "yyyy-MM-dd HH:mm" text in local time.
 */
public class Event {

    /**
     * A wrapper type, so a missing key can be null rather than 0.
     */
    private Long id;
    private String name;
    private String location;
    /**
     * Kept as text. Nothing here parses the times or checks that startTime comes before endTime,
     * so their format and order are whatever the caller stores.
     */
    private String startTime;
    private String endTime;

    public Event() {
    }

    public Event(Long id) {
        this.id = id;
    }

    public Event(Long id, String name, String location, String startTime, String endTime) {
        this.id = id;
        this.name = name;
        this.location = location;
        this.startTime = startTime;
        this.endTime = endTime;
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

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

}
