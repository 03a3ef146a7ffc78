/*
 * Read-only reply. Check isSuccess before using getTokenInfo or getAccountInfo, which stay null on
 * failure.
 */
package com.belvarex.auto.guardianalliance.api.models.account;

import com.belvarex.auto.guardianalliance.api.models.BaseModel;

/**
 * Sign-in answer; the token and account are set only on success.
 */
public class LoginResult extends BaseModel {
    private static final long serialVersionUID = 1L;

    private boolean success;
    private String message;
    private TokenInfo tokenInfo;
    private AccountInfo accountInfo;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public TokenInfo getTokenInfo() {
        return tokenInfo;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }
}
