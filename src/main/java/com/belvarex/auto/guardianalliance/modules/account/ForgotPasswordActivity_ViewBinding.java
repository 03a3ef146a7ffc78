/*
 * Binds the password-reset screen's six views into the activity's fields by resource id and
 * releases them on unbind. Each lookup requires the view to be present with the given type, and
 * the search starts from the decor view when no source view is passed. unbind works only once: it
 * detaches the target before clearing the fields, and a second call throws IllegalStateException.
 */
package com.belvarex.auto.guardianalliance.modules.account;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvarex.auto.guardianalliance.R;

public class ForgotPasswordActivity_ViewBinding implements Unbinder {
  private ForgotPasswordActivity target;

  public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target, View source) {
    this.target = target;

    target.accountView = Utils.findRequiredViewAsType(source, R.id.account, "field 'accountView'", EditText.class);
    target.passwordView = Utils.findRequiredViewAsType(source, R.id.password, "field 'passwordView'", EditText.class);
    target.confirmPasswordView = Utils.findRequiredViewAsType(source, R.id.confirm_password, "field 'confirmPasswordView'", EditText.class);
    target.verificationCodeView = Utils.findRequiredViewAsType(source, R.id.verification_code, "field 'verificationCodeView'", EditText.class);
    target.sendCodeButton = Utils.findRequiredViewAsType(source, R.id.send_code_button, "field 'sendCodeButton'", Button.class);
    target.saveButton = Utils.findRequiredViewAsType(source, R.id.save_button, "field 'saveButton'", Button.class);
  }

  /**
   * Nulling the fields lets the activity's views be released, so the activity must not touch them
   * afterward.
   */
  @Override
  public void unbind() {
    ForgotPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.accountView = null;
    target.passwordView = null;
    target.confirmPasswordView = null;
    target.verificationCodeView = null;
    target.sendCodeButton = null;
    target.saveButton = null;
  }
}
