/*
 * Provides two static helpers that tests chain: send turns a BaseResp into the intent the WeChat
 * SDK would start, and start launches the activity that intent resolves to while recording what
 * LiveEventBus delivers. send must run first, because start works from the intent Robolectric
 * recorded. The replay test runs both once, reading its inputs from system properties.
 */
package com.myjiedian.job;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;

import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.myjiedian.job.bean.event.WechatRespEvent;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: plays WeChat's part under Robolectric, which stands in for Android. It sends a login reply
 * with the code given as -Dcode to the entry class given as -Dentry, starts it and prints what
 * LiveEventBus delivered.
 */
@RunWith(RobolectricTestRunner.class)
public class WechatLoginExample {

    /** Sends the reply to the app's entry class as WeChat does; returns the intent Android is asked to start. */
    static Intent send(String entry, BaseResp resp, boolean withToken) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        // The reply's fields go into the bundle first; the token, when wanted, is added beside
        // them, and without it the tests expect no event.
        resp.toBundle(bundle);
        if (withToken) {
            bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        }
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry;
        args.bundle = bundle;
        // The SDK asks the application to start an activity; Robolectric records the request
        // instead of launching it, and getNextStartedActivity hands it back, or null if nothing
        // was started.
        MMessageActV2.send(app, args);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Starts the activity PackageManager resolves the intent to, collecting what LiveEventBus delivers. */
    static Activity start(Intent intent, List<WechatRespEvent> delivered) throws Exception {
        // Resolution goes through PackageManager, so the target must be declared in the manifest
        // Robolectric loads; an undeclared class gives null info and a NullPointerException on the
        // next line.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        Class<? extends Activity> entry = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Observer<WechatRespEvent> observer = delivered::add;
        // Registered before the activity is created, so an event posted during onCreate is caught.
        LiveEventBus.get(WechatRespEvent.class).observeForever(observer);
        try {
            Activity activity = Robolectric.buildActivity(entry, intent).create().get();
            // Idling the main looper runs work queued during creation, including bus deliveries,
            // so the list is filled before start returns.
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } finally {
            // Removing the observer in finally stops later calls from adding to this list, even
            // when creation throws.
            LiveEventBus.get(WechatRespEvent.class).removeObserver(observer);
        }
    }

    @Test
    public void replay() throws Exception {
        // Without -Dentry, the net.welsalio entry class is used.
        String entry = System.getProperty("entry", "net.welsalio.www.wxapi.WXEntryActivity");
        SendAuth.Resp resp = new SendAuth.Resp();
        // Without -Dcode the code stays null, so the printout looks the same as for a denied
        // login.
        resp.code = System.getProperty("code");
        List<WechatRespEvent> delivered = new ArrayList<>();
        Activity activity = start(send(entry, resp, true), delivered);
        for (WechatRespEvent event : delivered) {
            System.out.println("LiveEventBus delivered WechatRespEvent, login code: " + event.getLoginSuccess());
        }
        // Shows whether the entry called finish while it was being created.
        System.out.println(activity.getClass().getName() + " finishing: " + activity.isFinishing());
    }
}
