/*
 * Request body that a caller fills field by field through setters and can read back before
 * sending. Fields left null are written as JSON null or skipped, depending on how Gson is
 * configured.
 */
package com.belvarex.auto.guardianalliance.api.models.account;

import com.belvarex.auto.guardianalliance.api.models.BaseModel;

/**
 * Change-password request body.
 */
public class ForgotPasswordParameter extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String account;
    private String password;
    private String verificationCode;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
}
