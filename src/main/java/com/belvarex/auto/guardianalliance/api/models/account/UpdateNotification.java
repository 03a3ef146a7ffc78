/*
 * Write-only body carrying the whole notification bit set in one int, the same kind of value as
 * AccountInfo's notification.
 */
package com.belvarex.auto.guardianalliance.api.models.account;

import com.belvarex.auto.guardianalliance.api.models.BaseModel;

/**
 * Notification settings request body.
 */
public class UpdateNotification extends BaseModel {
    private static final long serialVersionUID = 1L;

    /**
     * Bit set of the notification switches.
     */
    private int value;

    public void setValue(int value) {
        this.value = value;
    }
}
