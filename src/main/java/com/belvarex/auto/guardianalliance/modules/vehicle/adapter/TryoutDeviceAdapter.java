/*
 * Builds each row of the trial-device list from a TryoutDeviceInfo: the licence, or a placeholder
 * when it is empty, then the identifier and the bind count filled into a string resource. Each
 * call inflates tryout_list_item and fills its three text views.
 */
package com.belvarex.auto.guardianalliance.modules.vehicle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belvarex.auto.guardianalliance.R;
import com.belvarex.auto.guardianalliance.api.models.device.TryoutDeviceInfo;
import com.belvarex.auto.guardianalliance.utilitys.StringUtil;

import java.util.List;

public class TryoutDeviceAdapter extends ArrayAdapter<TryoutDeviceInfo> {

    public TryoutDeviceAdapter(Context context, int resource, List<TryoutDeviceInfo> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TryoutDeviceInfo deviceInfo = getItem(position);
        // 创建列表项视图
        convertView = LayoutInflater.from(getContext()).inflate(R.layout.tryout_list_item, parent, false);

        String license = deviceInfo.getLicense();
        // A null or empty licence is replaced by the empty_license string so the main line is
        // never blank.
        if(StringUtil.isEmpty(license)) {
            license = getContext().getString(R.string.empty_license);
        }
        ((TextView) convertView.findViewById(R.id.item_text)).setText(license);
        ((TextView) convertView.findViewById(R.id.item_sub_text)).setText(deviceInfo.getIdentifier());
        // The tryout_bind_count resource is used as a format pattern whose only argument is the
        // count; a count of 3 is filled into that pattern.
        String countText = String.format(getContext().getString(R.string.tryout_bind_count), deviceInfo.getBindCount());
        ((TextView) convertView.findViewById(R.id.item_right_text)).setText(countText);

        return convertView;
    }
}
