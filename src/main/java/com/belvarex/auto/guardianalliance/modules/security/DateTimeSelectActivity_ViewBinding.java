/*
 * Connects DateTimeSelectActivity's calendarView and timePicker to views found under a root, and
 * clears them again in unbind. The one-argument constructor searches the window's decor view, so
 * it must run after the content view is set.
 */
package com.belvarex.auto.guardianalliance.modules.security;

import android.view.View;
import android.widget.CalendarView;
import android.widget.TimePicker;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvarex.auto.guardianalliance.R;

/**
 * Assigns the calendar and time picker. Both layout variants (activity_date_time_select and
 * activity_date_time_select_old) must hold these ids; ok_button is looked up by the activity.
 */
public class DateTimeSelectActivity_ViewBinding implements Unbinder {
  private DateTimeSelectActivity target;

  public DateTimeSelectActivity_ViewBinding(DateTimeSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DateTimeSelectActivity_ViewBinding(DateTimeSelectActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field in its message, when calendar_view is absent
    // or is not a CalendarView.
    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendar_view, "field 'calendarView'", CalendarView.class);
    target.timePicker = Utils.findRequiredViewAsType(source, R.id.time_picker, "field 'timePicker'", TimePicker.class);
  }

  @Override
  public void unbind() {
    DateTimeSelectActivity target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.calendarView = null;
    target.timePicker = null;
  }
}
