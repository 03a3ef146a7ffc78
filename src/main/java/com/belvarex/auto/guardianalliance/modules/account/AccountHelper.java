/*
 * Keeps the signed-in account and its access token in one process-wide instance, and restores both
 * from serialized storage the first time getInstance is called. updateAccount and updateToken
 * replace the in-memory values and write them back under the same storage names the constructor
 * reads, so the next launch restores them. updateAccount also sends a local ACTION_UPDATE_ACCOUNT
 * broadcast. Signed-in state depends only on the token: isSigned is true when the token string is
 * non-empty.
 */
package com.belvarex.auto.guardianalliance.modules.account;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belvarex.auto.guardianalliance.App;
import com.belvarex.auto.guardianalliance.api.models.account.AccountInfo;
import com.belvarex.auto.guardianalliance.api.models.account.TokenInfo;
import com.belvarex.auto.guardianalliance.device.DeviceHelper;
import com.belvarex.auto.guardianalliance.utilitys.SerializHelper;
import com.belvarex.auto.guardianalliance.utilitys.StringUtil;

import java.util.Date;

public class AccountHelper {

    /**
     * Local broadcast action sent after a non-null account is stored, for listeners that react to
     * account changes.
     */
    public static final String ACTION_UPDATE_ACCOUNT = "com.belvarex.auto.guardianalliance.ACTION_UPDATE_ACCOUNT";
    private static final String TAG = "DeviceHelper";
    private static AccountHelper instance = null;

    private AccountInfo accountInfo;
    private String token;
    private String tokenType;
    private Date tokenExpireDate;

    /**
     * 获得账户帮助类实例.
     */
    public static AccountHelper getInstance() {
        // double check
        if (instance == null) {
            synchronized (DeviceHelper.class) {
                if (instance == null) {
                    instance = new AccountHelper();
                }
            }
        }

        return instance;
    }

    private AccountHelper() {
        // Reads back what updateAccount and updateToken saved; a null token object leaves all
        // three token fields null, so isSigned is false.
        accountInfo = SerializHelper.readObject("data.account");
        doUpdateToken(SerializHelper.readObject("data.token"));
    }

    public void updateAccount(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
        // A null account clears the in-memory value, but sends no broadcast and leaves the stored
        // copy untouched.
        if (accountInfo == null) return;
        Intent intent = new Intent(ACTION_UPDATE_ACCOUNT);
        LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(intent);
        SerializHelper.saveObject(accountInfo, "data.account");
    }

    public void updateToken(TokenInfo tokenInfo) {
        doUpdateToken(tokenInfo);
        // Unlike updateAccount, this saves even when tokenInfo is null.
        SerializHelper.saveObject(tokenInfo, "data.token");
    }

    /**
     * Copies the three token fields out of the object, or nulls all of them together, so they
     * never come from different tokens.
     */
    private void doUpdateToken(TokenInfo tokenInfo) {
        if (tokenInfo == null) {
            this.token = null;
            this.tokenType = null;
            this.tokenExpireDate = null;
        } else {
            this.token = tokenInfo.getToken();
            this.tokenType = tokenInfo.getTokenType();
            this.tokenExpireDate = tokenInfo.getTokenExpireDate();
        }
    }

    public boolean isSigned(){
        return !StringUtil.isEmpty(token);
    }

    public int getId() {
        // Returns 0 rather than failing when no account is loaded.
        if (accountInfo == null) return 0;
        return accountInfo.getId();
    }

    public String getAccount() {
        if (accountInfo == null) return null;
        return accountInfo.getAccount();
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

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
