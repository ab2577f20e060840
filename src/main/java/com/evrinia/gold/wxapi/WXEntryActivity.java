package com.evrinia.gold.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evrinia.gold.overseer.GoldMiningJS;
import com.evrinia.gold.overseer.GoldNextHtmlMiningActivity;
import com.evrinia.gold.overseer.GoldNextMiningJS;
import com.evrinia.gold.utils.AppManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat calls this activity back with the answer to login_third's SendAuth request. A granted
 * login hands its code to the page that asked (the income page through GoldNextMiningJS.sendWX,
 * the mining page through GoldMiningJS.sendWX); the activity closes in every case.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same app id the bridges register.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Finished first, so that the current activity is the page that asked for the login.
        finish();
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            if (AppManager.getInstance().currentActivity() instanceof GoldNextHtmlMiningActivity) {
                GoldNextMiningJS.sendWX(((SendAuth.Resp) resp).code);
            } else {
                GoldMiningJS.sendWX(((SendAuth.Resp) resp).code);
            }
        }
    }
}
