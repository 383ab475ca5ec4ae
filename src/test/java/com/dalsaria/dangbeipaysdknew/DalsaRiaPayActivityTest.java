/*
 * Opens the Dangbei pay screen through the host's call 3 and drives it as a user would, then
 * checks the screen text, the QR codes, the SMS flow and the pay events the host records. JUnit
 * builds a new airhost for each test, and load runs before each one. Orders are paid only by
 * marking them in the payserver stub, so a test controls exactly when the screen sees a payment.
 * open waits until the screen is on top and showing its amount label. see waits for a message to
 * appear, asserts it, and then waits for it to go.
 */
package com.dalsaria.dangbeipaysdknew;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;

import com.dalsaria.payserver.payserver;
import com.gallavo.pandaparadise.ane.example.airhost;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

// the Dangbei pay screen as a user works it, from ane_bridge
@RunWith(RobolectricTestRunner.class)
public class DalsaRiaPayActivityTest {
    /**
     * The price is 600, and the screen shows it as 6.0, so here the amount is shown as price
     * divided by 100.
     */
    private static final String YUNOS = "{\"channel\":46,\"orderid\":\"D46\",\"product_name\":\"gold\",\"price\":600}";
    private final airhost host = new airhost();

    @Before
    public void load() throws Exception {
        host.load();
    }

    /**
     * Call 3 is the payment call. play keeps the host running for at most 5000 until the condition
     * holds, and open then returns whatever activity is on top.
     */
    private DalsaRiaPayActivity open(String json) throws Exception {
        host.call(3, true, json);
        host.play(5000, () -> host.top() instanceof DalsaRiaPayActivity && host.screen().contains("支付金额"));
        return (DalsaRiaPayActivity) host.top();
    }

    /**
     * Waiting for the text to disappear again stops one message from also satisfying a later see
     * call that looks for the same text.
     */
    private void see(String text) throws Exception {
        host.play(5000, () -> host.screen().contains(text));
        assertTrue(host.screen(), host.screen().contains(text));
        host.play(5000, () -> !host.screen().contains(text));
    }

    /**
     * The drawable must be a BitmapDrawable. Its ARGB pixels feed a luminance source, the hybrid
     * binarizer turns that into the bit matrix QRCodeReader reads, and a code that cannot be read
     * throws.
     */
    private static String decode(Drawable qr) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) qr).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void wechat() throws Exception {
        DalsaRiaPayActivity screen = open(YUNOS);
        // The WeChat channel is selected when the screen opens, and its QR must hold payserver's
        // wechat URL for this very order number.
        assertTrue(host.screen().contains("[支付金额：6.0 元][请用微信扫描二维码]"));
        assertEquals("weixin://wxpay/bizpayurl?pr=" + screen.orderNo, decode(screen.wechatQrDrawable));
        // While the order stays unpaid, 4000 of play time must pass without producing any event.
        host.play(4000, () -> false);
        assertTrue(host.events.isEmpty());
        // After the server marks the order paid, the screen shows 支付成功 and exactly one success
        // event with a null message follows.
        payserver.markpaid(screen.orderNo);
        see("支付成功");
        host.play(5000, () -> !host.events.isEmpty());
        assertEquals(Collections.singletonList("ANE_PAY_EVENT_SUCCESS null"), host.events);
    }

    @Test
    public void alipayback() throws Exception {
        DalsaRiaPayActivity screen = open(YUNOS);
        // Focusing the channel entry with id 102 switches both the prompt and the QR code to
        // Alipay.
        screen.channelLayout.findViewById(102).requestFocus();
        assertTrue(host.screen().contains("[支付金额：6.0 元][请用支付宝扫描二维码]"));
        assertEquals("alipays://platformapi/startapp?orderNo=" + screen.orderNo, decode(screen.alipayQrDrawable));
        // Pressing back on an unpaid screen gives a cancel event with no message.
        host.key(KeyEvent.KEYCODE_BACK);
        host.play(5000, () -> !host.events.isEmpty());
        assertEquals(Collections.singletonList("ANE_PAY_EVENT_CANCEL null"), host.events);
        // the pay screen is closed without an answer
        open(YUNOS).finish();
        // Events accumulate across opens within one test, so the second cancel is at index 1.
        host.play(5000, () -> host.events.size() > 1);
        assertEquals("ANE_PAY_EVENT_CANCEL null", host.events.get(1));
    }

    @Test
    public void sms() throws Exception {
        DalsaRiaPayActivity screen = open(YUNOS);
        // Id 103 selects the SMS channel, which uses the phone field, the get-code button and the
        // commit button.
        screen.channelLayout.findViewById(103).requestFocus();
        screen.phoneEditText.setText("1380013");
        screen.getCodeButton.performClick();
        // A 7-digit number is refused on the screen with a message asking for 11 digits.
        see("请输入11位的手机号");
        screen.phoneEditText.setText("13800138000");
        // The field groups digits 3-4-4, so 13800138000 reads back as 138 0013 8000.
        assertEquals("138 0013 8000", screen.phoneEditText.getText().toString());
        screen.getCodeButton.performClick();
        // A valid number makes the commit button visible and clears the field, which then takes
        // the verification code.
        host.play(5000, () -> View.VISIBLE == screen.commitButton.getVisibility());
        assertEquals("", screen.phoneEditText.getText().toString());
        screen.commitButton.performClick();
        // The empty code gives the same message as payserver's /verify answer for a missing code.
        see("验证码不能为空");
        screen.phoneEditText.setText("123456");
        screen.commitButton.performClick();
        // A code entered while the order is unpaid gives 支付未完成, which matches /verify code 2; once
        // markpaid has run, the same commit succeeds.
        see("支付未完成");
        payserver.markpaid(screen.orderNo);
        screen.commitButton.performClick();
        see("支付成功");
        host.play(5000, () -> !host.events.isEmpty());
        assertEquals(Collections.singletonList("ANE_PAY_EVENT_SUCCESS null"), host.events);
    }

    @Test
    public void dalsariapid() throws Exception {
        // Channel 35 sends a PID instead of a price, and payserver looks up its price in
        // dangbei.products. The screen shows the server's amount 6.00 unchanged.
        System.setProperty("dangbei.products", "gift1=6.00");
        open("{\"channel\":35,\"PID\":\"gift1\",\"order\":\"D35\"}");
        assertTrue(host.screen().contains("[支付金额：6.00 元]"));
        host.key(KeyEvent.KEYCODE_BACK);
        // Waiting until the host is idle lets the first screen close before the second pay call.
        host.play(5000, host::idle);
        // An unknown PID makes payserver refuse the order, so the screen shows 订单创建失败 and the
        // second event is a fail whose message is 3.
        host.call(3, true, "{\"channel\":35,\"PID\":\"nothing\",\"order\":\"D35\"}");
        see("订单创建失败");
        host.play(5000, () -> host.events.size() > 1);
        assertEquals("ANE_PAY_EVENT_FAIL 3", host.events.get(1));
    }

    @Test
    public void dalsariav17() throws Exception {
        // Channel 48 requires dalsaria_channel. Without it, the JSONException comes back as an
        // exception event and nothing stays open; with it, the screen opens and shows 12.0.
        assertEquals("ANE_PAY_EVENT_EXCEPTION org.json.JSONException: No value for dalsaria_channel",
                host.pay("{\"channel\":48,\"orderid\":\"D48\",\"product_name\":\"gold\",\"price\":1200}"));
        assertTrue(host.idle());
        open("{\"channel\":48,\"orderid\":\"D48\",\"product_name\":\"gold\",\"price\":1200,\"dalsaria_channel\":\"DB\"}");
        assertTrue(host.screen().contains("[支付金额：12.0 元]"));
    }
}
