package net.caldetra.mea.model.entity.lead;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A captured lead: the member met, and the answers to the lead questions by question.
 */
public class LeadRequest {
    private String memberId;
    private Map<String, String> answers = new LinkedHashMap<String, String>();

    public LeadRequest(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberId() { return memberId; }
    public Map<String, String> getAnswers() { return answers; }
}
