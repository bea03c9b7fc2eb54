/*
 * Helper activity for full-screen ads that can be closed in two ways. One is an intent, at launch
 * or later, with the is_finish extra set to true. The other is a broadcast with the finish action.
 * The receiver is registered in onCreate and unregistered in onDestroy, and the tag read from the
 * launch intent labels the log lines.
 */
package com.adsdk.android.ads;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;

import java.lang.ref.WeakReference;

import logging.AdLog;

public class FullScreenAdHelperActivity extends Activity {

    public String tag;
    public BroadcastReceiver finishReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化 Activity 参数
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        tag = intent.getStringExtra("tag");

        // 检查是否需要立即结束
        finishIfRequested();

        // 注册广播接收器
        registerFinishReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AdLog.debug(tag, "FullScreenAdHelperActivity destroy");
        unregisterFinishReceiver();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first because finishIfRequested reads getIntent. Without it, the
        // check would still see the old intent.
        setIntent(intent);
        finishIfRequested();
    }

    /**
     * 检查当前 Intent 的 is_finish 字段，决定是否结束当前 Activity。
     */
    public final void finishIfRequested() {
        if (getIntent().getBooleanExtra("is_finish", false)) {
            AdLog.debug(tag, "finish fullscreen ad helper activity.");
            finish();
        }
    }

    /**
     * 注册广播接收器，监听 finish 指令。
     */
    public final void registerFinishReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.oxsdk.intent.ACTION_FINISH");
        // The receiver holds the activity only weakly, so the registered receiver does not keep a
        // finished activity reachable.
        finishReceiver = new FinishReceiver(this);
        registerReceiver(finishReceiver, filter);
    }

    /**
     * 注销广播接收器。
     */
    public final void unregisterFinishReceiver() {
        // The null check plus clearing the field afterwards makes a repeated call do nothing
        // instead of unregistering twice.
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
    }

    /**
     * 内部广播接收器，用于关闭 Activity。
     */
    public static class FinishReceiver extends BroadcastReceiver {
        public final WeakReference<Activity> activityRef;

        public FinishReceiver(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter has only this one. The activity
            // is finished only if it has not already been collected.
            if ("com.oxsdk.intent.ACTION_FINISH".equals(intent.getAction())) {
                Activity activity = activityRef.get();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }
}
