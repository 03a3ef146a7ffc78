/*
 * Holds one device status reply from deviceStatus(), filled by Gson from JSON keys that match its
 * private field names. The constants name codes for the charging, control and air-quality values,
 * plus an on/off pair. Each group starts at 0, which is also what an int field keeps when its key
 * is missing from the reply, so an absent chargingStatus reads as CHARGING_NONE. lastPurifyDate
 * stays null when its key is absent.
 */
package com.belvarex.auto.guardianalliance.api.models.device;

import com.belvarex.auto.guardianalliance.api.models.BaseModel;

import java.util.Date;

public class StatusInfo extends BaseModel {
    public static final int STATUS_OFF = 0;
    public static final int STATUS_ON = 1;

    public static final int CHARGING_NONE = 0;
    public static final int CHARGING_SOLAR = 1;
    public static final int CHARGING_ENGINE = 2;

    public static final int CTL_CLOSE = 0;
    public static final int CTL_WEAKUP = 1;
    public static final int CTL_AUTO = 2;

    public static final int AIR_QUALITY_HIGHT = 0;
    public static final int AIR_QUALITY_NORMAL = 1;
    public static final int AIR_QUALITY_POOR = 2;

    /**
     * Fixed so that instances serialized through BaseModel stay readable after compatible changes
     * to the class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Fields other than the charging, control and air-quality codes have no constants here and
     * hold whatever number the reply contains.
     */
    private int electricity;
    private int chargingStatus;
    private int controlStatus;
    private int drivingStatus;
    private int interiorTemperature;
    private int seatTemperature;
    private int alarmStatus;
    private int locationStatus;
    private int videoMode;
    private int airQuality;
    private int fanStatus;
    private int purifyStatus;
    /**
     * Parsed by Gson's default date handling; if the reply's date text does not match that format,
     * the whole response fails to parse.
     */
    private Date lastPurifyDate;

    public int getElectricity() {
        return electricity;
    }

    /**
     * There is no range check, so any int is stored.
     */
    public void setElectricity(int electricity) {
        this.electricity = electricity;
    }

    public int getChargingStatus() {
        return chargingStatus;
    }

    public void setChargingStatus(int chargingStatus) {
        this.chargingStatus = chargingStatus;
    }

    public int getControlStatus() {
        return controlStatus;
    }

    public void setControlStatus(int controlStatus) {
        this.controlStatus = controlStatus;
    }

    public int getDrivingStatus() {
        return drivingStatus;
    }

    public void setDrivingStatus(int drivingStatus) {
        this.drivingStatus = drivingStatus;
    }

    public int getInteriorTemperature() {
        return interiorTemperature;
    }

    public void setInteriorTemperature(int interiorTemperature) {
        this.interiorTemperature = interiorTemperature;
    }

    public int getSeatTemperature() {
        return seatTemperature;
    }

    public void setSeatTemperature(int seatTemperature) {
        this.seatTemperature = seatTemperature;
    }

    public int getAlarmStatus() {
        return alarmStatus;
    }

    public void setAlarmStatus(int alarmStatus) {
        this.alarmStatus = alarmStatus;
    }

    public int getLocationStatus() {
        return locationStatus;
    }

    public void setLocationStatus(int locationStatus) {
        this.locationStatus = locationStatus;
    }

    public int getVideoMode() {
        return videoMode;
    }

    public void setVideoMode(int videoMode) {
        this.videoMode = videoMode;
    }

    public int getAirQuality() {
        return airQuality;
    }

    public void setAirQuality(int airQuality) {
        this.airQuality = airQuality;
    }

    public int getFanStatus() {
        return fanStatus;
    }

    public void setFanStatus(int fanStatus) {
        this.fanStatus = fanStatus;
    }

    public int getPurifyStatus() {
        return purifyStatus;
    }

    public void setPurifyStatus(int purifyStatus) {
        this.purifyStatus = purifyStatus;
    }

    /**
     * Returns the stored Date itself, so changing the returned object alters this status.
     */
    public Date getLastPurifyDate() {
        return lastPurifyDate;
    }

    /**
     * Keeps the passed Date without copying it; passing null clears the value.
     */
    public void setLastPurifyDate(Date lastPurifyDate) {
        this.lastPurifyDate = lastPurifyDate;
    }
}
