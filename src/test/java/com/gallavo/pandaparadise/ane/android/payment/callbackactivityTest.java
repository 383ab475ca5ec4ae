/*
 * Pays through host.pay, which returns the event that one payment produced as its name followed by
 * its message. The stubs decide each outcome. Alipay always answers unpaid. The channel 28 client
 * always answers unpaid. WeChat returns whatever WXAPIFactory.answer last set. Hisense returns the
 * Intent the test puts in host.answers. The tests also check that a repeated trade number or
 * prepay id is refused, and that a missing trade number or a second WeChat app id fails.
 */
package com.gallavo.pandaparadise.ane.android.payment;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.gallavo.pandaparadise.ane.android.pandaconst;
import com.gallavo.pandaparadise.ane.example.airhost;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// channels paid through callbackactivity
@RunWith(RobolectricTestRunner.class)
public class callbackactivityTest {
    private final airhost host = new airhost();

    @Before
    public void load() throws Exception {
        host.load();
        // Each test starts with no WeChat app id stored. The first WeChat pay stores wx1, and a
        // later wx9 is then refused.
        pandaconst.WXAPPID = "";
    }

    @After
    public void unpaid() {
        // Puts the WeChat stub back to -2, which the first weixinapp pay receives as a cancel, so
        // one test's answer does not carry into the next.
        WXAPIFactory.answer(-2);
    }

    @Test
    public void alipayapp() throws Exception {
        String order = "{\"channel\":41,\"order\":\"partner=\\\"2088\\\"&out_trade_no=\\\"10041\\\"\",\"sign\":\"sig41\"}";
        // The stub's 6001 answer becomes a cancel that carries the raw result string. The same
        // out_trade_no and sign sent a second time are refused as a repeat, and an order without
        // an out_trade_no key fails.
        assertEquals("ANE_PAY_EVENT_CANCEL resultStatus={6001};memo={unpaid};result={}", host.pay(order));
        assertEquals("ANE_PAY_EVENT_FAIL repeat alipay payment request found, alipay trade no: 10041, sign: sig41", host.pay(order));
        assertEquals("ANE_PAY_EVENT_FAIL alipay trade no not found in order", host.pay(order.replace("out_trade_no", "trade_no")));
        assertTrue(host.idle());
    }

    @Test
    public void weixinapp() throws Exception {
        String order = "{\"channel\":42,\"appid\":\"wx1\",\"prepayid\":\"wx2%d\",\"sign\":\"SIGN%d\",\"partnerid\":\"19\","
                + "\"noncestr\":\"n\",\"timestamp\":\"1400000000\",\"package\":\"Sign=WXPay\"}";
        // Answer -2 gives cancel, -1 gives fail and 0 gives success, each with a null message. The
        // prepay id and sign change on every call because a repeated pair is refused.
        assertEquals("ANE_PAY_EVENT_CANCEL null", host.pay(String.format(order, 1, 1)));
        WXAPIFactory.answer(-1);
        assertEquals("ANE_PAY_EVENT_FAIL null", host.pay(String.format(order, 2, 2)));
        WXAPIFactory.answer(0);
        assertEquals("ANE_PAY_EVENT_SUCCESS null", host.pay(String.format(order, 3, 3)));
        assertEquals("ANE_PAY_EVENT_FAIL repeat weixin payment request found, prepay id: wx23, sign: SIGN3", host.pay(String.format(order, 3, 3)));
        // A different appid fails once one is stored, even with a new prepay id.
        assertEquals("ANE_PAY_EVENT_FAIL mutiple wx appid, old: wx1, new: wx9", host.pay(String.format(order, 4, 4).replace("wx1", "wx9")));
        assertTrue(host.idle());
    }

    @Test
    public void yunos() throws Exception {
        String order = "{\"channel\":28,\"order\":\"out_trade_no=2801\",\"sign\":\"sig28\"}";
        // The client's unpaid feedback becomes a fail event carrying that text. Repeats and a
        // missing trade number fail as they do for the Alipay app.
        assertEquals("ANE_PAY_EVENT_FAIL unpaid: alipay order was not paid", host.pay(order));
        assertEquals("ANE_PAY_EVENT_FAIL repeat alipay payment request found, alipay trade no: 2801, sign: sig28", host.pay(order));
        assertEquals("ANE_PAY_EVENT_FAIL alipay trade no not found in order", host.pay(order.replace("out_trade_no", "trade_no")));
        assertTrue(host.idle());
    }

    @Test
    public void alitv() throws Exception {
        assertEquals("ANE_PAY_EVENT_CANCEL null", host.pay("{\"channel\":44,\"key\":\"k\",\"secret\":\"s\",\"price\":\"600\","
                + "\"order_id\":\"A1\",\"server_notify_url\":\"http://notify.example/\"}"));
    }

    @Test
    public void hisense() throws Exception {
        String order = "{\"channel\":47,\"platformid\":\"1\",\"appname\":\"panda\",\"tradenum\":\"H1\",\"goodsprice\":\"6\","
                + "\"goodsname\":\"gold\",\"alipayuseramount\":\"6\",\"server_notify_url\":\"http://notify.example/\"}";
        // Without the Hisense payment package, the pay is an exception event and the first started
        // Intent opens its himarket page.
        assertEquals("ANE_PAY_EVENT_EXCEPTION The hisense payment component is not installed", host.pay(order));
        assertEquals("himarket://details?id=com.hisense.hitv.payment", host.started.get(0).getDataString());
        assertTrue(host.idle());

        PackageInfo hisense = new PackageInfo();
        hisense.packageName = "com.hisense.hitv.payment";
        hisense.applicationInfo = new ApplicationInfo();
        hisense.applicationInfo.packageName = hisense.packageName;
        shadowOf(host.top().getPackageManager()).installPackage(hisense);
        // The Intent put in host.answers is returned as the payment activity's result, and its
        // payResult becomes the event message. A platformId other than the order's 1 turns the
        // same TRADE_SUCCESS into a fail.
        host.answers.put("com.hisense.hitv.payment.QC", new Intent().putExtra("platformId", "1").putExtra("payResult", "TRADE_SUCCESS"));
        assertEquals("ANE_PAY_EVENT_SUCCESS TRADE_SUCCESS", host.pay(order));
        // The payment activity receives the order's tradenum as its tradeNum extra.
        assertEquals("H1", host.started.get(1).getStringExtra("tradeNum"));
        host.answers.put("com.hisense.hitv.payment.QC", new Intent().putExtra("platformId", "2").putExtra("payResult", "TRADE_SUCCESS"));
        assertEquals("ANE_PAY_EVENT_FAIL TRADE_SUCCESS", host.pay(order));
    }
}
