/*
 * Describes each home tab: its title, layout, implementing fragment class, header image and
 * no-data image. The ten tabs live in a static list in display order. all() exposes that list,
 * byClass finds the entry for a fragment class, and emptySet derives a copy that keeps a tab's
 * title and images but uses the empty layout and EmptyFragment. Instances are Serializable so they
 * can travel in fragment arguments, where BaseFragment reads them back under "set".
 */
package com.belvarex.auto.guardianalliance.modules.home;

import com.belvarex.auto.guardianalliance.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FragmentSet implements Serializable {
  /**
   * Each entry is an anonymous subclass filled by an instance initializer, which can reach the
   * private constructor and protected fields because it is nested here. Every entry uses home_bg
   * as its no-data image.
   */
  private static final List<FragmentSet> data = new ArrayList<FragmentSet>() {{
    add(new FragmentSet() {{
      titleResId = R.string.title_tab_status;
      layoutResId = R.layout.fragment_status;
      implClass = StatusFragment.class;
      headerImgResId = R.drawable.home_status;
      noDataImgResId = R.drawable.home_bg;
    }});

    add(new FragmentSet() {{
      titleResId = R.string.title_tab_video_mode;
      layoutResId = R.layout.fragment_video_mode;
      implClass = VideoModeFragment.class;
      headerImgResId = R.drawable.home_video_mode;
      noDataImgResId = R.drawable.home_bg;
    }});

    add(new FragmentSet() {{
      titleResId = R.string.title_tab_travel;
      layoutResId = R.layout.fragment_travel;
      implClass = TravelFragment.class;
      headerImgResId = R.drawable.home_travel;
      noDataImgResId = R.drawable.home_bg;
    }});

    add(new FragmentSet() {{
      titleResId = R.string.title_tab_purify;
      layoutResId = R.layout.fragment_purify;
      implClass = PurifyFragment.class;
      headerImgResId = R.drawable.home_purify;
      noDataImgResId = R.drawable.home_bg;
    }});

    add(new FragmentSet() {{
      titleResId = R.string.title_tab_security;
      layoutResId = R.layout.fragment_security;
      implClass = SecurityFragment.class;
      headerImgResId = R.drawable.home_security;
      noDataImgResId = R.drawable.home_bg;
    }});

    add(new FragmentSet() {{
      titleResId = R.string.title_tab_location;
      layoutResId = R.layout.fragment_location;
      implClass = LocationFragment.class;
      headerImgResId = R.drawable.home_location;
      noDataImgResId = R.drawable.home_bg;
    }});

    add(new FragmentSet() {{
      titleResId = R.string.title_tab_video;
      layoutResId = R.layout.fragment_video;
      implClass = VideoFragment.class;
      headerImgResId = R.drawable.home_video;
      noDataImgResId = R.drawable.home_bg;
    }});

    add(new FragmentSet() {{
      titleResId = R.string.title_tab_game;
      layoutResId = R.layout.fragment_game;
      implClass = GameFragment.class;
      headerImgResId = R.drawable.home_game;
      noDataImgResId = R.drawable.home_bg;
    }});

    add(new FragmentSet() {{
      titleResId = R.string.title_tab_cs;
      layoutResId = R.layout.fragment_cs;
      implClass = CSFragment.class;
      headerImgResId = R.drawable.home_cs;
      noDataImgResId = R.drawable.home_bg;
    }});

    add(new FragmentSet() {{
      titleResId = R.string.title_tab_wifi;
      layoutResId = R.layout.fragment_wifi;
      implClass = WifiFragment.class;
      headerImgResId = R.drawable.home_wifi;
      noDataImgResId = R.drawable.home_bg;
    }});
  }};

  /**
   * Returns the shared list itself, so callers see any change made to it.
   */
  public static List<FragmentSet> all() {
    return data;
  }

  public static FragmentSet byClass(Class clazz) {
    for (FragmentSet set : data) {
      // Compares class identity, so a subclass of a listed fragment is not matched, and unlisted
      // classes, including EmptyFragment, yield null.
      if (set.implClass == clazz) {
        return set;
      }
    }

    return null;
  }

  /**
   * For example, emptySet(byClass(CSFragment.class)) keeps title_tab_cs, home_cs and home_bg but
   * uses fragment_empty and EmptyFragment, which BaseFragment logs as EMPTY. The argument must be
   * non-null.
   */
  public static FragmentSet emptySet(FragmentSet set) {
    FragmentSet emptySet = new FragmentSet();
    emptySet.layoutResId = R.layout.fragment_empty;
    emptySet.implClass = EmptyFragment.class;

    emptySet.titleResId = set.titleResId;
    emptySet.headerImgResId = set.headerImgResId;
    emptySet.noDataImgResId = set.noDataImgResId;
    return emptySet;
  }

  protected int titleResId;
  protected int layoutResId;
  protected Class implClass;
  protected int headerImgResId;
  protected int noDataImgResId;

  /**
   * Private, so only the entries above and emptySet create instances.
   */
  private FragmentSet() {
  }

  public int getTitleResId() {
    return titleResId;
  }

  public int getLayoutResId() {
    return layoutResId;
  }

  public Class getImplClass() {
    return implClass;
  }

  public int getHeaderImgResId() {
    return headerImgResId;
  }

  public int getNoDataImgResId() {
    return noDataImgResId;
  }
}
