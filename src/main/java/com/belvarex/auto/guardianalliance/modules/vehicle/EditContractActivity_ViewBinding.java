/*
 * Connects EditContractActivity's two EditText fields to their views by id and clears them again.
 * The one-argument constructor searches the activity's decor view. unbind works once only, because
 * it nulls target and a second call then throws IllegalStateException.
 */
package com.belvarex.auto.guardianalliance.modules.vehicle;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvarex.auto.guardianalliance.R;

public class EditContractActivity_ViewBinding implements Unbinder {
  private EditContractActivity target;

  @UiThread
  public EditContractActivity_ViewBinding(EditContractActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditContractActivity_ViewBinding(EditContractActivity target, View source) {
    this.target = target;

    // Fails if the id is absent or is not an EditText; the quoted text names the field in that
    // error.
    target.contractNameView = Utils.findRequiredViewAsType(source, R.id.contract_name, "field 'contractNameView'", EditText.class);
    target.contractPhoneView = Utils.findRequiredViewAsType(source, R.id.contract_phone, "field 'contractPhoneView'", EditText.class);
  }

  @Override
  public void unbind() {
    EditContractActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contractNameView = null;
    target.contractPhoneView = null;
  }
}
