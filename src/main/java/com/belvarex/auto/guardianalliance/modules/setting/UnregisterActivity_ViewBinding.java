/*
 * Fills UnregisterActivity's three @BindView fields from view ids and clears them again in unbind.
 * The one-argument constructor searches the activity's decor view. findRequiredViewAsType throws
 * if an id is missing or if the view has a different type.
 */
package com.belvarex.auto.guardianalliance.modules.setting;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvarex.auto.guardianalliance.R;

public class UnregisterActivity_ViewBinding implements Unbinder {
  private UnregisterActivity target;

  public UnregisterActivity_ViewBinding(UnregisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UnregisterActivity_ViewBinding(UnregisterActivity target, View source) {
    this.target = target;

    target.verificationCodeView = Utils.findRequiredViewAsType(source, R.id.verification_code, "field 'verificationCodeView'", EditText.class);
    target.sendCodeButton = Utils.findRequiredViewAsType(source, R.id.send_code_button, "field 'sendCodeButton'", Button.class);
    target.deleteButton = Utils.findRequiredViewAsType(source, R.id.delete_button, "field 'deleteButton'", Button.class);
  }

  @Override
  public void unbind() {
    UnregisterActivity target = this.target;
    // Because target is nulled after the first call, a second unbind throws instead of clearing
    // anything again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.verificationCodeView = null;
    target.sendCodeButton = null;
    target.deleteButton = null;
  }
}
