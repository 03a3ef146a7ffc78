/*
 * ArrayAdapter over ContractInfo entries that builds each row from contract_list_item. getView
 * fetches the entry at the given position, inflates a row and fills its three text views. The
 * resource id given to the constructor is passed on to ArrayAdapter, while getView always inflates
 * contract_list_item itself.
 */
package com.belvarex.auto.guardianalliance.modules.vehicle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belvarex.auto.guardianalliance.R;
import com.belvarex.auto.guardianalliance.api.models.device.ContractInfo;

import java.util.List;

/**
 * One row per emergency contact: the name, with the phone number below it.
 */
public class ContractAdapter extends ArrayAdapter<ContractInfo> {

    /**
     * objects is the list the adapter reads from; ArrayAdapter keeps that list, so add or remove
     * on the adapter changes it.
     */
    public ContractAdapter(Context context, int resource, List<ContractInfo> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getItem reads the constructor's list at the position the ListView asks for.
        ContractInfo contractInfo = getItem(position);
        // 创建列表项视图
        convertView = LayoutInflater.from(getContext()).inflate(R.layout.contract_list_item, parent, false);

        ((TextView) convertView.findViewById(R.id.item_text)).setText(contractInfo.getName());
        ((TextView) convertView.findViewById(R.id.item_sub_text)).setText(contractInfo.getPhoneNumber());
        // The shared row layout has a right-hand text too; a contact has nothing to show there.
        ((TextView) convertView.findViewById(R.id.item_right_text)).setText("");

        return convertView;
    }
}
