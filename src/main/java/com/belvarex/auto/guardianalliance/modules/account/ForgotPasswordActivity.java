/*
 * Resets a password in two steps: the user requests a verification code for an account, then
 * submits the account, a new password typed twice, and the code. A signed-in user's account is
 * filled in and locked; otherwise the last account saved through setValue is prefilled. After a
 * code is sent, a Handler-driven countdown shows the seconds left on the send button and keeps it
 * disabled until the count reaches zero or the screen stops. Saving validates the form with
 * checkInput, shows progress and calls changePassword. On success it finishes with RESULT_OK once
 * the confirmation dialog is dismissed.
 */
package com.belvarex.auto.guardianalliance.modules.account;

import android.content.DialogInterface;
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

import com.belvarex.auto.guardianalliance.BaseActivity;
import com.belvarex.auto.guardianalliance.R;
import com.belvarex.auto.guardianalliance.api.ApiCallback;
import com.belvarex.auto.guardianalliance.api.ServiceUtil;
import com.belvarex.auto.guardianalliance.api.models.OperationResult;
import com.belvarex.auto.guardianalliance.api.models.account.ForgotPasswordParameter;
import com.belvarex.auto.guardianalliance.utilitys.StringUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ForgotPasswordActivity";

    /**
     * Non-null only while a countdown is running; onStop and the runnable's final tick both use it
     * as the signal to clean up.
     */
    Handler codeHandler;
    Runnable codeRunnable;
    /**
     * Seconds left in the countdown, reset to 60 each time a code is sent successfully.
     */
    int codeTimerCount = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        ButterKnife.bind(this);

        if (AccountHelper.getInstance().isSigned()) {
            accountView.setText(AccountHelper.getInstance().getAccount());
            accountView.setEnabled(false);
        } else {
            // Prefills from the value stored when a code was last requested.
            accountView.setText(getValue("account"));
        }

        saveButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);

        verificationCodeView.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // The keyboard's done action, or an enter key reported as IME_NULL, submits the
                // form just like the save button.
                if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                    attemptSave();
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_button:
                attemptSave();
                break;
            case R.id.send_code_button:
                sendCode();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 停止计时
        if (codeHandler != null) {
            // Cancels the pending tick and restores the button, so on return the screen shows a
            // usable send button rather than a frozen count.
            codeHandler.removeCallbacks(codeRunnable);
            codeHandler = null;
            codeRunnable = null;
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText(R.string.action_send_code);
        }
    }

    @BindView(R.id.account)
    EditText accountView;

    @BindView(R.id.password)
    EditText passwordView;

    @BindView(R.id.confirm_password)
    EditText confirmPasswordView;

    @BindView(R.id.verification_code)
    EditText verificationCodeView;

    @BindView(R.id.send_code_button)
    Button sendCodeButton;

    @BindView(R.id.save_button)
    Button saveButton;

    /**
     * 发送验证码
     */
    private void sendCode() {
        String account = accountView.getText().toString();  // 账号
        // Only the account is checked here; the other fields matter only when saving.
        if (!StringUtil.isValidAccount(account)) {
            accountView.setError(getString(R.string.error_invalid_account));
            accountView.requestFocus();
            return;
        }

        // 保存账号
        setValue("account", account);

        // 调用API发送验证码
        sendCodeButton.setEnabled(false);
        // The button stays disabled while the request is in flight, so repeated taps cannot send
        // duplicate requests, and each failure path enables it again.
        ServiceUtil.apiService().sendVerificationCode(account).enqueue(ApiCallback.callback(new Callback<OperationResult>() {
            @Override
            public void onResponse(Call<OperationResult> call, Response<OperationResult> response) {
                // 处理业务错误
                if (!response.body().isSuccess()) {
                    // A business failure shows the server message and lets the user retry right
                    // away, without a countdown.
                    showToast(response.body().getMessage());
                    sendCodeButton.setEnabled(true);
                    return;
                }

                showToast(response.body().getMessage());

                // 开始计时
                codeHandler = new Handler();
                codeRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Each tick shows the current count, decrements it and reschedules itself
                        // one second later. Starting from 60, the button shows 60 down to 1 over
                        // about 60 seconds, and the tick that finds 0 restores the label and
                        // clears the handler.
                        if (codeTimerCount == 0) {
                            codeHandler.removeCallbacks(codeRunnable);
                            codeHandler = null;
                            codeRunnable = null;
                            sendCodeButton.setEnabled(true);
                            sendCodeButton.setText(R.string.action_send_code);
                        } else {
                            sendCodeButton.setText(codeTimerCount + "");
                            --codeTimerCount;
                            codeHandler.postDelayed(this, 1000);
                        }
                    }
                };
                // The first tick runs after 100 ms, so the count appears almost at once.
                codeTimerCount = 60;
                codeHandler.postDelayed(codeRunnable, 100);
            }

            @Override
            public void onFailure(Call<OperationResult> call, Throwable t) {
                t.printStackTrace();
                // A network or conversion failure shows a generic error string and enables the
                // button again.
                showToast(R.string.error_field_required);
                sendCodeButton.setEnabled(true);
            }
        }));

    }

    /**
     * 尝试保存
     */
    private void attemptSave() {
        // Ignores submits while a save request is already showing progress, such as a second enter
        // press.
        if (isInProgress()) {
            return;
        }

        // 重置错误
        accountView.setError(null);
        passwordView.setError(null);
        confirmPasswordView.setError(null);
        verificationCodeView.setError(null);

        // Validation runs on the parameter object built from the fields and stops at the first bad
        // field.
        ForgotPasswordParameter model = toModel();

        if (!checkInput(model)) return;

        // 显示一个转圈的进度
        showProgress();

        // 调用API修改密码
        ServiceUtil.apiService().changePassword(model).enqueue(ApiCallback.callback(new Callback<OperationResult>() {
            @Override
            public void onResponse(Call<OperationResult> call, Response<OperationResult> response) {
                // Progress is hidden first on every outcome, so the form is usable again.
                hideProgress();
                // 处理业务错误
                if (!response.body().isSuccess()) {
                    showToast(response.body().getMessage());
                    return;
                }

                Log.d(TAG, "修改密码成功");

                // 提示用户，然后退出
                alert(R.string.tip_change_password_success, new DialogInterface.OnDismissListener() {
                    // Finishing waits until the dialog is dismissed, so the user sees the
                    // confirmation first.
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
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
     * Checks the fields in screen order and focuses the first invalid one with its error: a valid
     * account, a password of at least 6 characters, a confirmation equal to the password, and a
     * code of at least 4 characters. For example, password abc123 with confirmation abc124 passes
     * the length check but fails the match.
     */
    private boolean checkInput(ForgotPasswordParameter model) {
        // 检查账号
        if (!StringUtil.isValidAccount(model.getAccount())) {
            accountView.requestFocus();
            accountView.setError(getString(R.string.error_invalid_account));
            return false;
        }
        if (model.getPassword().length() < 6) {
            passwordView.requestFocus();
            passwordView.setError(getString(R.string.error_invalid_password));
            return false;
        }
        if (!confirmPasswordView.getText().toString().equals(model.getPassword())) {
            confirmPasswordView.requestFocus();
            confirmPasswordView.setError(getString(R.string.error_invalid_confirm_password));
            return false;
        }
        if (model.getVerificationCode().length() < 4) {
            verificationCodeView.requestFocus();
            verificationCodeView.setError(getString(R.string.error_invalid_code));
            return false;
        }
        return true;
    }


    /**
     * Copies the account, password and code text; the confirmation field is read directly by
     * checkInput and never sent.
     */
    private ForgotPasswordParameter toModel() {
        ForgotPasswordParameter parameter = new ForgotPasswordParameter();
        parameter.setAccount(accountView.getText().toString());
        parameter.setPassword(passwordView.getText().toString());
        parameter.setVerificationCode(verificationCodeView.getText().toString());
        return parameter;
    }
}
