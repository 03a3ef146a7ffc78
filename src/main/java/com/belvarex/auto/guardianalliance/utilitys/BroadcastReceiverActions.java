/*
 * Defines broadcast action strings for device status, binding, unbinding, live-ready and collision
 * or scratch events; every one is built by byName, so all share the app prefix.
 */
package com.belvarex.auto.guardianalliance.utilitys;

import com.belvarex.auto.guardianalliance.push.PushMsgType;

/**
 * Action strings are the app package plus a suffix. Example: byName("ntc.bind") gives
 * "com.belvarex.auto.guardianalliance.ntc.bind".
 */
public class BroadcastReceiverActions {

    /**
     * Push message type constants serve as suffixes, so each of these actions ends with the
     * matching push type name.
     */
    public static final String DEVICE_STATUS = byName(PushMsgType.NTC_STATUS);

    public static final String DEVICE_BINDED = byName(PushMsgType.NTC_BIND);

    public static final String DEVICE_UNBINDED = byName(PushMsgType.NTC_UNBIND);

    public static final String LIVE_READY_RESULT = byName("ntc.liveReady");

    public static final String EVENT_COLLIDE = byName("event.collide");

    public static final String EVENT_SCRATCH = byName("event.scratch");

    public static String byName(String name) {
        return "com.belvarex.auto.guardianalliance." + name;
    }
}
