/*
 * Shows the pay screen for one order and returns how it ended. onCreate builds empty layered
 * layouts, and a background thread asks the server's order path with the intent's extras; on code
 * 0 it keeps orderNo and the amount, renders the wechat and alipay strings as QR bitmaps and sends
 * 1 so PayHandler draws the channel list. Background work (order, sms, verify and polling on a
 * daemon Timer) does not touch views; it sends message codes that PayHandler handles on the main
 * thread, updating the screen and scheduling finishWithCode. The starter gets RESULT_OK with
 * extras back, the resultCode at that moment, and Out_trade_no.
 */
package com.dalsaria.dangbeipaysdknew;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsaria.dangbeipaysdknew.http.PayLogUtils;
import com.dalsaria.dangbeipaysdknew.util.LayoutUtils;
import com.dalsaria.dangbeipaysdknew.util.PayConfig;
import com.dalsaria.dangbeipaysdknew.util.ScreenScale;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

// the Dangbei pay screen: WeChat and Alipay QR codes and SMS payment for one order of the pay server
public class DalsaRiaPayActivity extends Activity {
    /**
     * Indexed by result type: createHintView shows HINTS[type] when given an empty hint; 1 is
     * success, 2 failure, 3 order creation failure, 5 service error, and answer uses index 2 as
     * its default message.
     */
    private static final String[] HINTS = {"", "支付成功", "支付失败", "订单创建失败", "", "支付服务异常"};

    RelativeLayout rootLayout;
    /**
     * Left column holding the three pay channels; mainLayout is the right panel with a QR code or
     * phone entry; overlayLayout is the full-size top layer for hints.
     */
    RelativeLayout channelLayout;
    RelativeLayout mainLayout;
    RelativeLayout overlayLayout;
    RelativeLayout.LayoutParams mainParams;
    RelativeLayout.LayoutParams leftParams;
    /**
     * The hint currently shown; the click handlers add one only while it is null, and the delayed
     * removers act only while it is still set, so repeated clicks don't stack hints.
     */
    View overlayView;
    View loadingView;
    EditText phoneEditText;
    Button commitButton;
    Button getCodeButton;
    DisplayMetrics displayMetrics;
    /**
     * Filled by requestOrder with the order's amount under the key "ZhiFuJinE".
     */
    final List<HashMap<String, Object>> payInfoList = new ArrayList<>();
    Drawable wechatQrDrawable;
    Drawable alipayQrDrawable;
    /**
     * The running polling task, replaced by startPolling and cancelled by cancelPendingTasks and
     * by message 3.
     */
    TimerTask timerTask;
    int selectedIndex;
    /**
     * What finishWithCode delivers when the delayed finish runs: 1 paid, 2 failed, 3 order failed,
     * 5 or 6 service error.
     */
    int resultCode;
    int noteMode;
    /**
     * 0 while the phone number is typed, so the formatter runs; 1 after the server has texted a
     * code, so the same field takes the code unformatted.
     */
    int step;
    int lastFocusId;
    boolean qrShowing;
    /**
     * The phone number as formatted, "xxx xxxx xxxx"; GetCodeListener cuts the digits from it.
     */
    String inputText = "";
    String phoneNumber;
    String productId;
    String orderParam;
    String orderNo;

    /**
     * Created as the activity is constructed on the main thread, so messages sent from background
     * threads are handled there.
     */
    private final Handler handler = new PayHandler(this);
    /**
     * A daemon thread, so polling never keeps the process alive; cancelled for good in
     * finishWithCode.
     */
    private final Timer timer = new Timer(true);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which Android requires of window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ScreenScale.initMetrics(this);
        displayMetrics = getResources().getDisplayMetrics();
        productId = getIntent().getStringExtra("PID");
        orderParam = getIntent().getStringExtra("order");

        rootLayout = new RelativeLayout(this);
        channelLayout = new RelativeLayout(this);
        mainLayout = new RelativeLayout(this);
        overlayLayout = new RelativeLayout(this);
        // Prepared now but applied only in message 1, once the order exists.
        leftParams = LayoutUtils.createLayoutParams(360, 240, 400, 600, false);
        mainParams = LayoutUtils.createLayoutParams(760, 240, 800, 600, false);
        loadingView = new ProgressBar(this);
        // Black at 0xCC of 0xFF alpha, about 80% opaque, dimming whatever lies beneath.
        rootLayout.setBackgroundColor(Color.parseColor("#CC000000"));
        rootLayout.addView(channelLayout);
        rootLayout.addView(mainLayout);
        // Added last and filling the parent, so hints draw above both panels.
        rootLayout.addView(overlayLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        setContentView(rootLayout);

        // Network I/O runs off the main thread; the screen stays empty until message 1 or 1003.
        new Thread(this::requestOrder).start();
    }

    private void requestOrder() {
        Intent intent = getIntent();
        try {
            // Extras that are null are left out of the URL by request.
            JSONObject order = request("order", "PID", productId, "order", orderParam,
                    "Pname", intent.getStringExtra("Pname"), "Pprice", intent.getStringExtra("Pprice"),
                    "Pdesc", intent.getStringExtra("Pdesc"), "Pchannel", intent.getStringExtra("Pchannel"),
                    "extra", intent.getStringExtra("extra"));
            // Any non-zero code, or an exception below, ends in 1003: the order failed.
            if (0 != order.getInt("code")) {
                PayLogUtils.d("order refused : " + order.optString("message"));
                handler.sendEmptyMessage(1003);
                return;
            }
            orderNo = order.getString("orderNo");
            HashMap<String, Object> payInfo = new HashMap<>();
            payInfo.put("ZhiFuJinE", order.getString("amount"));
            payInfoList.add(payInfo);
            // Rendering happens here, off the main thread, before message 1 is sent.
            wechatQrDrawable = createQrDrawable(order.getString("wechat"));
            alipayQrDrawable = createQrDrawable(order.getString("alipay"));
            handler.sendEmptyMessage(1);
        } catch (Exception e) {
            PayLogUtils.d("order Exception : " + e);
            handler.sendEmptyMessage(1003);
        }
    }

    // asks the pay server: GET baseUrl + path with the non-null parameters, a JSON answer
    private JSONObject request(String path, String... params) throws Exception {
        // Builds baseUrl + path + "?" and each pair as name=value&: ("query", "orderNo", "A1",
        // "channel", "wechat") gives baseUrl + "query?orderNo=A1&channel=wechat&", the trailing &
        // kept.
        StringBuilder url = new StringBuilder(PayConfig.baseUrl).append(path).append('?');
        // params alternate name and value; an odd count throws ArrayIndexOutOfBoundsException at
        // params[i + 1].
        for (int i = 0; i < params.length; i += 2) {
            if (null != params[i + 1]) {
                url.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8")).append('&');
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        // getInputStream throws IOException on an HTTP error status, which the callers catch.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which stops the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            return new JSONObject(body.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }

    // sends the handler `what` when the server answers code 0, else 1002 with its message
    private void answer(int what, String path, String... params) {
        // Starts as failure 1002 with the default hint, so an exception still sends exactly one
        // message; only code 0 turns it into what.
        Message msg = handler.obtainMessage(1002, HINTS[2]);
        try {
            JSONObject answer = request(path, params);
            if (0 == answer.getInt("code")) {
                msg.what = what;
            } else {
                // The server's message becomes the hint that 1002 shows in SMS mode.
                msg.obj = answer.optString("message", HINTS[2]);
            }
        } catch (Exception e) {
            PayLogUtils.d(path + " Exception : " + e);
        }
        handler.sendMessage(msg);
    }

    private Drawable createQrDrawable(String content) throws WriterException {
        // Square side scaled from 400 design units, used both for the encoded matrix and the
        // bitmap.
        int size = ScreenScale.scaleMin(400);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // BitMatrix.get takes column then row, while pixels is filled row by row.
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return new BitmapDrawable(getResources(), Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888));
    }

    void showPayMethods() {
        String[] labels = {"微信支付", "支付宝支付", "短信支付"};
        String[] icons = {"dangbeipay_weixin_nor.png", "dangbeipay_zhifubao_nor.png", "dangbeipay_note_foc_nor.png"};
        for (int i = 0; i < labels.length; i++) {
            RelativeLayout item = new RelativeLayout(this);
            // Ids 101 to 103 let message 1007 find the items again to make them unfocusable.
            item.setId(101 + i);
            item.setFocusable(true);
            item.setFocusableInTouchMode(true);
            ImageView icon = new ImageView(this);
            loadImageInto(icon, icons[i]);
            item.addView(icon, LayoutUtils.createLayoutParams(40, 30, 60, 60, true));
            TextView label = new TextView(this);
            label.setText(labels[i]);
            label.setTextColor(Color.WHITE);
            label.setAlpha(0.5f);
            label.setTextSize(ScreenScale.scaleHeight(36) / displayMetrics.scaledDensity);
            item.addView(label, LayoutUtils.createLayoutParams(130, 30, -1, -1, false));
            item.setOnFocusChangeListener(new PayFocusListener(this, label, icon));
            // Rows stacked 160 units apart: y = 60, 220, 380.
            channelLayout.addView(item, LayoutUtils.createLayoutParams(0, 60 + 160 * i, -2, 120, false));
        }
        // The first channel starts focused.
        channelLayout.findViewById(101).requestFocus();
    }

    void showQrCode(Drawable qrDrawable, String tip) {
        ImageView qrView = new ImageView(this);
        qrView.setImageDrawable(qrDrawable);
        mainLayout.addView(qrView, LayoutUtils.createLayoutParams(200, 150, 400, 400, true));
        mainLayout.addView(createText(tip), LayoutUtils.createLayoutParams(0, 540, -2, -1, false));
    }

    void showPhoneInput() {
        // Back to phone entry: the formatter runs only while step is 0.
        step = 0;
        inputText = "";
        phoneEditText = new EditText(this);
        // Id 1 lets message 1007 find the field again to focus it.
        phoneEditText.setId(1);
        phoneEditText.setHint("请输入手机号");
        phoneEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // keeps the phone number as "xxx xxxx xxxx" while it is typed
            @Override
            public void afterTextChanged(Editable s) {
                if (0 != step) {
                    return;
                }
                // Traced: "13812345678" has 11 digits; insert at 7 gives "1381234 5678", then at 3
                // gives "138 1234 5678", 13 characters. Inserting at 7 first keeps index 3 valid;
                // more than 11 digits are cut.
                String digits = s.toString().replaceAll("[^0-9]", "");
                StringBuilder phone = new StringBuilder(digits.substring(0, Math.min(11, digits.length())));
                if (phone.length() > 7) {
                    phone.insert(7, ' ');
                }
                if (phone.length() > 3) {
                    phone.insert(3, ' ');
                }
                inputText = phone.toString();
                // replace fires this listener again; the second pass finds the text already equal
                // and stops.
                if (!inputText.equals(s.toString())) {
                    s.replace(0, s.length(), inputText);
                }
            }
        });
        getCodeButton = new Button(this);
        getCodeButton.setText("获取验证码");
        getCodeButton.setOnClickListener(new GetCodeListener(this));
        commitButton = new Button(this);
        commitButton.setText("确认支付");
        // Hidden until message 1007; both buttons share one spot, so only one shows at a time.
        commitButton.setVisibility(View.GONE);
        commitButton.setOnClickListener(new CommitListener(this));
        mainLayout.addView(phoneEditText, LayoutUtils.createLayoutParams(100, 200, 600, 100, false));
        mainLayout.addView(getCodeButton, LayoutUtils.createLayoutParams(200, 360, 400, 100, false));
        mainLayout.addView(commitButton, LayoutUtils.createLayoutParams(200, 360, 400, 100, false));
    }

    private TextView createText(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        // scaleHeight yields pixels while setTextSize takes scaled units, so dividing by
        // scaledDensity makes the text exactly that many pixels tall.
        view.setTextSize(ScreenScale.scaleHeight(36) / displayMetrics.scaledDensity);
        return view;
    }

    View createHintView(int type, String hint) {
        // An empty hint falls back to the type's entry in HINTS.
        TextView view = createText(hint.length() > 0 ? hint : HINTS[type]);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#FF232325"));
        background.setCornerRadius(20.0f);
        view.setBackgroundDrawable(background);
        view.setLayoutParams(LayoutUtils.createLayoutParams(660, 440, 600, 200, false));
        return view;
    }

    void dimTexts() {
        // null views are skipped, as the phone fields exist only after showPhoneInput.
        setAlpha(0.2f, phoneEditText, getCodeButton, commitButton);
    }

    void dimQrViews() {
        setAlpha(0.2f, mainLayout);
    }

    void restoreAlpha() {
        setAlpha(1f, mainLayout, phoneEditText, getCodeButton, commitButton);
    }

    private static void setAlpha(float alpha, View... views) {
        for (View view : views) {
            if (null != view) {
                view.setAlpha(alpha);
            }
        }
    }

    void loadImageInto(ImageView view, String name) {
        try (InputStream in = getAssets().open(name)) {
            view.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            PayLogUtils.d("image Exception : " + e);
        }
    }

    void startLoadingAnimation() {
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        loadingView.startAnimation(rotate);
    }

    void startWxPolling() {
        startPolling("wechat");
    }

    void startAlPolling() {
        startPolling("alipay");
    }

    // asks every two seconds whether the order is paid: paid → 1008
    private void startPolling(final String channel) {
        // Cancels the previous task first, so only one channel is polled at a time.
        cancelPendingTasks();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    if (request("query", "orderNo", orderNo, "channel", channel).getBoolean("paid")) {
                        // Cancelling stops later runs, so 1008 is sent once per task.
                        cancel();
                        handler.sendEmptyMessage(1008);
                    }
                } catch (Exception e) {
                    PayLogUtils.d("query Exception : " + e);
                }
            }
        };
        // Runs on the timer's thread, first after 1 s, then every 2 s; throws
        // IllegalStateException once finishWithCode has cancelled the timer.
        timer.schedule(timerTask, 1000, 2000);
    }

    void cancelPendingTasks() {
        if (null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    // sends the phone number: the server texts it a code → 1007
    void commitPhonePayment() {
        new Thread(() -> answer(1007, "sms", "orderNo", orderNo, "phone", phoneNumber)).start();
    }

    // the code the phone received pays the order → 1001
    void requestVerifyCode(String pid, String order, String phone, String code, String no) {
        // Does network I/O on the calling thread, so it must be called off the main thread.
        answer(1001, "verify", "PID", pid, "order", order, "phone", phone, "code", code, "orderNo", no);
    }

    void finishWithCode(int code) {
        // Stops every polling task before the activity finishes.
        timer.cancel();
        Intent data = new Intent();
        data.putExtra("back", code);
        data.putExtra("Out_trade_no", orderNo);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back ends the screen with result 0, still as RESULT_OK with the order number, rather
        // than a cancelled result.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finishWithCode(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    static class GetCodeListener implements View.OnClickListener {
        final DalsaRiaPayActivity activity;

        GetCodeListener(DalsaRiaPayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            int phoneEditTextInputLength = activity.phoneEditText.getText().toString().length();
            // The formatted number reaches 13 characters only with all 11 digits, so shorter input
            // shows a hint for 2 s.
            if (phoneEditTextInputLength < 13) {
                if (activity.overlayView == null) {
                    activity.overlayView = activity.createHintView(2, "请输入11位的手机号");
                    activity.overlayLayout.addView(activity.overlayView);
                    activity.dimTexts();
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (activity.overlayView != null) {
                            activity.overlayLayout.removeAllViews();
                            activity.overlayView = null;
                            activity.restoreAlpha();
                        }
                    }
                }, 2000L);
                return;
            }
            // Drops the spaces at 3 and 8: "138 1234 5678" gives "138", "1234" and "5678", joined
            // as "13812345678".
            activity.phoneNumber = activity.inputText.substring(0, 3) + activity.inputText.substring(4, 8) + activity.inputText.substring(9, 13);
            if (activity.loadingView != null) {
                activity.loadingView.setVisibility(View.VISIBLE);
                activity.loadingView.setLayoutParams(LayoutUtils.createLayoutParams(300, 250, 300, 300, false));
                activity.mainLayout.addView(activity.loadingView);
                activity.startLoadingAnimation();
            }
            activity.commitPhonePayment();
        }
    }

    static class CommitListener implements View.OnClickListener {
        final DalsaRiaPayActivity activity;

        CommitListener(DalsaRiaPayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // An empty field shows a hint for 2 s and sends nothing.
            if (activity.phoneEditText.getText().toString().equals("")) {
                if (activity.overlayView == null) {
                    activity.overlayView = activity.createHintView(2, "验证码不能为空");
                    activity.overlayLayout.addView(activity.overlayView);
                    activity.dimTexts();
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (activity.overlayView != null) {
                            activity.overlayLayout.removeAllViews();
                            activity.overlayView = null;
                            activity.restoreAlpha();
                        }
                    }
                }, 2000L);
                return;
            }
            new PayRequestThread(this).start();
        }
    }

    static class PayHandler extends Handler {
        final DalsaRiaPayActivity activity;

        PayHandler(DalsaRiaPayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            PayLogUtils.d("" + msg.what);
            switch (msg.what) {
                case 1:
                    int listColor = Color.parseColor("#FF333333");
                    int itemColor = Color.parseColor("#FF232325");
                    GradientDrawable drawablePayListBackground = new GradientDrawable();
                    drawablePayListBackground.setColor(listColor);
                    // Radii go in pairs from top-left clockwise: the right panel is rounded on its
                    // right, the channel column below on its left.
                    drawablePayListBackground.setCornerRadii(new float[]{0.0f, 0.0f, 20.0f, 20.0f, 20.0f, 20.0f, 0.0f, 0.0f});
                    drawablePayListBackground.setStroke(0, 0);
                    GradientDrawable drawablePayItemBackground = new GradientDrawable();
                    drawablePayItemBackground.setColor(itemColor);
                    drawablePayItemBackground.setCornerRadii(new float[]{20.0f, 20.0f, 0.0f, 0.0f, 0.0f, 0.0f, 20.0f, 20.0f});
                    drawablePayItemBackground.setStroke(0, 0);
                    activity.mainLayout.setLayoutParams(activity.mainParams);
                    activity.mainLayout.setBackgroundDrawable(drawablePayListBackground);
                    activity.channelLayout.setLayoutParams(activity.leftParams);
                    activity.channelLayout.setBackgroundDrawable(drawablePayItemBackground);
                    activity.showPayMethods();
                    return;
                case 2:
                    // Steps the selection back by one.
                    activity.selectedIndex--;
                    return;
                case 3:
                    // Stops the current polling task, if any.
                    if (activity.timerTask != null) {
                        activity.timerTask.cancel();
                        return;
                    }
                    return;
                case 1001:
                    // Paid: the screen dims under a success hint and the result 1 goes back after
                    // 3 s.
                    activity.resultCode = 1;
                    if (activity.noteMode > 0) {
                        activity.dimTexts();
                    } else {
                        activity.dimQrViews();
                    }
                    activity.overlayLayout.addView(activity.createHintView(1, ""));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.finishWithCode(activity.resultCode);
                        }
                    }, 3000L);
                    return;
                case 1002:
                    // Removes the spinner GetCodeListener added, so it can be added again on a
                    // retry.
                    if (activity.loadingView != null) {
                        activity.loadingView.clearAnimation();
                        activity.mainLayout.removeView(activity.loadingView);
                    }
                    activity.resultCode = 2;
                    String hint = "";
                    // In SMS mode the server's message shows for 3 s and the screen stays for a
                    // retry; in QR mode the failure also finishes the screen after 3 s.
                    if (activity.noteMode > 0) {
                        activity.dimTexts();
                        hint = msg.obj.toString();
                    } else {
                        activity.dimQrViews();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                activity.finishWithCode(activity.resultCode);
                            }
                        }, 3000L);
                    }
                    activity.overlayView = activity.createHintView(2, hint);
                    activity.overlayLayout.addView(activity.overlayView);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (activity.overlayView != null) {
                                activity.overlayLayout.removeAllViews();
                                activity.overlayView = null;
                                activity.restoreAlpha();
                            }
                        }
                    }, 3000L);
                    return;
                case 1003:
                    if (activity.rootLayout != null) {
                        // Clears both panels; the overlay is added again alone with the
                        // order-failure hint, then finishes after 3 s.
                        activity.rootLayout.removeAllViews();
                    }
                    activity.resultCode = 3;
                    activity.overlayLayout.addView(activity.createHintView(3, ""));
                    activity.rootLayout.addView(activity.overlayLayout);
                    activity.setContentView(activity.rootLayout);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.finishWithCode(activity.resultCode);
                        }
                    }, 3000L);
                    return;
                case 1005:
                    activity.resultCode = 5;
                    activity.overlayLayout.addView(activity.createHintView(5, ""));
                    activity.rootLayout.addView(activity.overlayLayout);
                    activity.setContentView(activity.rootLayout);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.finishWithCode(activity.resultCode);
                        }
                    }, 3000L);
                    return;
                // Same screen as 1005, with result 6 instead of 5.
                case 1006:
                    activity.resultCode = 6;
                    activity.overlayLayout.addView(activity.createHintView(5, ""));
                    activity.rootLayout.addView(activity.overlayLayout);
                    activity.setContentView(activity.rootLayout);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.finishWithCode(activity.resultCode);
                        }
                    }, 3000L);
                    return;
                case 1007:
                    if (activity.loadingView != null) {
                        activity.loadingView.clearAnimation();
                        activity.mainLayout.removeView(activity.loadingView);
                    }
                    activity.commitButton.setVisibility(View.VISIBLE);
                    // step is still 0 here, so clearing the field runs the formatter on empty
                    // text; step becomes 1 right after, so the code is then typed unformatted.
                    activity.phoneEditText.setText("");
                    activity.phoneEditText.setHint("");
                    activity.inputText = "";
                    activity.step = 1;
                    activity.mainLayout.findViewById(1).requestFocus();
                    activity.getCodeButton.setVisibility(View.GONE);
                    if (activity.step != 0) {
                        activity.phoneEditText.setAlpha(0.5f);
                    }
                    // Channel items lose focus so the key focus stays on code entry.
                    activity.channelLayout.findViewById(101).setFocusable(false);
                    activity.channelLayout.findViewById(102).setFocusable(false);
                    activity.channelLayout.findViewById(103).setFocusable(false);
                    return;
                case 1008:
                    // Paid by polling: same success path as 1001.
                    activity.resultCode = 1;
                    if (activity.noteMode > 0) {
                        activity.dimTexts();
                    } else {
                        activity.dimQrViews();
                    }
                    activity.overlayLayout.addView(activity.createHintView(1, ""));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.finishWithCode(activity.resultCode);
                        }
                    }, 3000L);
                    return;
                case 1010:
                    // Failure hint for 3 s without finishing; the alpha comes back when the hint
                    // is removed.
                    activity.resultCode = 2;
                    if (activity.noteMode > 0) {
                        activity.dimTexts();
                    } else {
                        activity.dimQrViews();
                    }
                    activity.overlayView = activity.createHintView(2, "");
                    activity.overlayLayout.addView(activity.overlayView);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (activity.overlayView != null) {
                                activity.overlayLayout.removeAllViews();
                                activity.overlayView = null;
                                activity.restoreAlpha();
                            }
                        }
                    }, 3000L);
                    return;
                default:
                    return;
            }
        }
    }
}
