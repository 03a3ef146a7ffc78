/*
 * Holds one custom push message as Gson fills it from JSON: a type string that decides how it is
 * forwarded, and optional content text. Both are read through plain getters, and there are no
 * setters.
 */
package com.belvarex.auto.guardianalliance.push.models;

/**
 * A JPush custom message, read with Gson from JSON such as
 * {"msgType": "event.scratch", "content": "..."}.
 */
public class PushMessageModel {
    /**
     * For example "ntc.status" or "event.collide"; PushMsgReceiver forwards "ntc." and "event."
     * types as local broadcasts.
     */
    private String msgType;
    /**
     * Optional text passed on as the broadcast's "content" extra.
     */
    private String content;

    public String getMsgType() {
        return msgType;
    }

    public String getContent() {
        return content;
    }
}
