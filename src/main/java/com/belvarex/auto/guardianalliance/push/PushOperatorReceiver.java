package com.belvarex.auto.guardianalliance.push;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

public class PushOperatorReceiver extends JPushMessageReceiver {

    /**
     * Runs for any alias operation result. The retry loop stops once an operation succeeded (error
     * code 0); after a failure it keeps trying.
     */
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        if (jPushMessage.getErrorCode() != 0) {
            return;
        }

        // 别名操作成功，停止注册尝试
        PushUtil.getInstance().stopTry();

        Log.d(PushMsgType.TAG, "别名注册成功: " + jPushMessage.getAlias());
    }
}
