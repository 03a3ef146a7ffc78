/*
 * Feeds the shared action list into a RecyclerView, inflating one action_list_item row per entry
 * and letting ActionViewHolder render each item. In collapsed mode the list shows only the first
 * three actions, and setShowAll widens it to the whole list.
 */
package com.belvarex.auto.guardianalliance.modules.action;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvarex.auto.guardianalliance.R;

public class ActionAdapter extends RecyclerView.Adapter {
  private final LayoutInflater mLayoutInflater;

  private boolean showAll = false;

  public ActionAdapter(Context context) {
    mLayoutInflater = LayoutInflater.from(context);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = mLayoutInflater.inflate(R.layout.action_list_item, parent, false);
    return new ActionViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    ((ActionViewHolder) holder).displayData(ActionSet.actionList.get(position));
  }

  @Override
  public int getItemCount() {
    // Collapsed mode reports a fixed count of 3, so the list must hold at least three items or
    // binding fails on a missing position; with the nine entries in ActionSet, expanding raises
    // the count to 9.
    return showAll ? ActionSet.actionList.size() : 3;
  }

  public void setShowAll(boolean showAll) {
    this.showAll = showAll;
    notifyDataSetChanged();
  }
}
