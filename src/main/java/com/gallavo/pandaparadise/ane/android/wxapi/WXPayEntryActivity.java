package com.gallavo.pandaparadise.ane.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gallavo.pandaparadise.ane.android.common.anelogger;
import com.gallavo.pandaparadise.ane.android.pandaconst;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

// Weixin answers a payment here; callbackactivity dispatches pandaconst.WXPAYCODE when it comes back
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI m_wxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // m_wxapi is created here before the first intent is handled, and onNewIntent later reuses
        // it.
        m_wxapi = WXAPIFactory.createWXAPI(this, pandaconst.WXAPPID);
        m_wxapi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this new answer, not the intent that first
        // created the activity.
        setIntent(intent);
        m_wxapi.handleIntent(intent, this);
    }

    /**
     * Requests from Weixin are ignored; only payment answers are acted on.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        anelogger.i("weixin payment answer: " + resp.errCode + ", " + resp.errStr);
        // The code goes into a shared static field rather than an intent result, and the activity
        // closes right away, without setting any content view.
        pandaconst.WXPAYCODE = resp.errCode;
        finish();
    }
}
