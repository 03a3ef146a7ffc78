/*
 * Setters for isCompleted, endDate and lastCompletedDate let a screen mark a run finished without
 * reloading. startDate plus purifyTime seconds gives the expected end; for example, 600 means ten
 * minutes after the start. The other fields change only with a fresh copy from the server.
 */
package com.belvarex.auto.guardianalliance.api.models.device;

import com.belvarex.auto.guardianalliance.api.models.BaseModel;

import java.util.Date;

/**
 * State of the latest purify run.
 */
public class PurifyInfo extends BaseModel {
    private static final long serialVersionUID = 1L;

    /**
     * 1 when the run has ended, 0 while it runs.
     */
    private int isCompleted;
    private Date startDate;
    /**
     * Null while the run goes on.
     */
    private Date endDate;
    /**
     * Null when no run has completed yet.
     */
    private Date lastCompletedDate;
    /**
     * Length of a run in seconds.
     */
    private long purifyTime;

    public int getIsCompleted() {
        return isCompleted;
    }

    /**
     * When marking a run finished, set this to 1 together with endDate and lastCompletedDate so
     * that the three agree.
     */
    public void setIsCompleted(int isCompleted) {
        this.isCompleted = isCompleted;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getLastCompletedDate() {
        return lastCompletedDate;
    }

    public void setLastCompletedDate(Date lastCompletedDate) {
        this.lastCompletedDate = lastCompletedDate;
    }

    public long getPurifyTime() {
        return purifyTime;
    }
}
