/*
 * Read-only model of one device event, exposed through getters only: the page key, the event type
 * string, the message text and the moment it happened.
 */
package com.belvarex.auto.guardianalliance.api.models.event;

import com.belvarex.auto.guardianalliance.api.models.BaseModel;

import java.util.Date;

/**
 * A device event shown in the message list.
 */
public class EventInfo extends BaseModel {
    private static final long serialVersionUID = 1L;

    /**
     * Key of the event page, see WebPageSet.eventPage.
     */
    private String code;
    /**
     * For example "event.scratch", "event.collide" or "event.alarm".
     */
    private String type;
    private String message;
    /**
     * Stays null when the data carried no date, so a caller that formats it must check for null
     * first.
     */
    private Date eventDate;

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public Date getEventDate() {
        return eventDate;
    }
}
