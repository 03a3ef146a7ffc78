/*
 * Runs the login screen: it checks the typed account and password locally, then sends them with
 * the device identifier and model through the API service. On success it stores the returned token
 * and account info in AccountHelper, adds the account to a stored list of signed-in accounts, and
 * replaces itself with MainActivity. On entry, onCreate clears the stored account, token and
 * vehicle device and starts an app update check. The register screen is started for a result, and
 * its returned account and password fill the fields and start a login at once. A drop-down lists
 * the stored accounts and fills the account field.
 */
package com.belvarex.auto.guardianalliance.modules.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.KeyboardUtils;
import com.belvarex.auto.guardianalliance.BaseActivity;
import com.belvarex.auto.guardianalliance.MainActivity;
import com.belvarex.auto.guardianalliance.R;
import com.belvarex.auto.guardianalliance.api.ApiCallback;
import com.belvarex.auto.guardianalliance.api.ServiceUtil;
import com.belvarex.auto.guardianalliance.api.models.account.LoginParameter;
import com.belvarex.auto.guardianalliance.api.models.account.LoginResult;
import com.belvarex.auto.guardianalliance.device.DeviceHelper;
import com.belvarex.auto.guardianalliance.modules.vehicle.VehicleHelper;
import com.belvarex.auto.guardianalliance.utilitys.StringUtil;

import ezy.boost.update.UpdateManager;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "LoginActivity";
    /**
     * Request code for the register screen; onActivityResult handles only results carrying this
     * code and passes all others to the superclass.
     */
    private static final int REQUEST_CODE = 100;

    /**
     * Key of the stored list of accounts that have logged in successfully; the drop-down reads it
     * and each successful login may append to it.
     */
    private static final String SIGNED_ACCOUNTS_KEY = "signedAccounts";

    @BindView(R.id.account)
    EditText accountView;

    @BindView(R.id.password)
    EditText passwordView;

    /**
     * Kept in a field so the item click listener, created before show() returns the dialog, can
     * dismiss it after filling the account field.
     */
    private AlertDialog accountAlert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        // The keyboard's done action, or an enter key reported as IME_NULL, submits the same way
        // as the sign-in button; returning true consumes the event.
        passwordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        Button signInButton = findViewById(R.id.sign_in_button);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });

        findViewById(R.id.registerView).setOnClickListener(this);
        findViewById(R.id.forgotPasswordView).setOnClickListener(this);
        findViewById(R.id.account_drop_down).setOnClickListener(this);

        // Prefills the last account that passed local checks, which attemptLogin stores under
        // "account" before sending the request.
        accountView.setText(getValue("account"));

        // Each helper is given null for the account, token and device on every entry to this
        // screen, before any login is attempted here.
        AccountHelper.getInstance().updateAccount(null);
        AccountHelper.getInstance().updateToken(null);
        VehicleHelper.getInstance().updateDevice(null);

        UpdateManager.check(this);
    }

    private void attemptLogin() {
        // Ignores repeated submits while a request started by showProgress is still pending.
        if (isInProgress()) {
            return;
        }

        // Reset errors.
        accountView.setError(null);
        passwordView.setError(null);

        // Store values at the time of the login attempt.
        String account = accountView.getText().toString();
        String password = passwordView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid password.
        if (!isPasswordValid(password)) {
            passwordView.setError(getString(R.string.error_invalid_password));
            focusView = passwordView;
            cancel = true;
        }

        // Check for a valid account.
        if (!StringUtil.isValidAccount(account)) {
            accountView.setError(getString(R.string.error_field_required));
            focusView = accountView;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            // Saved before the request is sent, so the account is prefilled next time even if this
            // login fails.
            setValue("account", account);

            // Show a progress spinner, and kick off a background task to
            // perform the user login attempt.
            showProgress();

            DeviceHelper deviceHelper = DeviceHelper.getInstance();
            LoginParameter parameter = new LoginParameter();
            parameter.setAccount(account);
            parameter.setPassword(password);
            parameter.setDeviceId(deviceHelper.getIdentifier());
            parameter.setDeviceName(deviceHelper.getModel());

            // The progress indicator is hidden first on both callback paths, so a failed attempt
            // leaves the screen ready for another submit.
            ServiceUtil.apiService().login(parameter).enqueue(ApiCallback.callback(new Callback<LoginResult>() {
                @Override
                public void onResponse(Call<LoginResult> call, Response<LoginResult> response) {
                    hideProgress();
                    // A response whose success flag is false shows the server's message as the
                    // password field's error.
                    if (response.body().isSuccess()) {
                        AccountHelper.getInstance().updateToken(response.body().getTokenInfo());
                        AccountHelper.getInstance().updateAccount(response.body().getAccountInfo());

                        List<String> signedAccounts = getValues(SIGNED_ACCOUNTS_KEY);
                        // An account already in the list is not added again, so repeated logins
                        // with the same account keep one entry.
                        if (!signedAccounts.contains(account)) {
                            signedAccounts.add(account);
                            setValues(SIGNED_ACCOUNTS_KEY, signedAccounts);
                        }

                        KeyboardUtils.hideSoftInput(LoginActivity.this);
                        // Finishing before starting MainActivity takes the login screen off the
                        // back stack.
                        finish();
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                    } else {
                        passwordView.setError(response.body().getMessage());
                        passwordView.requestFocus();
                    }
                }

                @Override
                public void onFailure(Call<LoginResult> call, Throwable t) {
                    // Any request failure is shown as the incorrect-password error on the password
                    // field.
                    t.printStackTrace();
                    hideProgress();
                    passwordView.setError(getString(R.string.error_incorrect_password));
                    passwordView.requestFocus();
                }
            }));
        }
    }

    /**
     * Accepts any password of six or more characters: "12345" fails, "123456" passes.
     */
    private boolean isPasswordValid(String password) {
        return password.length() >= 6;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_CODE != requestCode) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        // A cancelled or failed register screen leaves the fields unchanged and starts no login.
        if (RESULT_OK != resultCode) {
            Log.d(TAG, "Activity返回失败，不处理。");
            return;
        }

        // The register screen returns the new credentials as "account" and "password" extras.
        accountView.setText(data.getStringExtra("account"));
        passwordView.setText(data.getStringExtra("password"));

        attemptLogin();
    }

    @Override
    public void onClick(View view) {
        // Register is started for a result so its credentials come back to onActivityResult;
        // forgot-password is started without one.
        switch (view.getId()) {
            case R.id.registerView:
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.forgotPasswordView:
                Intent forgotIntent = new Intent(this, ForgotPasswordActivity.class);
                startActivity(forgotIntent);
                break;
            case R.id.account_drop_down:
                showAccountList();
                break;
        }
    }

    private void showAccountList() {
        List<String> accounts = getValues(SIGNED_ACCOUNTS_KEY);
        // With no stored accounts an alert is shown instead of an empty dialog.
        if (accounts.size() <= 0) {
            alert(R.string.no_data);
            return;
        }

        // Copied into a final array so the click listener can index it; with stored accounts ["a",
        // "b"], tapping item 1 puts "b" in the account field.
        final String data[] = accounts.toArray(new String[accounts.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        accountAlert = builder.setItems(data, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String account = data[i];
                accountView.setText(account);
                accountAlert.dismiss();
            }
        }).setTitle(R.string.please_select).setNegativeButton(R.string.close, null).show();
    }
}
