/*
 * Carries only the count of unread events, read through getUnreadCount. The count stays 0 when it
 * was never filled.
 */
package com.belvarex.auto.guardianalliance.api.models.event;

import com.belvarex.auto.guardianalliance.api.models.BaseModel;

/**
 * Number of unread events.
 */
public class UnreadEvent extends BaseModel {
    private static final long serialVersionUID = 1L;

    private int unreadCount;

    public int getUnreadCount() {
        return unreadCount;
    }
}
