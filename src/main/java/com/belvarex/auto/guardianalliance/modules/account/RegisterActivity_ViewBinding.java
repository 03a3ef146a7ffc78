/*
 * Connects the fields of RegisterActivity to the views of its layout and clears them again later.
 * The constructors look up each view by id and fail through ButterKnife's Utils when a required
 * view is missing or of the wrong type. unbind nulls every field so the activity no longer holds
 * the views.
 */
package com.belvarex.auto.guardianalliance.modules.account;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvarex.auto.guardianalliance.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  /**
   * Uses the window's decor view as the root, so the lookups search the whole activity layout.
   */
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    this.target = target;

    // Fields typed as plain View are looked up without a type check; the others are checked
    // against the class given.
    target.registerTitle = Utils.findRequiredView(source, R.id.registerTitle, "field 'registerTitle'");
    target.sendCodeButton = Utils.findRequiredViewAsType(source, R.id.send_code_button, "field 'sendCodeButton'", Button.class);
    target.accountView = Utils.findRequiredViewAsType(source, R.id.account, "field 'accountView'", EditText.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameView'", EditText.class);
    target.passwordView = Utils.findRequiredViewAsType(source, R.id.password, "field 'passwordView'", EditText.class);
    target.confirmPasswordView = Utils.findRequiredViewAsType(source, R.id.confirm_password, "field 'confirmPasswordView'", EditText.class);
    target.verificationCodeView = Utils.findRequiredViewAsType(source, R.id.verification_code, "field 'verificationCodeView'", EditText.class);
    target.registResultView = Utils.findRequiredView(source, R.id.regist_result, "field 'registResultView'");
    target.formView = Utils.findRequiredView(source, R.id.form, "field 'formView'");
    target.finishInfoView = Utils.findRequiredViewAsType(source, R.id.finish_info, "field 'finishInfoView'", TextView.class);
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // A second unbind call throws instead of doing nothing, because the first call already cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.registerTitle = null;
    target.sendCodeButton = null;
    target.accountView = null;
    target.nameView = null;
    target.passwordView = null;
    target.confirmPasswordView = null;
    target.verificationCodeView = null;
    target.registResultView = null;
    target.formView = null;
    target.finishInfoView = null;
  }
}
