/*
 * Holds fixed lookup tables that turn a reported level or on/off value into the image shown for
 * it. Each table is a static HashMap filled once by an instance initializer block, and callers
 * read it by exact key.
 */
package com.belvarex.auto.guardianalliance.modules.home;

import com.belvarex.auto.guardianalliance.R;

import java.util.HashMap;
import java.util.Map;

public class StatusSet {

    /**
     * Keys go from 0 to 100 in steps of ten, and each pair of levels shares one image. For
     * example, 10 and 20 both give status_e_1, and 90 and 100 both give status_e_5, while 0 has
     * its own off image. A key between steps, such as 15, has no entry, so get returns null.
     */
    public static final Map<Integer, Integer> electricityMap = new HashMap<Integer, Integer>(){{
        put(0, R.drawable.status_e_off);
        put(10, R.drawable.status_e_1);
        put(20, R.drawable.status_e_1);
        put(30, R.drawable.status_e_2);
        put(40, R.drawable.status_e_2);
        put(50, R.drawable.status_e_3);
        put(60, R.drawable.status_e_3);
        put(70, R.drawable.status_e_4);
        put(80, R.drawable.status_e_4);
        put(90, R.drawable.status_e_5);
        put(100, R.drawable.status_e_5);
    }};

    /**
     * There are 21 entries, one image for each step of five from 0 to 100. A caller must round to
     * a multiple of five first, because a value such as 37 finds no entry.
     */
    public static final Map<Integer, Integer> purifyStatusMap = new HashMap<Integer, Integer>(){{
        put(0, R.drawable.purify_status_0);
        put(5, R.drawable.purify_status_5);
        put(10, R.drawable.purify_status_10);
        put(15, R.drawable.purify_status_15);
        put(20, R.drawable.purify_status_20);
        put(25, R.drawable.purify_status_25);
        put(30, R.drawable.purify_status_30);
        put(35, R.drawable.purify_status_35);
        put(40, R.drawable.purify_status_40);
        put(45, R.drawable.purify_status_45);
        put(50, R.drawable.purify_status_50);
        put(55, R.drawable.purify_status_55);
        put(60, R.drawable.purify_status_60);
        put(65, R.drawable.purify_status_65);
        put(70, R.drawable.purify_status_70);
        put(75, R.drawable.purify_status_75);
        put(80, R.drawable.purify_status_80);
        put(85, R.drawable.purify_status_85);
        put(90, R.drawable.purify_status_90);
        put(95, R.drawable.purify_status_95);
        put(100, R.drawable.purify_status_100);
    }};

    /**
     * Only 0 and 1 are mapped. Any other value returns null from get.
     */
    public static final Map<Integer, Integer> purifyCarMap = new HashMap<Integer, Integer>(){{
        put(0, R.drawable.purify_car_off);
        put(1, R.drawable.purify_car_on);
    }};

}
