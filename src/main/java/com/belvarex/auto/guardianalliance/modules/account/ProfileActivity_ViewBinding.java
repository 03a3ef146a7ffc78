/*
 * Connects a ProfileActivity's seven view fields (account name, signature, avatar, device list,
 * progress bar, no-device text and device title) to the views with matching ids. The one-argument
 * constructor searches the activity window's decor view; the two-argument one searches the given
 * source view. unbind clears every bound field and the held target, so later access to those
 * fields sees null.
 */
package com.belvarex.auto.guardianalliance.modules.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvarex.auto.guardianalliance.R;

public class ProfileActivity_ViewBinding implements Unbinder {
  private ProfileActivity target;

  public ProfileActivity_ViewBinding(ProfileActivity target) {
    // Uses the whole window as the search root, so views anywhere in the content layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public ProfileActivity_ViewBinding(ProfileActivity target, View source) {
    this.target = target;

    // Each lookup goes through findRequiredViewAsType, which takes the view id, a field
    // description and the expected view class, so an id missing from the layout or a view of
    // another type fails at binding time.
    target.accountNameView = Utils.findRequiredViewAsType(source, R.id.account_name, "field 'accountNameView'", TextView.class);
    target.accountSignatureView = Utils.findRequiredViewAsType(source, R.id.account_signature, "field 'accountSignatureView'", TextView.class);
    target.accountAvatarView = Utils.findRequiredViewAsType(source, R.id.account_avatar, "field 'accountAvatarView'", ImageView.class);
    target.deviceList = Utils.findRequiredViewAsType(source, R.id.device_list, "field 'deviceList'", ListView.class);
    target.deviceListProgressBar = Utils.findRequiredViewAsType(source, R.id.device_list_progress_bar, "field 'deviceListProgressBar'", ProgressBar.class);
    target.noDeviceTextView = Utils.findRequiredViewAsType(source, R.id.no_device_text_view, "field 'noDeviceTextView'", TextView.class);
    target.deviceTitleView = Utils.findRequiredViewAsType(source, R.id.device_title_text_view, "field 'deviceTitleView'", TextView.class);
  }

  @Override
  public void unbind() {
    ProfileActivity target = this.target;
    // The target is cleared before the fields, so a second unbind call finds it null and throws
    // instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.accountNameView = null;
    target.accountSignatureView = null;
    target.accountAvatarView = null;
    target.deviceList = null;
    target.deviceListProgressBar = null;
    target.noDeviceTextView = null;
    target.deviceTitleView = null;
  }
}
