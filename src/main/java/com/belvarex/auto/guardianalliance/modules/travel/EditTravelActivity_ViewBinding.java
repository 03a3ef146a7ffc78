/*
 * Finds the five views of EditTravelActivity by id within a root view and assigns them to its
 * fields, then sets those fields back to null on unbind. The root is either given directly or
 * taken from the activity window's decor view.
 */
package com.belvarex.auto.guardianalliance.modules.travel;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.contrarywind.view.WheelView;
import com.belvarex.auto.guardianalliance.R;

public class EditTravelActivity_ViewBinding implements Unbinder {
  private EditTravelActivity target;

  public EditTravelActivity_ViewBinding(EditTravelActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public EditTravelActivity_ViewBinding(EditTravelActivity target, View source) {
    this.target = target;

    // A required lookup fails with an error naming the field when its id is absent from the
    // layout.
    target.dateView = Utils.findRequiredView(source, R.id.date_view, "field 'dateView'");
    target.wheelViewH = Utils.findRequiredViewAsType(source, R.id.wheelviewH, "field 'wheelViewH'", WheelView.class);
    target.wheelViewM = Utils.findRequiredViewAsType(source, R.id.wheelviewM, "field 'wheelViewM'", WheelView.class);
    target.repeatView = Utils.findRequiredViewAsType(source, R.id.repeat_edit_view, "field 'repeatView'", EditText.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.name_edit_view, "field 'nameView'", EditText.class);
  }

  @Override
  public void unbind() {
    EditTravelActivity target = this.target;
    // A second unbind throws, and the target is cleared before its fields, so they are nulled only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateView = null;
    target.wheelViewH = null;
    target.wheelViewM = null;
    target.repeatView = null;
    target.nameView = null;
  }
}
