/*
 * Read-only token data. tokenExpireDate is a java.util.Date, so its JSON form must be one that the
 * Gson date handling in use can parse.
 */
package com.belvarex.auto.guardianalliance.api.models.account;

import com.belvarex.auto.guardianalliance.api.models.BaseModel;

import java.util.Date;

/**
 * The token issued at sign-in.
 */
public class TokenInfo extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String token;
    private String tokenType;
    private Date tokenExpireDate;

    public String getToken() {
        return token;
    }

    public String getTokenType() {
        return tokenType;
    }

    public Date getTokenExpireDate() {
        return tokenExpireDate;
    }
}
