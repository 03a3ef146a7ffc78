/*
 * Lets the signed-in user delete their account after confirming with a verification code. sendCode
 * requests a code for the stored account. On success it turns the send button into a countdown
 * driven by codeHandler and codeRunnable, and onStop cancels the countdown and restores the
 * button. attemptSave runs from the delete button or the keyboard's done action: it reads the
 * code, checks its length and asks for confirmation, then calls doUnregister. doUnregister sends
 * the request and, once the user dismisses the success alert, clears the stored login and restarts
 * at LoginActivity.
 */
package com.belvarex.auto.guardianalliance.modules.setting;

import android.content.DialogInterface;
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

import com.blankj.utilcode.util.ActivityUtils;
import com.belvarex.auto.guardianalliance.BaseActivity;
import com.belvarex.auto.guardianalliance.R;
import com.belvarex.auto.guardianalliance.api.ApiCallback;
import com.belvarex.auto.guardianalliance.api.ServiceUtil;
import com.belvarex.auto.guardianalliance.api.models.OperationResult;
import com.belvarex.auto.guardianalliance.api.models.account.UnregisterParameter;
import com.belvarex.auto.guardianalliance.modules.account.AccountHelper;
import com.belvarex.auto.guardianalliance.modules.account.LoginActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UnregisterActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "UnregisterActivity";
    @BindView(R.id.verification_code)
    EditText verificationCodeView;
    @BindView(R.id.send_code_button)
    Button sendCodeButton;
    @BindView(R.id.delete_button)
    Button deleteButton;

    /**
     * Countdown state. A non-null codeHandler means a countdown is running, and the handler and
     * the runnable are always cleared together.
     */
    Handler codeHandler;
    Runnable codeRunnable;
    /**
     * Seconds shown on the send button. It is reset to 60 each time a code is sent successfully.
     */
    int codeTimerCount = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unregister);
        // Must run before the listeners below, because it fills the @BindView fields through
        // UnregisterActivity_ViewBinding.
        ButterKnife.bind(this);

        deleteButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        verificationCodeView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // The done action, or IME_NULL from an Enter key, submits just like the delete
                // button. Other actions return false and get the default handling.
                if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                    attemptSave();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete_button:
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
        // Cancels the pending tick so it won't touch the button after the activity stops. It also
        // re-enables the button so a new code can be requested on return.
        if (codeHandler != null) {
            codeHandler.removeCallbacks(codeRunnable);
            codeHandler = null;
            codeRunnable = null;
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText(R.string.action_send_code);
        }
    }

    private void sendCode() {
        String account = AccountHelper.getInstance().getAccount();
        // The button is disabled at once so repeated taps can't send more requests. It is enabled
        // again on failure, on a rejected request, or when the countdown ends.
        sendCodeButton.setEnabled(false);
        ServiceUtil.apiService().sendVerificationCode(account)
                .enqueue(ApiCallback.callback(new Callback<OperationResult>() {
                    @Override
                    public void onResponse(Call<OperationResult> call, Response<OperationResult> response) {
                        if (!response.body().isSuccess()) {
                            showToast(response.body().getMessage());
                            sendCodeButton.setEnabled(true);
                        } else {
                            showToast(response.body().getMessage());
                            codeHandler = new Handler();
                            codeRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // Each tick shows the count, decrements it, and posts itself
                                    // again after 1 s. The first tick runs at 0.1 s and shows 60,
                                    // and the tick at 59.1 s shows 1. The tick at 60.1 s finds 0
                                    // and restores the button's label.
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
                            // Reset before the first post so that every new code starts a full
                            // 60-second countdown.
                            codeTimerCount = 60;
                            codeHandler.postDelayed(codeRunnable, 100);
                        }
                    }

                    @Override
                    public void onFailure(Call<OperationResult> call, Throwable t) {
                        t.printStackTrace();
                        showToast(R.string.error_field_required);
                        sendCodeButton.setEnabled(true);
                    }
                }));
    }

    private void attemptSave() {
        // Returns early while BaseActivity reports work in progress, so a repeated tap or Enter
        // doesn't start a second request.
        if (isInProgress()) {
            return;
        }

        // Reset errors.
        verificationCodeView.setError(null);

        // The code is read and checked before the dialog opens, so the lambda captures a model
        // that has already been validated.
        UnregisterParameter model = toModel();
        if (!checkInput(model)) {
            return;
        }

        // 弹出对话框确认
        confirm(R.string.tip_un_register_confirm, (dialogInterface, i) -> {
            if (i == DialogInterface.BUTTON_POSITIVE) {
                doUnregister(model);
            }
        });
    }

    private void doUnregister(UnregisterParameter model) {
        // The progress indicator stays up until one of the two callbacks hides it.
        showProgress();
        ServiceUtil.apiService().unRegister(model)
                .enqueue(ApiCallback.callback(new Callback<OperationResult>() {
                    @Override
                    public void onResponse(Call<OperationResult> call, Response<OperationResult> response) {
                        hideProgress();
                        if (!response.body().isSuccess()) {
                            showToast(response.body().getMessage());
                        } else {
                            Log.d(TAG, "注销成功");
                            // The local logout waits until the user dismisses the server's success
                            // message. It uses the same steps as SettingActivity.signOut: clear
                            // the token and the account, finish the activities, and open
                            // LoginActivity.
                            alert(response.body().getMessage(), (dialogInterface -> {
                                AccountHelper.getInstance().updateToken(null);
                                AccountHelper.getInstance().updateAccount(null);
                                ActivityUtils.finishAllActivities(false);
                                Intent intent= new Intent(getApplicationContext(), LoginActivity.class);
                                startActivity(intent);
                            }));
                        }
                    }

                    @Override
                    public void onFailure(Call<OperationResult> call, Throwable t) {
                        t.printStackTrace();
                        hideProgress();
                        showToast(R.string.error_field_required);
                    }
                }));
    }

    // 检查输入的合法性
    private boolean checkInput(UnregisterParameter model) {
        // Only the length is checked here. A code shorter than 4 characters, such as "123", moves
        // focus to the field and shows an error, and whether the code is correct is left to the
        // server.
        if (model.getVerificationCode().length() < 4) {
            verificationCodeView.requestFocus();
            verificationCodeView.setError(getString(R.string.error_invalid_code));
            return false;
        }
        return true;
    }

    private UnregisterParameter toModel() {
        UnregisterParameter model = new UnregisterParameter();
        // The text is taken exactly as typed, so spaces count toward the length check.
        model.setVerificationCode(verificationCodeView.getText().toString());
        return model;
    }
}
