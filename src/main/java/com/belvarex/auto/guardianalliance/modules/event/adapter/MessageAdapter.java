/*
 * Renders each EventInfo as a row showing a localized event label, the event message and its
 * formatted date, with the label chosen from the event type string.
 */
package com.belvarex.auto.guardianalliance.modules.event.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvarex.auto.guardianalliance.R;
import com.belvarex.auto.guardianalliance.api.models.event.EventInfo;
import com.belvarex.auto.guardianalliance.utilitys.DateUtil;

import java.util.List;

public class MessageAdapter extends ArrayAdapter<EventInfo> {

  public MessageAdapter(@NonNull Context context, int resource, @NonNull List<EventInfo> objects) {
    super(context, resource, objects);
  }

  @NonNull
  @Override
  public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
    EventInfo eventInfo = getItem(position);
    // A new row is inflated on every call, and the layout is fixed here rather than taken from the
    // resource passed to the constructor.
    View v = LayoutInflater.from(getContext()).inflate(R.layout.message_list_item, parent, false);
    String eventName = "";
    // Only "event.scratch" and "event.collide" get their own labels; any other type, for example
    // "event.alarm", falls back to the alarm label.
    if (eventInfo.getType().equals("event.scratch")) {
      eventName = getContext().getString(R.string.scratch_event);
    } else if (eventInfo.getType().equals("event.collide")) {
      eventName = getContext().getString(R.string.collision_event);
    } else {
      eventName = getContext().getString(R.string.alarm_event);
    }

    TextView tv = v.findViewById(R.id.item_text);
    tv.setText(eventName);

    TextView ts = v.findViewById(R.id.item_sub_text);
    ts.setText(eventInfo.getMessage());

    TextView tr = v.findViewById(R.id.item_right_text);
    tr.setText(DateUtil.formatDate(eventInfo.getEventDate()));

    return v;
  }
}
