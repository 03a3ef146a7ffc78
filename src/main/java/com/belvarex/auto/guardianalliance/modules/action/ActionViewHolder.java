/*
 * Binds an ActionItems entry to a grid row. The constructor looks up the image and title views
 * once, and displayData copies the entry's image and title resources into them.
 */
package com.belvarex.auto.guardianalliance.modules.action;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvarex.auto.guardianalliance.R;

/**
 * Holds one action_list_item row: the entry's image above its title.
 */
public class ActionViewHolder extends RecyclerView.ViewHolder {
  private final ImageView imageView;
  private final TextView titleView;

  public ActionViewHolder(@NonNull View itemView) {
    super(itemView);
    // Looked up once per row and kept in final fields, so scrolling does not repeat findViewById.
    // The row layout must contain both ids.
    imageView = itemView.findViewById(R.id.action_image);
    titleView = itemView.findViewById(R.id.action_title);
  }

  /**
   * Rows are reused while the grid scrolls, so both views are set on every call.
   */
  public void displayData(ActionItems item) {
    imageView.setImageResource(item.getImageId());
    // setText(int) treats titleId as a string resource id, not as a number to display.
    titleView.setText(item.getTitleId());
  }
}
