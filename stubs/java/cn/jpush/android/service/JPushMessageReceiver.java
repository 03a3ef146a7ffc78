// Stand-in for JPush's JPushMessageReceiver: turns the push service's operation-result broadcasts into callbacks.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

/**
 * Declared in the manifest with the action JPushInterface.ACTION_RECEIVE_MESSAGE; subclasses
 * override the callbacks they need.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Only alias results become a callback here; JPush's receiver has many more callbacks.
        if (JPushInterface.ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            onAliasOperatorResult(context, new JPushMessage(
                    intent.getStringExtra(JPushInterface.EXTRA_ALIAS),
                    intent.getIntExtra(JPushInterface.EXTRA_ERROR_CODE, 0)));
        }
    }

    /**
     * Called with the result of setAlias or deleteAlias.
     */
    public void onAliasOperatorResult(Context context, JPushMessage message) {
    }
}
