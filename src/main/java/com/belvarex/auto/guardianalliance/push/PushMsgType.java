/*
 * Names the push message types as string constants: "ntc." values are device notifications and
 * "cmd." values are device commands, and TAG is the log tag shared by the push classes.
 * PushMsgReceiver relays only types starting with "ntc." or "event.", so the cmd values here are
 * not relayed by it.
 */
package com.belvarex.auto.guardianalliance.push;

/**
 * 推送消息类型
 */

public class PushMsgType {

    public static final String TAG = "PushUtil";

    // 通知消息
    public static final String NTC_BIND = "ntc.bind";

    /**
     * Counterpart of NTC_BIND for a device being unbound; it shares the "ntc." prefix, so it is
     * relayed as well.
     */
    public static final String NTC_UNBIND = "ntc.unbind";

    // 设备状态变更
    public static final String NTC_STATUS = "ntc.status";

    // 查询状态指令
    public static final String CMD_QUERY_STATUS = "cmd.queryStatus";

    // 启停净化
    public static final String CMD_CTL_STATUS = "cmd.controlStatus";

    // 启动净化
    public static final String CMD_START_PURIFY = "cmd.startPurify";

    // 运行模式设置
    public static final String CMD_VIDEO_MODE = "cmd.videoMode";

    // WiFi设置
    public static final String CMD_SET_WIFI = "cmd.setWifi";

    // 拉取云端录像清单
    public static final String CMD_REMOTE_VIDEO_LIST= "cmd.remoteVideoList";

    // 上传录像
    public static final String CMD_UPLOAD_VIDEO= "cmd.uploadVideo";

    // 开始直播
    public static final String CMD_START_LIVE = "cmd.startLive";

    // 直播状态回传
    public static final String CMD_LIVE_STATUS = "cmd.liveStatus";

    // 开关灯泡
    public static final String CMD_SWITCH_LIGHT = "cmd.switchLight";

    // 开启风扇
    public static final String CMD_TURN_ON_FAN = "cmd.turnOnFan";

    // 蜂鸣器
    public static final String CMD_BUZZER = "cmd.buzzer";
}
