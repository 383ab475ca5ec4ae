package com.dalsaria.dangbeipaysdknew;

import android.os.Handler;
import android.view.View;

import com.dalsaria.dangbeipaysdknew.util.LayoutUtils;

class DalsaRiaPayActivity$6 implements View.OnClickListener {
    final DalsaRiaPayActivity this$0;

    DalsaRiaPayActivity$6(DalsaRiaPayActivity this$0) {
        this.this$0 = this$0;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        int phoneEditTextInputLength = this.this$0.phoneEditText.getText().toString().length();
        if (phoneEditTextInputLength < 13) {
            if (this.this$0.overlayView == null) {
                this.this$0.overlayView = this.this$0.createHintView(2, "请输入11位的手机号");
                this.this$0.overlayLayout.addView(this.this$0.overlayView);
                this.this$0.dimTexts();
            }
            new Handler().postDelayed(new Runnable() {
                final DalsaRiaPayActivity$6 listener;

                {
                    this.listener = DalsaRiaPayActivity$6.this;
                }

                @Override // java.lang.Runnable
                public void run() {
                    if (this.listener.this$0.overlayView != null) {
                        this.listener.this$0.overlayLayout.removeAllViews();
                        this.listener.this$0.overlayView = null;
                        this.listener.this$0.restoreAlpha();
                    }
                }
            }, 2000L);
            return;
        }
        this.this$0.verifyCode = this.this$0.inputText.substring(0, 3) + this.this$0.inputText.substring(4, 8) + this.this$0.inputText.substring(9, 13);
        if (this.this$0.loadingView != null) {
            this.this$0.loadingView.setVisibility(0);
            this.this$0.loadingView.setLayoutParams(LayoutUtils.createLayoutParams(300, 250, 300, 300, false));
            this.this$0.mainLayout.addView(this.this$0.loadingView);
            this.this$0.startLoadingAnimation();
        }
        this.this$0.commitPhonePayment();
    }
}
