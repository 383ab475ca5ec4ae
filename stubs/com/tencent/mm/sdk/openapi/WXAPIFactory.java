// Stand-in for the Weixin SDK and app (billing): sendReq answers the way Weixin does, by starting the
// app's <package>.wxapi.WXPayEntryActivity with the answer; the answer is unpaid (-2, cancelled by the
// user) unless a test's own call to answer(code) sets another.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.HashSet;
import java.util.Set;

public class WXAPIFactory {
    private static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
    private static final Set<String> REGISTERED = new HashSet<>();
    private static int ANSWER = -2;

    public static void answer(int errcode) {
        ANSWER = errcode;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            public boolean registerApp(String appid) {
                if (null == appid || 0 == appid.length()) {
                    return false;
                }
                REGISTERED.add(appid);
                return true;
            }

            public boolean sendReq(BaseReq req) {
                PayReq pay = (PayReq) req;
                if (!REGISTERED.contains(pay.appId) || null == pay.prepayId || null == pay.sign) {
                    return false;
                }
                Intent intent = new Intent();
                intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
                intent.putExtra(EXTRA_ERRCODE, ANSWER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra(EXTRA_ERRCODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, -1);
                resp.errStr = 0 == resp.errCode ? null : "unpaid";
                handler.onResp(resp);
                return true;
            }
        };
    }
}
