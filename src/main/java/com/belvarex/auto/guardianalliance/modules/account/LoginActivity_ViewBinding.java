/*
 * Connects a LoginActivity's account and password EditText fields to the views with matching ids,
 * looking them up in the window's decor view when no source view is given. unbind clears both
 * fields and the held target, so a second call throws IllegalStateException.
 */
package com.belvarex.auto.guardianalliance.modules.account;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvarex.auto.guardianalliance.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.passwordView = Utils.findRequiredViewAsType(source, R.id.password, "field 'passwordView'", EditText.class);
    target.accountView = Utils.findRequiredViewAsType(source, R.id.account, "field 'accountView'", EditText.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.passwordView = null;
    target.accountView = null;
  }
}
