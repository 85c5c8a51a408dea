/*
 * Receives WeChat SDK results in a short-lived activity: onCreate passes the launching intent to
 * the SDK, which calls back onResp or onReq here. An authorization response has its code posted on
 * the LiveEventBus channel for WechatRespEvent, then the activity closes.
 */
package yaei.jfjw.gjew.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.myjiedian.job.bean.event.WechatRespEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Dispatches the result carried by the launching intent to onResp or onReq on this object.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof SendAuth.Resp) {
            String loginSuccess = ((SendAuth.Resp) baseResp).code;
            // 发送登录的事件
            WechatRespEvent respEvent = new WechatRespEvent();
            respEvent.setLoginSuccess(loginSuccess);
            LiveEventBus.get(WechatRespEvent.class).post(respEvent);
        }
        // Reached for every response type, so non-login results also close the activity.
        if (!isFinishing()) {
            finish();
        }

    }

    @Override
    public void onReq(BaseReq baseReq) {

    }
}
