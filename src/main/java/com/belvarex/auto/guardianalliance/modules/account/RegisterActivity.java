/*
 * Runs the sign-up screen, where the user enters an account, name, password twice and a
 * verification code, asks the server to send the code, and submits the registration. sendCode
 * checks the account and requests the code. On success it turns the send button into a 60-second
 * countdown driven by codeHandler and codeRunnable, which onStop cancels. attemptRegister builds a
 * RegisterParameter with toModel, checks it with checkInput and posts it. On success
 * updateToSuccess swaps the form for a result panel, whose finish button returns the account and
 * password to the caller.
 */
package com.belvarex.auto.guardianalliance.modules.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.belvarex.auto.guardianalliance.R;
import com.belvarex.auto.guardianalliance.api.ApiCallback;
import com.belvarex.auto.guardianalliance.api.ServiceUtil;
import com.belvarex.auto.guardianalliance.api.models.OperationResult;
import com.belvarex.auto.guardianalliance.api.models.account.RegisterParameter;
import com.belvarex.auto.guardianalliance.utilitys.StringUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "RegisterActivity";

    @BindView(R.id.registerTitle)
    View registerTitle;

    @BindView(R.id.send_code_button)
    Button sendCodeButton;

    @BindView(R.id.account)
    EditText accountView;

    @BindView(R.id.name)
    EditText nameView;

    @BindView(R.id.password)
    EditText passwordView;

    @BindView(R.id.confirm_password)
    EditText confirmPasswordView;

    @BindView(R.id.verification_code)
    EditText verificationCodeView;

    @BindView(R.id.regist_result)
    View registResultView;

    @BindView(R.id.form)
    View formView;

    @BindView(R.id.finish_info)
    TextView finishInfoView;

    /**
     * Non-null only while a countdown is running; both the final tick and onStop remove the
     * pending callback and set this and codeRunnable back to null.
     */
    Handler codeHandler;

    Runnable codeRunnable;

    /**
     * Seconds left before the send button is enabled again; set back to 60 each time a code is
     * sent successfully.
     */
    int codeTimerCount = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);

        sendCodeButton.setOnClickListener(this);
        findViewById(R.id.sign_up_button).setOnClickListener(this);
        findViewById(R.id.finish_button).setOnClickListener(this);
        // Prefills the account that an earlier sendCode or attemptRegister stored with setValue
        // under the same "account" key.
        accountView.setText(getValue("account"));

        verificationCodeView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Submits on the keyboard's Done action and on IME_NULL, which is reported for the
                // Enter key; returning true consumes the event.
                if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                    attemptRegister();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Leaving the screen cancels a running countdown, so no tick fires while the screen is
        // stopped, and restores the button so a code can be requested again on return.
        if (codeHandler != null) {
            codeHandler.removeCallbacks(codeRunnable);
            codeHandler = null;
            codeRunnable = null;

            sendCodeButton.setEnabled(true);
            sendCodeButton.setText(R.string.action_send_code);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_code_button:
                sendCode();
                break;

            case R.id.sign_up_button:
                attemptRegister();
                break;

            case R.id.finish_button:
                finishRegister();
                break;
        }
    }

    private void sendCode() {
        String account = accountView.getText().toString();

        // An invalid account is rejected here, with no network call and without disabling the
        // button.
        if (!StringUtil.isValidAccount(account)) {
            accountView.setError(getString(R.string.error_invalid_account));
            accountView.requestFocus();
            return;
        }

        setValue("account", account);

        // Stays disabled until the server answers, so repeated taps cannot send several requests;
        // each path below either enables it again or starts the countdown.
        sendCodeButton.setEnabled(false);

        ServiceUtil.apiService()
                .sendVerificationCode(account)
                .enqueue(ApiCallback.callback(new Callback<OperationResult>() {
                    @Override
                    public void onResponse(Call<OperationResult> call, Response<OperationResult> response) {
                        // A refused request shows the server's message and enables the button
                        // straight away, with no countdown.
                        if (!response.body().isSuccess()) {
                            showToast(response.body().getMessage());
                            sendCodeButton.setEnabled(true);
                            return;
                        }

                        showToast(response.body().getMessage());

                        // Count down on the button once per second until the code can be requested again
                        codeHandler = new Handler();
                        codeRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // Trace: the first run, 100 ms after posting, shows 60 and leaves
                                // 59. Each later run, one second apart, shows the next value, so 1
                                // appears at about 59.1 s. The run at about 60.1 s finds 0, stops
                                // and enables the button.
                                if (codeTimerCount == 0) {
                                    codeHandler.removeCallbacks(codeRunnable);
                                    codeHandler = null;
                                    codeRunnable = null;

                                    sendCodeButton.setEnabled(true);
                                    sendCodeButton.setText(R.string.action_send_code);
                                } else {
                                    sendCodeButton.setText("" + codeTimerCount);
                                    codeTimerCount--;

                                    codeHandler.postDelayed(codeRunnable, 1000);
                                }
                            }
                        };

                        // Set before the first post because an earlier countdown ends at 0, and
                        // one cut short by onStop leaves a partial count.
                        codeTimerCount = 60;
                        codeHandler.postDelayed(codeRunnable, 100);
                    }

                    @Override
                    public void onFailure(Call<OperationResult> call, Throwable t) {
                        t.printStackTrace();
                        // A transport failure enables the button again so the user can retry at
                        // once.
                        showToast(R.string.error_field_required);
                        sendCodeButton.setEnabled(true);
                    }
                }));
    }

    private void attemptRegister() {
        // Returns at once while isInProgress reports true. showProgress runs just before the
        // request and hideProgress in both callbacks, so a second submission from the button or
        // the keyboard action is ignored meanwhile.
        if (isInProgress()) {
            return;
        }

        // Clears errors left on these four fields by an earlier attempt before checking again.
        accountView.setError(null);
        passwordView.setError(null);
        confirmPasswordView.setError(null);
        verificationCodeView.setError(null);

        // toModel copies the current field texts, not yet checked, into a new RegisterParameter.
        RegisterParameter model = toModel();
        if (!checkInput(model)) {
            return;
        }

        // Stored before the request, so the account is remembered even if registration fails.
        setValue("account", model.getAccount());

        showProgress();

        ServiceUtil.apiService()
                .register(model)
                .enqueue(ApiCallback.callback(new Callback<OperationResult>() {
                    @Override
                    public void onResponse(Call<OperationResult> call, Response<OperationResult> response) {
                        hideProgress();

                        // A server-side refusal shows the returned message and leaves the form
                        // filled in for correction.
                        if (!response.body().isSuccess()) {
                            showToast(response.body().getMessage());
                            return;
                        }

                        Log.d(TAG, "用户注册成功");

                        updateToSuccess();
                    }

                    @Override
                    public void onFailure(Call<OperationResult> call, Throwable t) {
                        t.printStackTrace();
                        hideProgress();
                        showToast(R.string.error_field_required);
                    }
                }));
    }

    /**
     * Checks the fields in form order and stops at the first failure, focusing that field and
     * setting its error; returns true only if all five checks pass.
     */
    private boolean checkInput(RegisterParameter model) {
        if (!StringUtil.isValidAccount(model.getAccount())) {
            accountView.requestFocus();
            accountView.setError(getString(R.string.error_invalid_account));
            return false;
        }

        if (StringUtil.isEmpty(model.getName())) {
            nameView.requestFocus();
            nameView.setError(getString(R.string.error_invalid_name));
            return false;
        }

        // Passwords need at least 6 characters: "abc12" (5) fails, "abc123" passes.
        if (model.getPassword().length() < 6) {
            passwordView.requestFocus();
            passwordView.setError(getString(R.string.error_invalid_password));
            return false;
        }

        // Reads the confirmation field directly, since the RegisterParameter built by toModel does
        // not carry it.
        if (!confirmPasswordView.getText().toString().equals(model.getPassword())) {
            confirmPasswordView.requestFocus();
            confirmPasswordView.setError(getString(R.string.error_invalid_confirm_password));
            return false;
        }

        // Only a minimum of 4 characters is checked here; the code's content is left to the
        // server.
        if (model.getVerificationCode().length() < 4) {
            verificationCodeView.requestFocus();
            verificationCodeView.setError(getString(R.string.error_invalid_code));
            return false;
        }

        return true;
    }

    private RegisterParameter toModel() {
        RegisterParameter model = new RegisterParameter();
        model.setAccount(accountView.getText().toString());
        model.setPassword(passwordView.getText().toString());
        model.setName(nameView.getText().toString());
        // The account text also fills the phone number, so the same input is sent as both.
        model.setPhoneNumber(accountView.getText().toString());
        model.setVerificationCode(verificationCodeView.getText().toString());

        return model;
    }

    /**
     * Shows the finish message with the account filled into the info_register_finish format, hides
     * the keyboard, and swaps the form and title for the result panel.
     */
    private void updateToSuccess() {
        String account = accountView.getText().toString();
        String infoText = String.format(getString(R.string.info_register_finish), account);
        finishInfoView.setText(infoText);

        KeyboardUtils.hideSoftInput(this);

        // INVISIBLE rather than GONE, so the hidden views keep their layout space.
        formView.setVisibility(View.INVISIBLE);
        registerTitle.setVisibility(View.INVISIBLE);
        registResultView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the entered account and password to the starting activity with RESULT_OK, then
     * closes this screen.
     */
    private void finishRegister() {

        String account = accountView.getText().toString();
        String password = passwordView.getText().toString();

        Intent data = new Intent();
        data.putExtra("account", account);
        data.putExtra("password", password);
        setResult(RESULT_OK, data);
        finish();
    }
}
