/*
 * Tests channel 45, which binds the box service and passes on its result, the Shafa channel 34,
 * and the MD5 helpers in apksignature. The boxservice and ShafaPay stubs answer unpaid until
 * answerpaid(true) is called, and the after-test method puts both back to unpaid so a paid answer
 * cannot leak into the next test.
 */
package com.gallavo.pandaparadise.ane.android.payment;

import android.content.ComponentName;
import android.content.pm.Signature;
import android.os.Build;

import com.gallavo.pandaparadise.ane.android.common.apksignature;
import com.gallavo.pandaparadise.ane.example.airhost;
import com.ott.plugin.service.boxservice;
import com.shafa.pay.ShafaPay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// the Yueme box and Shafa TV channels, and the package signature they rest on
@RunWith(RobolectricTestRunner.class)
public class telcom_yuemeTest {
    /**
     * spid and amount are filled in per test, so an empty SPID or a zero fee can be tried against
     * the same order.
     */
    private static final String YUEME = "{\"channel\":45,\"spid\":\"%s\",\"transaction_id\":\"T1\",\"product_id\":\"P1\","
            + "\"server_notify_url\":\"http://notify.example/\",\"amount\":%d}";
    private final airhost host = new airhost();

    @Before
    public void load() throws Exception {
        host.load();
    }

    @After
    public void unpaid() {
        boxservice.answerpaid(false);
        ShafaPay.answerpaid(false);
    }

    @Test
    public void yueme() throws Exception {
        // an app that targets Android 5.0 binds services by explicit intents only
        RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.LOLLIPOP;
        // An unpaid answer from the service comes back as a cancel with no message.
        assertEquals("ANE_PAY_EVENT_CANCEL null", host.pay(String.format(YUEME, "SP1", 600)));
        boxservice.answerpaid(true);
        // A paid answer passes the service's JSON result through as the success message, with
        // TRANSACTIONID, PRODUCTID and FEE echoing the order.
        assertEquals("ANE_PAY_EVENT_SUCCESS {\"RESULT\":0,\"MESSAGE\":\"paid\",\"TRANSACTIONID\":\"T1\",\"PRODUCTID\":\"P1\",\"FEE\":600}",
                host.pay(String.format(YUEME, "SP1", 600)));
        // After the payments finish, no service connection is left bound.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void yuemeresults() throws Exception {
        // Service errors come back as fail events with their code in brackets: -1 for an empty
        // SPID and -3 for a zero fee. A missing spid field fails in JSON parsing before the
        // service is reached.
        assertEquals("ANE_PAY_EVENT_FAIL [-1] SPID is required", host.pay(String.format(YUEME, "", 600)));
        assertEquals("ANE_PAY_EVENT_FAIL [-3] invalid fee", host.pay(String.format(YUEME, "SP1", 0)));
        assertEquals("ANE_PAY_EVENT_EXCEPTION org.json.JSONException: No value for spid", host.pay("{\"channel\":45,\"amount\":600}"));
        shadowOf(host.top().getPackageManager()).removeService(new ComponentName(host.top(), boxservice.class));
        // With the box service removed from the package manager, the pay fails with 'yueme service
        // not found'.
        assertEquals("ANE_PAY_EVENT_FAIL yueme service not found", host.pay(String.format(YUEME, "SP1", 600)));
    }

    @Test
    public void shafa() throws Exception {
        String order = "{\"channel\":34,\"order_id\":\"S1\",\"product_name\":\"gold\",\"price\":600,\"server_notify_url\":\"http://notify.example/\"}";
        assertEquals("ANE_PAY_EVENT_CANCEL null", host.pay(order));
        ShafaPay.answerpaid(true);
        assertEquals("ANE_PAY_EVENT_SUCCESS null", host.pay(order));
        // Renaming price to cost throws JSONException, which tv_shafa dispatches as an exception
        // event.
        assertEquals("ANE_PAY_EVENT_EXCEPTION org.json.JSONException: No value for price", host.pay(order.replace("\"price\"", "\"cost\"")));
    }

    @Test
    public void signature() {
        String packagename = host.top().getPackageName();
        // Setting the signature bytes directly gives md5signature a known input, and the result is
        // expected in uppercase hex. md5string on abc, with false and null, gives the standard
        // lowercase MD5 of abc.
        shadowOf(host.top().getPackageManager()).getInternalMutablePackageInfo(packagename).signatures =
                new Signature[]{new Signature("0123abcd")};
        assertEquals("01E41252F4A9C811F6D44E3A84484923", apksignature.md5signature(host.top()));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", apksignature.md5string("abc", false, null));
    }
}
