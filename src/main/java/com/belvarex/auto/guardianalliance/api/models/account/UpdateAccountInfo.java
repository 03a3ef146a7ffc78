/*
 * Body holding the four editable profile fields. After a successful send, the same values can be
 * copied into the AccountInfo copy through its matching setters.
 */
package com.belvarex.auto.guardianalliance.api.models.account;

import com.belvarex.auto.guardianalliance.api.models.BaseModel;

/**
 * Profile update request body.
 */
public class UpdateAccountInfo extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String name;
    private int sex;
    private String signature;
    private String avatar;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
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
}
