/*
 * Runs one in-app payment per launch and reports how it ended. onCreate reads the INTENT_CHANNEL
 * extra and starts one of several flows: a blocking SDK call on a worker thread, a payment
 * activity started for a result, or an SDK that answers through the listener callbacks this class
 * implements. Each outcome becomes a status event sent through eventdispatcher.asyncdispatch on
 * the bridge context's frecontext, and the activity then finishes. Static maps and flags are
 * shared by all instances: they reject repeated order signs, hold the registered weixin appid, and
 * hold the key of the initialised AliTvSdk. The weixin result arrives later through
 * pandaconst.WXPAYCODE, which onRestart and onResume read.
 */
package com.gallavo.pandaparadise.ane.android.payment.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;

import com.alipay.sdk.app.PayTask;
import com.aliyun.pay.client.PayClient;
import com.aliyun.pay.client.YunOSPayResult;
import com.dalsaria.dangbeipaysdknew.DalsaRiaPayActivity;
import com.de.aligame.api.AliTvSdk;
import com.de.aligame.core.api.Listeners;
import com.gallavo.pandaparadise.ane.android.common.apksignature;
import com.gallavo.pandaparadise.ane.android.common.bridgecontext;
import com.gallavo.pandaparadise.ane.android.common.eventdispatcher;
import com.gallavo.pandaparadise.ane.android.pandaconst;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

// status event types dispatched: 0 success, 1 cancel, 2 error, 3 exception
public class callbackactivity extends Activity implements Listeners.IInitListener, Listeners.IPayListener
{
    /**
     * Set in onRestart when pandaconst.WXPAYCODE holds a weixin result, and cleared by onResume
     * once that result is dispatched, so each result is handled once.
     */
    private boolean                   m_process_wx_pay_code;
    /**
     * Built from the launching intent in onCreate. Every flow reads its JSON parameters, logs, and
     * gets the frecontext for dispatching from it.
     */
    private bridgecontext             m_bridge_context;
    /**
     * Static, so a successful registerApp lasts for later instances. app_weixin only builds a
     * payment request while it is true.
     */
    private static boolean            WXAPPID_REGISTERED                                 = false;
    /**
     * Guarded by its own monitor in pushordersign. Keys are order signs and values are trade
     * numbers or prepay ids. No shown code removes an entry, so a sign is accepted at most once
     * per process, across all channels.
     */
    private static final HashMap<String, String> ORDER_SIGN_MAP                          = new HashMap<String, String>();
    /**
     * platformId values that the hisense payment activity returns, used to pick which success
     * strings apply.
     */
    private static final int          HISENSE_PLATFORM_ALIPAY                            = 1;
    private static final int          HISENSE_PLATFORM_WEIXIN                            = 2;
    /**
     * Checked by checkpackage_hisense and used as the id in the market link when the component is
     * missing.
     */
    private static final String       HISENSE_PAYMENT_PACKAGE                            = "com.hisense.hitv.payment";
    /**
     * Appended to the package name before hashing to build the paymentMD5Key extra.
     */
    private static final String       HISENSE_MD5                                        = "YOUR_HISENSE_MD5_KEY";
    /**
     * Holds at most one entry, the key and secret AliTvSdk was last initialised with. Guarded by
     * its own monitor in tv_ali_v2 and onDestroy.
     */
    private static final HashMap<String, String> ALITV_APP_INFO_MAP                      = new HashMap<String, String>();

    /**
     * Shows a bare, untitled window and dispatches on the channel extra. If bridgecontext.create
     * returns null, no channel runs. An unknown channel value matches no case, so no flow starts
     * either.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The empty layout gives startActivityForResult and the SDK dialogs a live window to
        // return to.
        setContentView(new RelativeLayout(this));
        
        if((m_bridge_context = bridgecontext.create(getIntent())) != null)
            switch(getIntent().getIntExtra(pandaconst.INTENT_CHANNEL, pandaconst.PAY_CHANNEL_NONE))
            {
                case pandaconst.PAY_CHANNEL_KIDS_ALI_APP:
                    // app_ali waits for PayTask.pay to return, so it runs on its own thread
                    // instead of the UI thread.
                    new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            app_ali();
                        }
                    }).start();
                    break;
                // Returns at once. The payment result comes back later through onRestart and
                // onResume.
                case pandaconst.PAY_CHANNEL_KIDS_WEIXIN_APP:
                    app_weixin();
                    break;
                case pandaconst.PAY_CHANNEL_ALI_TMALL_MAGIC_BOX:
                    // PayClient.YunPay returns its result directly, so tv_ali_v1 runs on a
                    // separate thread.
                    new Thread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        tv_ali_v1();
                                    }
                                }).start();
                    break;
                // May only start SDK initialisation. Payment then continues in onInitFinish.
                case pandaconst.PAY_CHANNEL_ALI_TMALL_MAGIC_BOX_V2:
                    tv_ali_v2();
                    break;
                // Each dalsaria variant starts DalsaRiaPayActivity with its channel constant as
                // the request code, which onActivityResult switches on.
                case pandaconst.PAY_CHANNEL_DALSARIA_TV:
                    tv_dalsaria();
                    break;
                case pandaconst.PAY_CHANNEL_DALSARIA_TV_V17:
                    tv_dalsaria_v17();
                    break;
                case pandaconst.PAY_CHANNEL_DALSARIA_TV_YUNOS:
                    tv_dalsaria_yunos();
                    break;
                case pandaconst.PAY_CHANNEL_HISENSE:
                    tv_hisense();
                    break;
            }
    }

    /**
     * Turns results from started payment activities into status events. The request code is the
     * channel constant passed to startActivityForResult.
     */
    @Override
    protected void onActivityResult(int request_code, int result_code, Intent data)
    {
        super.onActivityResult(request_code, result_code, data);
        
        switch(request_code)
        {
            case pandaconst.PAY_CHANNEL_HISENSE:
            {
                m_bridge_context.i("hisense payment result code: " + result_code);
                
                // Stays a cancel, with null details, when the result code is not RESULT_OK or when
                // no data intent comes back.
                int event_type = pandaconst.ANE_PAY_EVENT_CANCEL;
                String details = null;
                
                if(Activity.RESULT_OK == result_code)
                {
                    if(null != data)
                        try
                        {
                            {
                                // Integer.parseInt throws NumberFormatException on a missing or
                                // non-numeric platformId. A null payResult throws in
                                // compareToIgnoreCase. Both go to the catch below as failures.
                                int platform_id = Integer.parseInt(data.getStringExtra("platformId"));
                                
                                m_bridge_context.i("hisense payment platform id: " + platform_id);
                                
                                details = data.getStringExtra("payResult");
                                m_bridge_context.i("hisense payment details: " + details);
                                
                                m_bridge_context.i("trade number: " + data.getStringExtra("trade_no"));
                                
                                // Matching ignores case. For example, platformId 1 with payResult
                                // "trade_finished" is a success, while platformId 2 with the same
                                // string is a failure.
                                if(HISENSE_PLATFORM_ALIPAY == platform_id && (0 == details.compareToIgnoreCase("TRADE_SUCCESS")
                                        || 0 == details.compareToIgnoreCase("TRADE_FINISHED")))
                                    /*
                                     付款成功
                                     */
                                    event_type = pandaconst.ANE_PAY_EVENT_SUCCESS;
                                else if(HISENSE_PLATFORM_WEIXIN == platform_id && 0 == details.compareToIgnoreCase("SUCCESS"))
                                    event_type = pandaconst.ANE_PAY_EVENT_SUCCESS;
                                else
                                    event_type = pandaconst.ANE_PAY_EVENT_FAIL;
                            }
                        }
                        catch(Exception exp)
                        {
                            m_bridge_context.e(exp);
                            
                            // The exception text becomes the event details.
                            event_type = pandaconst.ANE_PAY_EVENT_FAIL;
                            details = exp.toString();
                        }
                }
                
                eventdispatcher.asyncdispatch(m_bridge_context.frecontext(), event_type, details);
            }
                break;
            // All three dalsaria variants share one result layout, the int "back" extra.
            case pandaconst.PAY_CHANNEL_DALSARIA_TV:
            case pandaconst.PAY_CHANNEL_DALSARIA_TV_YUNOS:
            case pandaconst.PAY_CHANNEL_DALSARIA_TV_V17:
            {
                m_bridge_context.i("dalsaria payment result code: " + result_code);
                
                // A result code other than RESULT_OK counts as a cancel with no details.
                int event_type = pandaconst.ANE_PAY_EVENT_CANCEL;
                String details = null;
                if(Activity.RESULT_OK == result_code)
                {
                    Bundle extra = data.getExtras();
                    
                    if(null != extra)
                    {
                        int code = extra.getInt("back");
                        m_bridge_context.i("dalsaria return code: " + code);

                        // map the dalsaria return code to a status event type
                        switch(code)
                        {
                            // Bundle.getInt returns 0 when "back" is absent, so a missing code is
                            // also treated as a cancel.
                            case 0:
                                event_type = pandaconst.ANE_PAY_EVENT_CANCEL;
                                break;
                            case 1:
                                event_type = pandaconst.ANE_PAY_EVENT_SUCCESS;
                                m_bridge_context.i("dalsaria order no: " + extra.getString("Out_trade_no"));
                                break;
                            case 2:
                            case 3:
                            // Any code other than 0 or 1 is a failure, and its number is sent as
                            // the details. For example, back 3 gives details "3".
                            default:
                                
                                event_type = pandaconst.ANE_PAY_EVENT_FAIL;
                                details = Integer.toString(extra.getInt("back"));
                                break;
                        }
                    }
                    else
                    {
                        // An OK result with no extras cannot be read, so it is reported as a
                        // failure.
                        details = "dalsaria extra bundle is null";
                        event_type = pandaconst.ANE_PAY_EVENT_FAIL;
                    }
                }
                
                eventdispatcher.asyncdispatch(m_bridge_context.frecontext(), event_type, details);
            }
        }
        
        // Runs for every request code, including ones no case handles, so the activity ends after
        // any returned result.
        finish();
    }

    /**
     * onRestart runs when a stopped activity comes back to the front, before onResume. This is how
     * the weixin flow learns that payment has ended.
     */
    @Override
    protected void onRestart()
    {
        super.onRestart();
        
        // WXPAYCODE is an Integer and null means no result yet. Reading it here, before onResume,
        // ties its handling to this return.
        m_process_wx_pay_code = null != pandaconst.WXPAYCODE;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        
        // On a first resume the flag is false, so nothing is dispatched.
        if(m_process_wx_pay_code)
        {
            m_process_wx_pay_code = false;
            
            // The Integer is unboxed into a local first, then the shared field is cleared, so the
            // same code is not dispatched again by a later resume.
            int wxpaycode = pandaconst.WXPAYCODE;
            pandaconst.WXPAYCODE = null;

            /*
             dispatch event
             */
            eventdispatcher.asyncdispatch(m_bridge_context.frecontext(), wxpaycode2statuseventtype(wxpaycode), null);
            
            /*
             把自己挂了
             */
            finish();
        }
    }

    /**
     * Maps a weixin result code to a status event type.
     */
    private int wxpaycode2statuseventtype(int wxpaycode)
    {
        // -1 gives a failure and -2 a cancel. Every other value, 0 included, counts as a success.
        return -1 == wxpaycode ? pandaconst.ANE_PAY_EVENT_FAIL : -2 == wxpaycode ? pandaconst.ANE_PAY_EVENT_CANCEL
                : pandaconst.ANE_PAY_EVENT_SUCCESS;
    }

    /**
     * Runs on the worker thread from onCreate. Extracts the trade number, rejects a sign already
     * seen, calls YunPay, then dispatches one event and finishes.
     */
    private void tv_ali_v1()
    {
        int event_type = pandaconst.ANE_PAY_EVENT_NONE;
        String details = null;
        try
        {
            // JSONObject.getString throws JSONException when "order" is absent. That is caught
            // below and reported as an exception event.
            String order = m_bridge_context.jsonparameters().getString("order");
            String trade_no = getalipaytradeno(pandaconst.PAY_CHANNEL_ALI_TMALL_MAGIC_BOX, order);

            if(null != trade_no)
            {
                String sign = m_bridge_context.jsonparameters().getString("sign");
                // The raw sign is the key here. The same sign sent again later is refused even if
                // the first attempt failed.
                if(pushordersign(sign, trade_no))
                {
                    Bundle params = new Bundle();
                    params.putString("provider", "alipay");

                    PayClient payClient = new PayClient();
                    // The "provider" bundle entry selects alipay within PayClient.
                    YunOSPayResult result = payClient.YunPay(this, order, sign, params);

                    m_bridge_context.i("initiate alipay payment request"
                            + ", alipay trade no: " + trade_no
                            + ", PayClient::YunPay return value: " + String.valueOf(result.getPayResult()));

                    // getPayResult is a boolean. On false, getPayFeedback supplies the failure
                    // details.
                    if(result.getPayResult())
                        event_type = pandaconst.ANE_PAY_EVENT_SUCCESS;
                    else
                    {
                        event_type = pandaconst.ANE_PAY_EVENT_FAIL;
                        details = result.getPayFeedback();

                        m_bridge_context.i(details);
                    }
                }
                else
                {
                    // The sign was recorded by an earlier call, so this request is reported as a
                    // failure and the payment is not sent.
                    event_type = pandaconst.ANE_PAY_EVENT_FAIL;
                    details = "repeat alipay payment request found"
                            + ", alipay trade no: " + trade_no
                            + ", sign: " + sign;

                    m_bridge_context.i(details);
                }
            }
            else
            {
                event_type = pandaconst.ANE_PAY_EVENT_FAIL;
                details = "alipay trade no not found in order";

                m_bridge_context.i(details);
            }
        }
        catch(Exception exp)
        {
            // The details join getMessage and getLocalizedMessage with "----".
            event_type = pandaconst.ANE_PAY_EVENT_EXCEPTION;
            details = exp.getMessage() + "----" + exp.getLocalizedMessage();
            m_bridge_context.e(exp);
        }
        
        // Reached on every path through this method, so exactly one event is sent before
        // finishing.
        eventdispatcher.asyncdispatch(m_bridge_context.frecontext(), event_type, details);
        
        finish();
    }

    /**
     * Runs on the worker thread from onCreate. Each branch dispatches its own event and finishes.
     */
    private void app_ali()
    {
        try
        {
            String order = m_bridge_context.jsonparameters().getString("order");
            String trade_no = getalipaytradeno(pandaconst.PAY_CHANNEL_KIDS_ALI_APP, order);

            if(null != trade_no)
            {
                // The sign is URL-encoded as UTF-8 before the duplicate check, so the map key is
                // the encoded form. URLEncoder.encode can throw, which lands in the catch below.
                String sign = URLEncoder.encode(m_bridge_context.jsonparameters().getString("sign"), "UTF-8");
                if(pushordersign(sign, trade_no))
                {
                    PayTask alipay = new PayTask(this);

                    // The order string gets the sign and sign_type RSA appended, each value in
                    // double quotes. PayTask.pay blocks until the payment UI returns a result
                    // string.
                    String details = alipay.pay(order + "&sign=\"" + sign + "\"&sign_type=\"RSA\"", true);

                    m_bridge_context.i("initiate alipay payment request"
                            + ", alipay trade no: " + trade_no
                            + ", PayTask::pay return value: " + details);
                    
                    // resultStatus 9000 paid, 6001 left by the user, any other not paid
                    eventdispatcher.asyncdispatch(m_bridge_context.frecontext(), details.contains("resultStatus={9000}") ? pandaconst.ANE_PAY_EVENT_SUCCESS
                            : details.contains("resultStatus={6001}") ? pandaconst.ANE_PAY_EVENT_CANCEL : pandaconst.ANE_PAY_EVENT_FAIL, details);
                    
                    finish();
                }
                else
                {
                    // A repeated encoded sign is a failure, and its details include both the trade
                    // number and the sign.
                    String details = "repeat alipay payment request found"
                            + ", alipay trade no: " + trade_no + ", sign: " + sign;
                    m_bridge_context.i(details);

                    eventdispatcher.asyncdispatch(m_bridge_context.frecontext(), pandaconst.ANE_PAY_EVENT_FAIL, details);

                    finish();
                }
            }
            else
            {
                // getalipaytradeno returned null because no known key followed by digits was
                // found.
                String details = "alipay trade no not found in order";
                m_bridge_context.i(details);

                eventdispatcher.asyncdispatch(m_bridge_context.frecontext(), pandaconst.ANE_PAY_EVENT_FAIL, details);

                finish();
            }
        }
        catch(Exception exp)
        {
            // Any exception, including a missing "order" or "sign" parameter, ends the flow as an
            // exception event with exp.toString() as details.
            m_bridge_context.e(exp);
            
            eventdispatcher.asyncdispatch(m_bridge_context.frecontext(), pandaconst.ANE_PAY_EVENT_EXCEPTION, exp.toString());
            
            finish();
        }
    }

    /**
     * Returns the first run of digits after a known order key, or null. channel is not read.
     */
    private String getalipaytradeno(int channel, String order)
    {
        // Each key is tried with and without an opening double quote. The order of this array
        // decides which key wins when more than one is present.
        String flags[] = new String[]{"out_trade_no=", "out_trade_no=\"", "partner_order_no=", "partner_order_no=\""};
        
        for(String flag: flags)
        {
            // The keys contain no regex metacharacters, so each is matched literally. The order is
            // lowercased so keys match in any case; digits are unchanged.
            Matcher matcher = Pattern.compile(flag + "[0-9]+").matcher(order.toLowerCase());

            if(matcher.find())
            {
                String trade_no = matcher.group();

                // Removes the key from the match. For example,
                // 'partner="1"&out_trade_no="20150101"' fails the bare out_trade_no= key at the
                // quote, matches the quoted one as 'out_trade_no="20150101', and returns
                // "20150101".
                matcher = Pattern.compile("[0-9]+").matcher(trade_no);

                if(matcher.find())
                    return matcher.group();
            }
        }
        
        // Reached when no key is followed directly by a digit, for example when the value is empty
        // or starts with a letter.
        return null;
    }

    /**
     * Records a sign the first time it is seen. Returns true if the caller may go on, or false for
     * a repeat.
     */
    private boolean pushordersign(String sign, String trade_no)
    {
        // Locking the shared map makes the check and the insert one step, so two threads cannot
        // both accept the same sign.
        synchronized(ORDER_SIGN_MAP)
        {
            if(ORDER_SIGN_MAP.containsKey(sign))
                return false;
            else
                ORDER_SIGN_MAP.put(sign, trade_no);
        }

        return true;
    }

    /**
     * Registers the appid once per process, then sends a weixin PayReq. Only failures are
     * dispatched here. After a successful send the activity stays open and waits for onRestart and
     * onResume.
     */
    private void app_weixin()
    {
        int event_type = pandaconst.ANE_PAY_EVENT_NONE;
        String details = null;
        try
        {
            IWXAPI wxapi = null;
            
            String appid = m_bridge_context.jsonparameters().getString("appid");

            // WXAPPID is shared static state, so registration and the appid comparison run under
            // one shared lock.
            synchronized (pandaconst.MUTEX_WXAPPID)
            {
                // A null or empty WXAPPID means no appid is registered yet, so this call registers
                // the given appid.
                if(null == pandaconst.WXAPPID || 0 == pandaconst.WXAPPID.length())
                {
                    pandaconst.WXAPPID = appid;

                    wxapi = WXAPIFactory.createWXAPI(this, null);

                    // The result is kept in the static flag, so later calls that pass the same
                    // appid skip registration.
                    WXAPPID_REGISTERED = wxapi.registerApp(pandaconst.WXAPPID);

                    if(WXAPPID_REGISTERED)
                        m_bridge_context.i("appid " + pandaconst.WXAPPID + " has been registered");
                    else
                    {
                        event_type = pandaconst.ANE_PAY_EVENT_FAIL;
                        details = "failed to register appid " + pandaconst.WXAPPID;
                        
                        m_bridge_context.i(details);

                        // Resetting to empty lets the next call try registering again.
                        pandaconst.WXAPPID = "";
                    }
                }
                else if(pandaconst.WXAPPID.toLowerCase().equals(appid.toLowerCase()))
                    /*
                     继续往下走
                     */;
                else
                {
                    // Only one appid is accepted per process. The comparison ignores case, and any
                    // other appid is refused.
                    event_type = pandaconst.ANE_PAY_EVENT_FAIL;
                    details = "mutiple wx appid, old: " + pandaconst.WXAPPID + ", new: " + appid;
                    
                    m_bridge_context.i(details);
                }
            }

            // NONE means no failure so far. If an earlier registration failed, the flag stays
            // false and no request is built.
            if(pandaconst.ANE_PAY_EVENT_NONE == event_type && WXAPPID_REGISTERED)
            {
                String sign = m_bridge_context.jsonparameters().getString("sign");
                
                String prepay_id = m_bridge_context.jsonparameters().getString("prepayid");
                
                // The sign is lowercased before the duplicate check, so signs differing only in
                // case are treated as repeats.
                if(pushordersign(sign.toLowerCase(), prepay_id))
                {
                    // wxapi is still null when registration happened in an earlier call, so a new
                    // instance is made for sending.
                    if(null == wxapi)
                        wxapi = WXAPIFactory.createWXAPI(this, null);

                    PayReq req = new PayReq();
                    req.appId = pandaconst.WXAPPID;
                    req.partnerId = m_bridge_context.jsonparameters().getString("partnerid");
                    req.prepayId = prepay_id;
                    req.nonceStr = m_bridge_context.jsonparameters().getString("noncestr");
                    req.timeStamp = m_bridge_context.jsonparameters().getString("timestamp");
                    req.packageValue = m_bridge_context.jsonparameters().getString("package");
                    // The request carries the sign unchanged. Only the map key is lowercased.
                    req.sign = sign;

                    // sendReq returning true only means the request was handed over. The payment
                    // outcome comes later through WXPAYCODE.
                    if(wxapi.sendReq(req))
                        m_bridge_context.i("initiate weixin payment request, prepay id: " + req.prepayId);
                    else
                    {
                        event_type = pandaconst.ANE_PAY_EVENT_FAIL;
                        details = "fail to initiate weixin payment request, prepay id: " + req.prepayId;
                        
                        m_bridge_context.i(details);
                    }
                }
                else
                {
                    event_type = pandaconst.ANE_PAY_EVENT_FAIL;
                    details = "repeat weixin payment request found, prepay id: " + prepay_id + ", sign: " + sign;
                    
                    m_bridge_context.i(details);
                }
            }
        }
        catch(Exception exp)
        {
            event_type = pandaconst.ANE_PAY_EVENT_EXCEPTION;
            details = exp.toString();
            
            m_bridge_context.e(exp);
        }
        
        // Nothing is dispatched and the activity is not finished when the request went out; the
        // result arrives through onResume.
        if(pandaconst.ANE_PAY_EVENT_NONE != event_type)
        {
            eventdispatcher.asyncdispatch(m_bridge_context.frecontext(), event_type, details);

            finish();
        }
    }

    /**
     * Initialises AliTvSdk when no key is stored or the key differs, and pays from onInitFinish.
     * If the same key is already stored, it pays at once. Results come back through the listener
     * methods.
     */
    private void tv_ali_v2()
    {
        // The whole body runs under the map's monitor, so a parallel onDestroy cannot clear the
        // map or destroy the SDK between the check and the init.
        synchronized(ALITV_APP_INFO_MAP)
        {
            try
            {
                String key = m_bridge_context.jsonparameters().getString("key");
                String secret = m_bridge_context.jsonparameters().getString("secret");

                // isEmpty is already covered by containsKey. The branch runs whenever the stored
                // key is not this one.
                if(ALITV_APP_INFO_MAP.isEmpty() || !ALITV_APP_INFO_MAP.containsKey(key))
                {
                    // A different key is stored, so the SDK is destroyed before it is set up again
                    // with the new credentials.
                    if(!ALITV_APP_INFO_MAP.isEmpty())
                    {
                        ALITV_APP_INFO_MAP.clear();
                        
                        AliTvSdk.destroy();
                    }

                    ALITV_APP_INFO_MAP.put(key, secret);

                    // This activity is passed as the init listener, so onInitFinish or onInitError
                    // continues the flow.
                    AliTvSdk.init(this, key, secret, this, null);
                }
                else
                {
                    // Same payment call as onInitFinish, used when the SDK was initialised earlier
                    // with this key.
                    String amount = m_bridge_context.jsonparameters().getString("price");

                    String order = m_bridge_context.jsonparameters().getString("order_id");
                    
                    String server_notify_url = m_bridge_context.jsonparameters().getString("server_notify_url");

                    // order_id is passed in two argument slots of payFromServer, and this activity
                    // receives the pay result callbacks.
                    AliTvSdk.payFromServer("熊猫乐园", amount, order, server_notify_url, order, this);
                }
            }
            catch(Exception exp)
            {
                m_bridge_context.e(exp);
                
                eventdispatcher.asyncdispatch(m_bridge_context.frecontext(), pandaconst.ANE_PAY_EVENT_EXCEPTION, exp.toString());
                
                finish();
            }
        }
    }

    /**
     * Called after AliTvSdk.init succeeds. Reads the payment parameters and starts server-side
     * payment, with the result arriving in onSuccess, onCancel or onError.
     */
    @Override
    public void onInitFinish()
    {
        try
        {
            String amount = m_bridge_context.jsonparameters().getString("price");
            
            String order = m_bridge_context.jsonparameters().getString("order_id");
            
            String server_notify_url = m_bridge_context.jsonparameters().getString("server_notify_url");
            
            AliTvSdk.payFromServer("熊猫乐园", amount, order, server_notify_url, order, this);
        }
        catch(Exception exp)
        {
            m_bridge_context.e(exp);
            
            eventdispatcher.asyncdispatch(m_bridge_context.frecontext(), pandaconst.ANE_PAY_EVENT_EXCEPTION, exp.toString());
            
            finish();
        }
    }

    /**
     * SDK initialisation failed. The SDK message is logged and becomes the failure details.
     */
    @Override
    public void onInitError(String details)
    {
        m_bridge_context.i(details);
        
        eventdispatcher.asyncdispatch(m_bridge_context.frecontext(), pandaconst.ANE_PAY_EVENT_FAIL, details);
        
        finish();
    }

    /**
     * Each payment callback dispatches one event and finishes. title and amount are not forwarded.
     */
    @Override
    public void onSuccess(String title, int amount)
    {
        eventdispatcher.asyncdispatch(m_bridge_context.frecontext(), pandaconst.ANE_PAY_EVENT_SUCCESS, null);
        
        finish();
    }

    @Override
    public void onCancel(String title, int amount)
    {
        eventdispatcher.asyncdispatch(m_bridge_context.frecontext(), pandaconst.ANE_PAY_EVENT_CANCEL, null);
        
        finish();
    }

    @Override
    public void onError(String title, int amount, String details)
    {
        eventdispatcher.asyncdispatch(m_bridge_context.frecontext(), pandaconst.ANE_PAY_EVENT_FAIL, details);
        
        finish();
    }

    /**
     * This two-string overload joins its arguments as "code-message" for the details.
     */
    @Override
    public void onError(String errorCode, String errorMsg)
    {
        eventdispatcher.asyncdispatch(m_bridge_context.frecontext(), pandaconst.ANE_PAY_EVENT_FAIL, errorCode + "-" + errorMsg);
        
        finish();
    }

    /**
     * Clears the stored key and destroys the SDK, so the next tv_ali_v2 call initialises again.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        
        // Uses the same monitor as tv_ali_v2, so a teardown cannot interleave with an init or pay
        // check.
        synchronized(ALITV_APP_INFO_MAP)
        {
            if(!ALITV_APP_INFO_MAP.isEmpty())
            {
                ALITV_APP_INFO_MAP.clear();
                
                AliTvSdk.destroy();
            }
        }
    }

    /**
     * Starts DalsaRiaPayActivity with PID and order taken straight from the parameters. The
     * outcome comes back through onActivityResult.
     */
    private void tv_dalsaria()
    {
        JSONObject parameters = m_bridge_context.jsonparameters();
        
        if(null != parameters)
            try
            {
                Intent intent = new Intent();
                intent.setClass(this, DalsaRiaPayActivity.class);
                // The extras are set up with an empty Bundle before the string extras are added.
                intent.putExtras(new Bundle());
                
                intent.putExtra("PID", parameters.getString("PID"));
                intent.putExtra("order", parameters.getString("order"));
                // If jsonparameters returned null, the block above is skipped and no activity is
                // started.
                startActivityForResult(intent, pandaconst.PAY_CHANNEL_DALSARIA_TV);
            }
            catch(Exception exp)
            {
                m_bridge_context.e(exp);
                
                eventdispatcher.asyncdispatch(m_bridge_context.frecontext(), pandaconst.ANE_PAY_EVENT_EXCEPTION, exp.toString());
                
                finish();
            }
    }

    /**
     * YunOS variant: the orderid fills both PID and order, the channel is fixed to "DBAL", and the
     * app key is read from metadata.
     */
    private void tv_dalsaria_yunos()
    {
        JSONObject parameters = m_bridge_context.jsonparameters();
        
        if(null != parameters)
            try
            {
                Intent intent = new Intent();
                intent.setClass(this, DalsaRiaPayActivity.class);
                intent.putExtras(new Bundle());
                
                intent.putExtra("PID", parameters.getString("orderid"));
                intent.putExtra("Pname", parameters.getString("product_name"));
                // The price parameter is divided by 100 and formatted with String.valueOf. For
                // example, 600 becomes "6.0" and 199 becomes "1.99".
                intent.putExtra("Pprice", String.valueOf(parameters.getDouble("price") / 100));
                intent.putExtra("Pdesc", parameters.getString("product_name"));
                intent.putExtra("Pchannel", "DBAL");
                intent.putExtra("order", parameters.getString("orderid"));
                // getdangbeiappkey can throw NameNotFoundException, and a null metaData throws
                // NullPointerException. Either goes to the catch and is reported as an exception
                // event.
                intent.putExtra("extra", getdangbeiappkey());
                
                // The YunOS request code routes the result to the shared dalsaria case in
                // onActivityResult.
                startActivityForResult(intent, pandaconst.PAY_CHANNEL_DALSARIA_TV_YUNOS);
            }
            catch(Exception exp)
            {
                m_bridge_context.e(exp);
                
                eventdispatcher.asyncdispatch(m_bridge_context.frecontext(), pandaconst.ANE_PAY_EVENT_EXCEPTION, exp.toString());
                
                finish();
            }
    }

    /**
     * Same extras as the YunOS variant, except that Pchannel comes from the dalsaria_channel
     * parameter.
     */
    private void tv_dalsaria_v17()
    {
        JSONObject parameters = m_bridge_context.jsonparameters();
        
        if(null != parameters)
            try
            {
                Intent intent = new Intent();
                intent.setClass(this, DalsaRiaPayActivity.class);
                // Unlike the other two variants, no empty Bundle is attached before the extras are
                // put.
                intent.putExtra("PID", parameters.getString("orderid"));
                intent.putExtra("Pname", parameters.getString("product_name"));
                intent.putExtra("Pprice", String.valueOf(parameters.getDouble("price") / 100));
                intent.putExtra("Pdesc", parameters.getString("product_name"));
                intent.putExtra("Pchannel", parameters.getString("dalsaria_channel"));
                intent.putExtra("order", parameters.getString("orderid"));
                intent.putExtra("extra", getdangbeiappkey());
                
                startActivityForResult(intent, pandaconst.PAY_CHANNEL_DALSARIA_TV_V17);
            }
            catch(Exception exp)
            {
                m_bridge_context.e(exp);
                
                eventdispatcher.asyncdispatch(m_bridge_context.frecontext(), pandaconst.ANE_PAY_EVENT_EXCEPTION, exp.toString());
                
                finish();
            }
    }

    /**
     * Reads the APPKEY entry from the manifest meta-data of the package that owns the bridge
     * activity.
     */
    private String getdangbeiappkey() throws PackageManager.NameNotFoundException
    {
        Activity activity = m_bridge_context.frecontext().getActivity();

        ApplicationInfo info = activity.getPackageManager().getApplicationInfo(
                activity.getPackageName(), PackageManager.GET_META_DATA);
        
        // getString returns null if APPKEY is absent. If the application has no meta-data at all,
        // metaData is null and this line throws.
        return info.metaData.getString("APPKEY");
    }

    /**
     * Starts the hisense payment activity by action when its package is present. Otherwise it
     * opens the market page for the component. Every failure path dispatches an exception event
     * and finishes.
     */
    private void tv_hisense()
    {
        String details = null;

        // A missing package is detected here before any intent is built, so the market link can be
        // offered without auto-download.
        if(checkpackage_hisense())
        {
            try
            {
                Intent intent = new Intent();

                intent.setAction("com.hisense.hitv.payment.QC");

                intent.putExtra("platformId", m_bridge_context.jsonparameters().getString("platformid"));
                intent.putExtra("appName", m_bridge_context.jsonparameters().getString("appname"));
                intent.putExtra("packageName", getPackageName());
                // The key is a digest computed by apksignature.md5string over this package's name
                // followed by HISENSE_MD5.
                intent.putExtra("paymentMD5Key",
                        apksignature.md5string(getPackageName() + HISENSE_MD5, false, null));
                intent.putExtra("tradeNum", m_bridge_context.jsonparameters().getString("tradenum"));
                intent.putExtra("goodsPrice", m_bridge_context.jsonparameters().getString("goodsprice"));
                intent.putExtra("goodsName", m_bridge_context.jsonparameters().getString("goodsname"));
                intent.putExtra("alipayUserAmount", m_bridge_context.jsonparameters().getString("alipayuseramount"));
                intent.putExtra("notifyUrl", m_bridge_context.jsonparameters().getString("server_notify_url"));

                // The request code sends the result to the hisense case in onActivityResult, where
                // the activity finishes.
                startActivityForResult(intent, pandaconst.PAY_CHANNEL_HISENSE);
            }
            catch(ActivityNotFoundException exp)
            {
                /*
                 如果海信TV快速支付SDK版本太低，将执行这里
                 */
                details = "The version of hisense payment component is too low, upgrading required";
                m_bridge_context.i(details);

                m_bridge_context.e(exp);

                // An installed component with no handler for the action is taken as too old, so
                // the market page opens with auto-download turned on.
                downloadhisensepayment(true);
            }
            catch(JSONException exp)
            {
                details = exp.toString();
                
                m_bridge_context.e(exp);
            }
        }
        else
        {
            details = "The hisense payment component is not installed";
            m_bridge_context.i(details);

            downloadhisensepayment(false);
        }

        // details is set only on the failure paths. After a successful start the activity waits
        // for onActivityResult instead.
        if(null != details)
        {
            eventdispatcher.asyncdispatch(m_bridge_context.frecontext(), pandaconst.ANE_PAY_EVENT_EXCEPTION, details);

            finish();
        }
    }

    /**
     * Reports whether the hisense payment package is known to the package manager.
     * NameNotFoundException means it is not.
     */
    private boolean checkpackage_hisense()
    {
        boolean exist = false;

        try
        {
            Activity activity = m_bridge_context.frecontext().getActivity();

            // GET_UNINSTALLED_PACKAGES also returns info for a package removed with its data kept,
            // so such a package counts as present.
            if(null != activity.getPackageManager().getApplicationInfo(HISENSE_PAYMENT_PACKAGE, PackageManager.GET_UNINSTALLED_PACKAGES))
                exist = true;
            else
                exist = false;
        }
        catch(PackageManager.NameNotFoundException e)
        {
            exist = false;
        }

        return exist;
    }

    /**
     * Opens the component's page in the app market through a himarket: link. The flag chooses
     * whether the market is asked to download it automatically.
     */
    private void downloadhisensepayment(boolean is_auto_download)
    {
        m_bridge_context.i("download hisense payment component from app market");

        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.setData(Uri.parse("himarket://details?id=" + HISENSE_PAYMENT_PACKAGE + (is_auto_download ? "&isAutoDownload=1" : "")));

        startActivity(intent);
    }
}
