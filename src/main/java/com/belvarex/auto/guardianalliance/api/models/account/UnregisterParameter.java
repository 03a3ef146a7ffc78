/*
 * Single-field body. A new instance holds a null code, so call setVerificationCode before sending.
 */
package com.belvarex.auto.guardianalliance.api.models.account;

import com.belvarex.auto.guardianalliance.api.models.BaseModel;

/**
 * Delete-account request body.
 */
public class UnregisterParameter extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String verificationCode;

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
}
