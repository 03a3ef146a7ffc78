/*
 * Renders each CSInfo in the list as a row inflated from cs_item, whose image shows one of two
 * drawables depending on whether that entry reports itself online.
 */
package com.belvarex.auto.guardianalliance.modules.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.belvarex.auto.guardianalliance.R;
import com.belvarex.auto.guardianalliance.api.models.CSInfo;

import java.util.List;

public class CSAdapter extends ArrayAdapter<CSInfo> {

    public CSAdapter(Context context, int resource, List<CSInfo> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CSInfo csInfo = getItem(position);

        // A new row is inflated on every call, because convertView is never reused, so each row
        // shown while scrolling builds a fresh view hierarchy.
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.cs_item, parent, false
        );

        BitmapDescriptor bitmapDescriptor = null;
        // Online entries get cs_online and all others cs_offline; the drawable is loaded as a
        // map-library BitmapDescriptor and its bitmap is handed to the row's ImageView.
        if (csInfo.isOnline()) {
            bitmapDescriptor =  BitmapDescriptorFactory.fromResource(R.drawable.cs_online);
        } else {
            bitmapDescriptor =  BitmapDescriptorFactory.fromResource(R.drawable.cs_offline);

        }
        ((ImageView)view.findViewById(R.id.image)).setImageBitmap(bitmapDescriptor.getBitmap());
        return view;
    }
}
