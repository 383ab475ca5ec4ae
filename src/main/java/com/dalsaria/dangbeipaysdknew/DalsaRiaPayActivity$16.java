package com.dalsaria.dangbeipaysdknew;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dalsaria.dangbeipaysdknew.http.PayLogUtils;

class DalsaRiaPayActivity$16 extends Handler {
    final DalsaRiaPayActivity this$0;

    DalsaRiaPayActivity$16(DalsaRiaPayActivity this$0) {
        this.this$0 = this$0;
    }

    @Override // android.os.Handler
    @SuppressLint({""})
    public void handleMessage(Message msg) {
        PayLogUtils.d("" + msg.what);
        switch (msg.what) {
            case 1:
                int STROCE_COLOR = Color.parseColor("#FF333333");
                int itemColor = Color.parseColor("#FF232325");
                GradientDrawable drawablePayListBackground = new GradientDrawable();
                drawablePayListBackground.setColor(STROCE_COLOR);
                drawablePayListBackground.setCornerRadii(new float[]{0.0f, 0.0f, 20.0f, 20.0f, 20.0f, 20.0f, 0.0f, 0.0f});
                drawablePayListBackground.setStroke(0, 0);
                GradientDrawable drawablePayItemBackground = new GradientDrawable();
                drawablePayItemBackground.setColor(itemColor);
                drawablePayItemBackground.setCornerRadii(new float[]{20.0f, 20.0f, 0.0f, 0.0f, 0.0f, 0.0f, 20.0f, 20.0f});
                drawablePayItemBackground.setStroke(0, 0);
                this.this$0.mainLayout.setLayoutParams(this.this$0.mainParams);
                this.this$0.mainLayout.setBackgroundDrawable(drawablePayListBackground);
                this.this$0.channelLayout.setLayoutParams(this.this$0.leftParams);
                this.this$0.channelLayout.setBackgroundDrawable(drawablePayItemBackground);
                this.this$0.showPayMethods();
                return;
            case 2:
                this.this$0.selectedIndex--;
                return;
            case 3:
                if (this.this$0.timerTask != null) {
                    this.this$0.timerTask.cancel();
                    return;
                }
                return;
            case 1001:
                this.this$0.resultCode = 1;
                if (this.this$0.noteMode > 0) {
                    this.this$0.dimTexts();
                } else {
                    this.this$0.dimQrViews();
                }
                this.this$0.overlayLayout.addView(this.this$0.createHintView(1, ""));
                new Handler().postDelayed(new Runnable() {
                    final DalsaRiaPayActivity$16 handler;

                    {
                        this.handler = DalsaRiaPayActivity$16.this;
                    }

                    @Override // java.lang.Runnable
                    public void run() {
                        this.handler.this$0.finishWithCode(this.handler.this$0.resultCode);
                    }
                }, 3000L);
                return;
            case 1002:
                if (this.this$0.loadingView != null) {
                    this.this$0.loadingView.clearAnimation();
                    this.this$0.mainLayout.removeView(this.this$0.loadingView);
                }
                this.this$0.resultCode = 2;
                String hint = "";
                if (this.this$0.noteMode > 0) {
                    this.this$0.dimTexts();
                    hint = msg.obj.toString();
                } else {
                    this.this$0.dimQrViews();
                    new Handler().postDelayed(new Runnable() {
                        final DalsaRiaPayActivity$16 handler;

                        {
                            this.handler = DalsaRiaPayActivity$16.this;
                        }

                        @Override // java.lang.Runnable
                        public void run() {
                            this.handler.this$0.finishWithCode(this.handler.this$0.resultCode);
                        }
                    }, 3000L);
                }
                this.this$0.overlayView = this.this$0.createHintView(2, hint);
                this.this$0.overlayLayout.addView(this.this$0.overlayView);
                new Handler().postDelayed(new Runnable() {
                    final DalsaRiaPayActivity$16 handler;

                    {
                        this.handler = DalsaRiaPayActivity$16.this;
                    }

                    @Override // java.lang.Runnable
                    public void run() {
                        if (this.handler.this$0.overlayView != null) {
                            this.handler.this$0.overlayLayout.removeAllViews();
                            this.handler.this$0.overlayView = null;
                            this.handler.this$0.restoreAlpha();
                        }
                    }
                }, 3000L);
                return;
            case 1003:
                String hint2 = "";
                if (this.this$0.rootLayout != null) {
                    this.this$0.rootLayout.removeAllViews();
                }
                this.this$0.resultCode = 3;
                this.this$0.overlayLayout.addView(this.this$0.createHintView(3, hint2));
                this.this$0.rootLayout.addView(this.this$0.overlayLayout);
                this.this$0.setContentView(this.this$0.rootLayout);
                new Handler().postDelayed(new Runnable() {
                    final DalsaRiaPayActivity$16 handler;

                    {
                        this.handler = DalsaRiaPayActivity$16.this;
                    }

                    @Override // java.lang.Runnable
                    public void run() {
                        this.handler.this$0.finishWithCode(this.handler.this$0.resultCode);
                    }
                }, 3000L);
                return;
            case 1005:
                String hint3 = "";
                this.this$0.resultCode = 5;
                this.this$0.overlayLayout.addView(this.this$0.createHintView(5, hint3));
                this.this$0.rootLayout.addView(this.this$0.overlayLayout);
                this.this$0.setContentView(this.this$0.rootLayout);
                new Handler().postDelayed(new Runnable() {
                    final DalsaRiaPayActivity$16 handler;

                    {
                        this.handler = DalsaRiaPayActivity$16.this;
                    }

                    @Override // java.lang.Runnable
                    public void run() {
                        this.handler.this$0.finishWithCode(this.handler.this$0.resultCode);
                    }
                }, 3000L);
                return;
            case 1006:
                String hint4 = "";
                this.this$0.resultCode = 6;
                this.this$0.overlayLayout.addView(this.this$0.createHintView(5, hint4));
                this.this$0.rootLayout.addView(this.this$0.overlayLayout);
                this.this$0.setContentView(this.this$0.rootLayout);
                new Handler().postDelayed(new Runnable() {
                    final DalsaRiaPayActivity$16 handler;

                    {
                        this.handler = DalsaRiaPayActivity$16.this;
                    }

                    @Override // java.lang.Runnable
                    public void run() {
                        this.handler.this$0.finishWithCode(this.handler.this$0.resultCode);
                    }
                }, 3000L);
                return;
            case 1007:
                if (this.this$0.loadingView != null) {
                    this.this$0.loadingView.clearAnimation();
                    this.this$0.mainLayout.removeView(this.this$0.loadingView);
                }
                this.this$0.commitButton.setVisibility(View.VISIBLE);
                this.this$0.phoneEditText.setText("");
                this.this$0.phoneEditText.setHint("");
                this.this$0.inputText = "";
                this.this$0.step = 1;
                this.this$0.mainLayout.findViewById(1).requestFocus();
                this.this$0.getCodeButton.setVisibility(View.GONE);
                if (this.this$0.step != 0) {
                    this.this$0.phoneEditText.setAlpha(0.5f);
                }
                this.this$0.channelLayout.findViewById(101).setFocusable(false);
                this.this$0.channelLayout.findViewById(102).setFocusable(false);
                this.this$0.channelLayout.findViewById(103).setFocusable(false);
                return;
            case 1008:
                String hint5 = "";
                this.this$0.resultCode = 1;
                if (this.this$0.noteMode > 0) {
                    this.this$0.dimTexts();
                } else {
                    this.this$0.dimQrViews();
                }
                this.this$0.overlayLayout.addView(this.this$0.createHintView(1, hint5));
                new Handler().postDelayed(new Runnable() {
                    final DalsaRiaPayActivity$16 handler;

                    {
                        this.handler = DalsaRiaPayActivity$16.this;
                    }

                    @Override // java.lang.Runnable
                    public void run() {
                        this.handler.this$0.finishWithCode(this.handler.this$0.resultCode);
                    }
                }, 3000L);
                return;
            case 1010:
                String hint6 = "";
                this.this$0.resultCode = 2;
                if (this.this$0.noteMode > 0) {
                    this.this$0.dimTexts();
                } else {
                    this.this$0.dimQrViews();
                }
                this.this$0.overlayView = this.this$0.createHintView(2, hint6);
                this.this$0.overlayLayout.addView(this.this$0.overlayView);
                new Handler().postDelayed(new Runnable() {
                    final DalsaRiaPayActivity$16 handler;

                    {
                        this.handler = DalsaRiaPayActivity$16.this;
                    }

                    @Override // java.lang.Runnable
                    public void run() {
                        if (this.handler.this$0.overlayView != null) {
                            this.handler.this$0.overlayLayout.removeAllViews();
                            this.handler.this$0.overlayView = null;
                            this.handler.this$0.restoreAlpha();
                        }
                    }
                }, 3000L);
                return;
            default:
                return;
        }
    }
}
