package com.belvarex.auto.guardianalliance.utilitys;

/**
 * Action strings are the app package plus a suffix. Example: byName("ntc.bind") gives
 * "com.belvarex.auto.guardianalliance.ntc.bind".
 */
public class BroadcastReceiverActions {

    public static final String DEVICE_STATUS = byName("ntc.status");

    public static final String DEVICE_BINDED = byName("ntc.bind");

    public static final String DEVICE_UNBINDED = byName("ntc.unbind");

    public static final String LIVE_READY_RESULT = byName("ntc.liveReady");

    public static final String EVENT_COLLIDE = byName("event.collide");

    public static final String EVENT_SCRATCH = byName("event.scratch");

    public static String byName(String name) {
        return "com.belvarex.auto.guardianalliance." + name;
    }
}
