/*
 * Holds the fixed catalogue of actions shown by ActionAdapter, where each entry pairs a string id
 * with a title string and an icon drawable. A static initializer builds the list once, and callers
 * read it by position. Its order is therefore the display order, and the first three entries are
 * the only ones visible while the adapter is collapsed.
 */
package com.belvarex.auto.guardianalliance.modules.action;

import com.belvarex.auto.guardianalliance.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 动作集合。
 */
public class ActionSet {

  /**
   * Each id is assigned to exactly one entry in the list below, in the reverse of the order
   * declared here.
   */
  public static final String ACTION_ENTERPRISE_EDITION = "enterpriseEdition";
  public static final String ACTION_SERVICE_PROVIDER = "serviceProvider";
  public static final String ACTION_POINTS_MALL = "pointsMall";
  public static final String ACTION_BUY_RED_ENVELOPE = "buyRedEnvelope";
  public static final String ACTION_TRAFFIC_CENTER = "trafficCenter";
  public static final String ACTION_LOVE_MILEAGE = "loveMileage";
  public static final String ACTION_GOLD_COIN_PURCHASE = "goldCoinPurchase";
  public static final String ACTION_RANKING = "ranking";
  public static final String ACTION_PRIZE = "prize";

  /**
   * Shared static list read by index, so reordering it changes what every adapter shows: prize,
   * ranking and gold coin purchase currently fill the three collapsed slots. Each element is an
   * anonymous ActionItems subclass whose instance initializer calls the setters.
   */
  public static final List<ActionItems> actionList = new ArrayList<ActionItems>() {{
    add(new ActionItems() {{
      setId(ACTION_PRIZE);
      setTitleId(R.string.action_prize);
      setImageId(R.drawable.action_prize);
    }});

    add(new ActionItems() {{
      setId(ACTION_RANKING);
      setTitleId(R.string.action_ranking);
      setImageId(R.drawable.action_ranking);
    }});

    add(new ActionItems() {{
      setId(ACTION_GOLD_COIN_PURCHASE);
      setTitleId(R.string.action_gold_coin_purchase);
      setImageId(R.drawable.action_gold_coin_purchase);
    }});

    add(new ActionItems() {{
      setId(ACTION_LOVE_MILEAGE);
      setTitleId(R.string.action_love_mileage);
      setImageId(R.drawable.action_love_mileage);
    }});

    add(new ActionItems() {{
      setId(ACTION_TRAFFIC_CENTER);
      setTitleId(R.string.action_traffic_center);
      setImageId(R.drawable.action_traffic_center);
    }});

    add(new ActionItems() {{
      setId(ACTION_BUY_RED_ENVELOPE);
      setTitleId(R.string.action_buy_red_envelope);
      setImageId(R.drawable.action_buy_red_envelope);
    }});

    add(new ActionItems() {{
      setId(ACTION_POINTS_MALL);
      setTitleId(R.string.action_points_mall);
      setImageId(R.drawable.action_points_mall);
    }});

    add(new ActionItems() {{
      setId(ACTION_SERVICE_PROVIDER);
      setTitleId(R.string.action_service_provider);
      setImageId(R.drawable.action_service_provider);
    }});

    add(new ActionItems() {{
      setId(ACTION_ENTERPRISE_EDITION);
      setTitleId(R.string.action_enterprise_edition);
      setImageId(R.drawable.action_enterprise_edition);
    }});
  }};
}
