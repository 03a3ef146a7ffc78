/*
 * Getters read the profile. Setters for name, signature, avatar, sex and notification let a local
 * copy follow the user's edits without a reload. id, account and points have no setters, so they
 * change only when a fresh copy is read.
 */
package com.belvarex.auto.guardianalliance.api.models.account;

import com.belvarex.auto.guardianalliance.api.models.BaseModel;

/**
 * The signed-in account as the server returns it.
 */
public class AccountInfo extends BaseModel {
    private static final long serialVersionUID = 1L;

    private int id;
    private String account;
    private String name;
    private String signature;
    /**
     * Storage key of the avatar image; empty or null for none.
     */
    private String avatar;
    /**
     * 0 unset, otherwise a 1-based index into R.array.sex_data.
     */
    private int sex;
    private int points;
    /**
     * Bit set of the notification switches, see SettingActivity.
     */
    private int notification;

    public int getId() {
        return id;
    }

    public String getAccount() {
        return account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getSex() {
        return sex;
    }

    /**
     * Keep to 0 or a valid 1-based index; for example, 2 picks the second entry of
     * R.array.sex_data.
     */
    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getPoints() {
        return points;
    }

    public int getNotification() {
        return notification;
    }

    /**
     * Replaces the whole bit set, so change one switch by OR-ing or masking the current value
     * rather than passing a single bit.
     */
    public void setNotification(int notification) {
        this.notification = notification;
    }
}
