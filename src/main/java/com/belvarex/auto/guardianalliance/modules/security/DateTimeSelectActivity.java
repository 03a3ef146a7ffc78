/*
 * Lets the user pick a date and time, and returns the choice as epoch milliseconds. onCreate seeds
 * currentCalendar from the DATE_KEY extra and shows it in a calendar and a 24-hour time picker;
 * tapping a day updates only the calendar's date fields. Pressing OK or the title bar's right
 * button merges the picker's hour and minute into that calendar, returns the result under DATE_KEY
 * with RESULT_OK, and finishes the activity.
 */
package com.belvarex.auto.guardianalliance.modules.security;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CalendarView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvarex.auto.guardianalliance.BaseActivity;
import com.belvarex.auto.guardianalliance.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.Calendar;
import java.util.Date;

public class DateTimeSelectActivity extends BaseActivity {

    /**
     * Serves as the key for both the incoming extra and the result extra, whose value is
     * milliseconds since the epoch.
     */
    public static final String DATE_KEY = "date";

    private static final String TAG = "DateTimeSelectActivity";

    @BindView(R.id.calendar_view)
    CalendarView calendarView;

    @BindView(R.id.time_picker)
    TimePicker timePicker;

    /**
     * 当前显示的日期时间
     */
    final Calendar currentCalendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is chosen by API level: M and above uses activity_date_time_select, and older
        // versions use the _old layout. Both layouts must contain calendar_view, time_picker and
        // ok_button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setContentView(R.layout.activity_date_time_select);
        } else {
            setContentView(R.layout.activity_date_time_select_old);
        }

        ButterKnife.bind(this);

        Intent intent = getIntent();
        // Without the extra the time defaults to 0, so the calendar starts at the epoch.
        long time = intent.getLongExtra(DATE_KEY, 0);

        currentCalendar.setTimeInMillis(time);
        // Days after the moment the screen opened cannot be picked.
        calendarView.setMaxDate(System.currentTimeMillis());
        calendarView.setOnDateChangeListener((view, year, month, dayOfMonth)-> {
            // Only year, month (zero-based, as Calendar expects) and day change here. The hour and
            // minute are overwritten from the picker in getDate.
            currentCalendar.set(year, month, dayOfMonth);
        });

        timePicker.setIs24HourView(true);

        showDate();

        findViewById(R.id.ok_button).setOnClickListener((button) -> makeResult());


    }

    private void showDate() {
        // This sends the seeded calendar value to both widgets once, after binding.
        if (calendarView != null && timePicker != null) {
            calendarView.setDate(currentCalendar.getTime().getTime());
            timePicker.setCurrentHour(currentCalendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(currentCalendar.get(Calendar.MINUTE));
        }
    }

    private Date getDate() {
        // The picker has no change listener, so its hour and minute are read only here, when the
        // result is built.
        currentCalendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
        currentCalendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());

        return currentCalendar.getTime();
    }

    private void makeResult() {
        Date date = getDate();

        Intent data = new Intent();
        data.putExtra(DATE_KEY, date.getTime());
        setResult(RESULT_OK, data);

        finish();
    }

    @Override
    public void onTitleBarClicked(View v, int action, String extra) {
        // The right title button acts like OK; every other action falls back to the base
        // activity's handling.
        if (action == CommonTitleBar.ACTION_RIGHT_BUTTON) {
            makeResult();
        } else {
            super.onTitleBarClicked(v, action, extra);
        }
    }
}
