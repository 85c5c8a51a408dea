/*
 * Checks every listed entry class against replies built by WechatLoginExample.send and started
 * with start. A login reply with a code is posted once with that code, and a denied login is
 * posted once with no code. A share reply posts nothing, and all three close the activity. A reply
 * sent without WeChat's token posts nothing. Each case uses a fresh delivered list, and start
 * removes its observer before returning, so each count covers only that one start.
 */
package com.myjiedian.job;

import static com.myjiedian.job.WechatLoginExample.send;
import static com.myjiedian.job.WechatLoginExample.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.myjiedian.job.bean.event.WechatRespEvent;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** The seven entry classes, as the manifest declares them. */
    private static final String[] ENTRIES = {
            "com.peldaria.job.wxapi.WXEntryActivity",
            "com.valvara.www.wxapi.WXEntryActivity",
            "net.dorvazo.www.wxapi.WXEntryActivity",
            "net.jaltetix.job.wxapi.WXEntryActivity",
            "net.pelnoria.job.wxapi.WXEntryActivity",
            "net.welsalio.www.wxapi.WXEntryActivity",
            "yaei.jfjw.gjew.wxapi.WXEntryActivity",
    };

    @Test
    public void loginReplyPostsItsCodeAndCloses() throws Exception {
        for (String entry : ENTRIES) {
            SendAuth.Resp resp = new SendAuth.Resp();
            // Each code includes the entry's name, so a value carried over from an earlier entry
            // would fail the equality check below.
            resp.code = "code-" + entry;
            List<WechatRespEvent> delivered = new ArrayList<>();
            Activity activity = start(send(entry, resp, true), delivered);
            // Confirms the intent resolved to the class named in send, so the assertions that
            // follow concern that entry.
            assertEquals(entry, activity.getClass().getName());
            assertEquals(1, delivered.size());
            assertEquals(resp.code, delivered.get(0).getLoginSuccess());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void deniedLoginIsPostedWithoutCodeAndCloses() throws Exception {
        for (String entry : ENTRIES) {
            SendAuth.Resp resp = new SendAuth.Resp();
            // No code is set, so the null check below shows the posted event carries no code
            // instead of a leftover value.
            resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
            List<WechatRespEvent> delivered = new ArrayList<>();
            Activity activity = start(send(entry, resp, true), delivered);
            assertEquals(1, delivered.size());
            assertNull(delivered.get(0).getLoginSuccess());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void shareReplyPostsNothingAndCloses() throws Exception {
        for (String entry : ENTRIES) {
            List<WechatRespEvent> delivered = new ArrayList<>();
            // A share reply rather than a login reply: the entry must still close, but without
            // posting anything.
            Activity activity = start(send(entry, new SendMessageToWX.Resp(), true), delivered);
            assertEquals(0, delivered.size());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void intentNotFromWechatPostsNothing() throws Exception {
        for (String entry : ENTRIES) {
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.code = "code-" + entry;
            List<WechatRespEvent> delivered = new ArrayList<>();
            // Passing false leaves WeChat's token out of the bundle; only the absence of an event
            // is checked here, not whether the activity closes.
            start(send(entry, resp, false), delivered);
            assertEquals(0, delivered.size());
        }
    }
}
