// Stand-in for JPush's JPushInterface push service: alias calls succeed while the phone has a network, fail without, and are answered to the app's registered JPushMessageReceiver.
package cn.jpush.android.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.List;
import java.util.UUID;

/**
 * The push service's entry points. No push server exists here: init and the debug mode do
 * nothing, and an alias call succeeds while the phone has a connected network and fails with
 * ERROR_TIMEOUT without one. Its answer is a broadcast of ACTION_RECEIVE_MESSAGE,
 * sent to each receiver of this app that declares that action, so it arrives later on the main
 * thread as with the real service.
 */
public final class JPushInterface {
    private static final String TAG = "JPushInterface";

    /** The action a JPushMessageReceiver declares in the manifest to get operation results. */
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_ALIAS = "cn.jpush.android.ALIAS";
    public static final String EXTRA_ERROR_CODE = "cn.jpush.android.ERROR_CODE";
    /** The error code of an operation that could not reach the push server. */
    public static final int ERROR_TIMEOUT = 6002;

    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    /**
     * This installation's id: made once and kept in the app's preferences.
     */
    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REGISTRATION_ID, id).apply();
        }
        return id;
    }

    /**
     * sequence is ignored here, unlike JPush, whose JPushMessage carries it back through
     * getSequence.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        answer(context, alias);
    }

    public static void deleteAlias(Context context, int sequence) {
        answer(context, null);
    }

    private static void answer(Context context, String alias) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        int errorCode = network != null && network.isConnected() ? 0 : ERROR_TIMEOUT;
        Intent query = new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName());
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(query, 0);
        if (receivers.isEmpty()) {
            Log.w(TAG, "No receiver declares " + ACTION_RECEIVE_MESSAGE + "; the alias result is lost");
        }
        for (ResolveInfo info : receivers) {
            context.sendBroadcast(new Intent(query)
                    .setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name))
                    .putExtra(EXTRA_ALIAS, alias)
                    .putExtra(EXTRA_ERROR_CODE, errorCode));
        }
    }
}
