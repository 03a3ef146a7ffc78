/*
 * Plain mutable holder for one grid entry. titleId and imageId are resource ids that
 * ActionViewHolder reads, while id has a setter only and is never read here.
 */
package com.belvarex.auto.guardianalliance.modules.action;

/**
 * One entry of the action grid: an identifier, a title string and an image. ActionSet fills the
 * entries from initializer blocks, so the class stays open for anonymous subclasses.
 */
public class ActionItems {
  private String id;
  private int titleId;
  private int imageId;

  public void setId(String id) {
    this.id = id;
  }

  public int getTitleId() {
    return titleId;
  }

  public void setTitleId(int titleId) {
    this.titleId = titleId;
  }

  public int getImageId() {
    return imageId;
  }

  public void setImageId(int imageId) {
    this.imageId = imageId;
  }
}
