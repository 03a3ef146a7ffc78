/*
 * Connects UpdateProfileActivity's fields to the views in its layout by id, checking each against
 * its declared widget type, and unbind clears them again.
 */
package com.belvarex.auto.guardianalliance.modules.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvarex.auto.guardianalliance.R;

public class UpdateProfileActivity_ViewBinding implements Unbinder {
  private UpdateProfileActivity target;

  public UpdateProfileActivity_ViewBinding(UpdateProfileActivity target) {
    // Searches from the window's decor view, the root of the whole activity.
    this(target, target.getWindow().getDecorView());
  }

  public UpdateProfileActivity_ViewBinding(UpdateProfileActivity target, View source) {
    this.target = target;

    // Each lookup fails at once when the id is missing or the view is not the stated type, so a
    // mismatched layout shows up as soon as the screen opens.
    target.accountView = Utils.findRequiredViewAsType(source, R.id.account, "field 'accountView'", TextView.class);
    target.accountNameView = Utils.findRequiredViewAsType(source, R.id.account_name, "field 'accountNameView'", TextView.class);
    target.accountSignatureView = Utils.findRequiredViewAsType(source, R.id.account_signature, "field 'accountSignatureView'", TextView.class);
    target.accountAvatarView = Utils.findRequiredViewAsType(source, R.id.account_avatar, "field 'accountAvatarView'", ImageView.class);
    target.accountSexView = Utils.findRequiredViewAsType(source, R.id.account_sex, "field 'accountSexView'", TextView.class);
    target.updateButton = Utils.findRequiredViewAsType(source, R.id.action_update, "field 'updateButton'", TextView.class);
  }

  @Override
  public void unbind() {
    UpdateProfileActivity target = this.target;
    // Throws on a second unbind, since the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.accountView = null;
    target.accountNameView = null;
    target.accountSignatureView = null;
    target.accountAvatarView = null;
    target.accountSexView = null;
    target.updateButton = null;
  }
}
