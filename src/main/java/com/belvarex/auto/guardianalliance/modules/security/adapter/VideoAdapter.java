/*
 * Shows each RemoteVideoInfo as one list row with three texts: the video name, a subtitle, and a
 * readable file size. The subtitle combines a localized type label and an upload-status label. The
 * constructor turns the type codes "A" to "D" into labels once, using the context's resources.
 * getView then looks each item's type up in typeNameMap.
 */
package com.belvarex.auto.guardianalliance.modules.security.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belvarex.auto.guardianalliance.R;
import com.belvarex.auto.guardianalliance.api.models.video.RemoteVideoInfo;
import com.belvarex.auto.guardianalliance.utilitys.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoAdapter extends ArrayAdapter<RemoteVideoInfo> {
    /**
     * Maps a type code to its localized label. The labels are filled in the constructor so getView
     * doesn't have to resolve them for every row. A type code that isn't a key here gets no type
     * text.
     */
    final Map<String, String> typeNameMap = new HashMap<>();

    public VideoAdapter(Context context,
                        int resource,
                        List<RemoteVideoInfo> objects) {
        super(context, resource, objects);

        typeNameMap.put("A", context.getString(R.string.video_type_a));
        typeNameMap.put("B", context.getString(R.string.video_type_b));
        typeNameMap.put("C", context.getString(R.string.video_type_c));
        typeNameMap.put("D", context.getString(R.string.video_type_d));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RemoteVideoInfo item = getItem(position);

        convertView = LayoutInflater.from(getContext()).inflate(R.layout.video_list_item, parent, false);
        ((TextView)convertView.findViewById(R.id.item_text)).setText(item.getName());
        String subText = "";
        // For example, type "B" makes subText the video_type format string filled with the
        // video_type_b label. A null type or a code outside "A" to "D" finds no entry and leaves
        // subText empty.
        if (typeNameMap.get(item.getType()) != null) {
            subText += String.format(getContext().getString(R.string.video_type), typeNameMap.get(item.getType()));
        }
        // Status 1 appends the uploading label and status 2 appends the uploaded label. Any other
        // status adds nothing after the type text.
        switch (item.getStatus()) {
            case 1:
                subText += ", " + getContext().getString(R.string.video_upload_status_uploading);
                break;
            case 2:
                subText += ", " + getContext().getString(R.string.video_upload_status_uploaded);
                break;
        }
        ((TextView)convertView.findViewById(R.id.item_sub_text)).setText(subText);
        ((TextView)convertView.findViewById(R.id.item_right_text)).setText(StringUtil.readableFileSize(item.getSize()));

        return convertView;
    }
}
