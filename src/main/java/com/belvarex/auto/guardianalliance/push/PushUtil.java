/*
 * Lazily created singleton that starts JPush and keeps the push alias in step with the login
 * token. initJPush must run first, because registAlias passes the stored context to JPush.
 * startTryRegisterAlias registers at once and then again every TIME_INTERVAL through a Handler,
 * until stopTry removes the pending runnable and clears both fields.
 */
package com.belvarex.auto.guardianalliance.push;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.EncryptUtils;
import com.belvarex.auto.guardianalliance.modules.account.AccountHelper;
import com.belvarex.auto.guardianalliance.utilitys.StringUtil;

/**
 * 消息推送工具类
 */

public class PushUtil {

    private static PushUtil instance;
    /**
     * Delay between retries in milliseconds: 20000 ms is 20 seconds.
     */
    private static final int TIME_INTERVAL = 20000;
    private Context context;
    private Handler handler;
    private Runnable runnable;
    public static PushUtil getInstance() {
        // The second check inside the lock stops two threads that both saw null from creating two
        // instances.
        if(instance == null) {
            synchronized (PushUtil.class) {
                if(instance == null) {
                    instance = new PushUtil();
                }
            }
        }
        return instance;
    }

    private PushUtil() {
    }

    /**
     * 初始化极光推送
     */
    public void initJPush(Context context) {
        this.context = context;
        JPushInterface.setDebugMode(true);     // 正式环境下取消此部分代码
        JPushInterface.init(context);
    }

    /**
     * 开始每20秒尝试别名注册，直到注册成功为止。
     */
    public void startTryRegisterAlias() {
        runnable = new Runnable() {
            @Override
            public void run() {
                registAlias();
                Log.d(PushMsgType.TAG, "别名未注册成功，继续尝试。");
                // If stopTry runs while this runnable is executing, handler is already null, so no
                // further retry is posted and the loop ends.
                if(handler != null) {
                    handler.postDelayed(runnable, TIME_INTERVAL);
                }
            }
        };
        // new Handler() binds to the Looper of the calling thread, so this must be called on a
        // thread that has one, such as the main thread.
        handler = new Handler();
        registAlias();
        handler.postDelayed(runnable, TIME_INTERVAL);
    }

    /**
     * 停止循环尝试别名注册
     */
    public void stopTry() {
        if(handler != null) {
            handler.removeCallbacks(runnable);
            handler = null;
            runnable = null;
        }
    }

    /**
     * 别名注册
     */
    private void registAlias() {

        /*
         * 别名注册为TOKEN的MD5摘要，保持小写。
         * 发送消息时以此别名去发送。
         * 设备去实时接收此别名的消息。
         * TOKEN改变后要重新注册别名
         */
        String token = AccountHelper.getInstance().getToken();
        if(StringUtil.isEmpty(token)) {
            // With no token the alias is deleted instead of set; 1 is the sequence number passed
            // with the request.
            JPushInterface.deleteAlias(context, 1);
            // TODO 取消别名成功/失败的回调处理
            Log.d(PushMsgType.TAG, "取消别名设置");
        } else {
            // The alias is the lowercase hex MD5 of the token, so a new token yields a new alias
            // and needs a new registration.
            String alias = EncryptUtils.encryptMD5ToString(token).toLowerCase();
            Log.d(PushMsgType.TAG, "注册ID: "+JPushInterface.getRegistrationID(context) + "  别名: " + alias);
            JPushInterface.setAlias(context, 1, alias);
            // TODO 极光推送注册别名的回调处理
        }
    }
}
