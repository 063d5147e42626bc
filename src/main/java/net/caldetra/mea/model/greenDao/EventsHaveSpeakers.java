package net.caldetra.mea.model.greenDao;

/**
 * Link between an event and one of its speakers. The table has no key.
 */
public class EventsHaveSpeakers {

    private long event_id;
    private String person_id;

    public EventsHaveSpeakers() {
    }

    public EventsHaveSpeakers(long event_id, String person_id) {
        this.event_id = event_id;
        this.person_id = person_id;
    }

    public long getEvent_id() {
        return event_id;
    }

    public void setEvent_id(long event_id) {
        this.event_id = event_id;
    }

    public String getPerson_id() {
        return person_id;
    }

    public void setPerson_id(String person_id) {
        this.person_id = person_id;
    }

}
