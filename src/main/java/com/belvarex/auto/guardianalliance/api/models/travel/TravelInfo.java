/*
 * Mutable model of one scheduled travel entry. It holds an id, a name, an on/off flag, the time of
 * day as separate hour and minute, and a repeat index. Every field has a getter and a setter, so
 * an edit screen can change any part of an entry in place.
 */
package com.belvarex.auto.guardianalliance.api.models.travel;

import com.belvarex.auto.guardianalliance.api.models.BaseModel;

/**
 * A scheduled travel entry of a device.
 */
public class TravelInfo extends BaseModel {
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    /**
     * 1 when the entry is switched on.
     */
    private int isOn;
    /**
     * Hour and minute are two plain ints with no range check here. For 08:05, hour is 8 and minute
     * is 5.
     */
    private int hour;
    private int minute;
    /**
     * Index into R.array.repeat_data.
     */
    private int repeat;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsOn() {
        return isOn;
    }

    public void setIsOn(int isOn) {
        this.isOn = isOn;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }
}
