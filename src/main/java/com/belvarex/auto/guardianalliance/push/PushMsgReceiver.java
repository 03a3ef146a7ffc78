/*
 * Handles two JPush broadcast actions. A custom message is parsed from JSON into a
 * PushMessageModel; types starting with "ntc." or "event." are re-sent as a local broadcast whose
 * action comes from BroadcastReceiverActions.byName, with the content attached only when
 * non-empty. An opened notification is parsed as a map, and when its "type" starts with "event."
 * MessageActivity is started unless already in the stack. Both branches sit inside try blocks, so
 * a malformed or missing payload is only printed and the broadcast ends quietly.
 */
package com.belvarex.auto.guardianalliance.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvarex.auto.guardianalliance.modules.event.MessageActivity;
import com.belvarex.auto.guardianalliance.push.models.PushMessageModel;
import com.belvarex.auto.guardianalliance.utilitys.BroadcastReceiverActions;
import com.belvarex.auto.guardianalliance.utilitys.StringUtil;

import java.lang.reflect.Type;
import java.util.Map;

public class PushMsgReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(PushMsgType.TAG, "onReceive: " + intent.getAction());

        try {
            if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {// 自定义消息
                String message = intent.getExtras().getString("cn.jpush.android.MESSAGE");
                Log.d(PushMsgType.TAG, message);
                Gson gson = new Gson();
                PushMessageModel msgObj = gson.fromJson(message, PushMessageModel.class);
                // Other prefixes, such as the "cmd." types, are only logged; "ntc.status" for
                // example is forwarded to local receivers.
                if (msgObj.getMsgType().startsWith("ntc.") || msgObj.getMsgType().startsWith("event.")) {
                    Intent it = new Intent(BroadcastReceiverActions.byName(msgObj.getMsgType()));

                    if(!StringUtil.isEmpty(msgObj.getContent())) {
                        it.putExtra("content", msgObj.getContent());
                    }

                    LocalBroadcastManager.getInstance(context).sendBroadcast(it);
                }
                Log.d(PushMsgType.TAG, msgObj.getMsgType());
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {// 通知点击事件
                Log.d(PushMsgType.TAG, "打开通知");
                try {
                    String pushMsg = intent.getExtras().getString("cn.jpush.android.EXTRA");
                    // The TypeToken keeps the generic Map type, so Gson builds a Map rather than
                    // an untyped object.
                    Type type = new TypeToken<Map<String, Object>>() {}.getType();
                    Map<String, Object> msgObj = new Gson().fromJson(pushMsg, type);
                    // A missing "type" entry makes toString throw; the inner catch prints it and
                    // the notification opens nothing.
                    if(msgObj.get("type").toString().startsWith("event.")) {
                        // Checking the stack first avoids starting a second MessageActivity when
                        // one is already open.
                        if (!ActivityUtils.isActivityExistsInStack(MessageActivity.class)) {
                            Intent messageIntent = new Intent(context, MessageActivity.class);
                            ActivityUtils.startActivity(messageIntent);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
