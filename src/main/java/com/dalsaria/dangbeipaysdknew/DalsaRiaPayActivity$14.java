package com.dalsaria.dangbeipaysdknew;

import android.os.Handler;
import android.view.View;

class DalsaRiaPayActivity$14 implements View.OnClickListener {
    final DalsaRiaPayActivity this$0;

    DalsaRiaPayActivity$14(DalsaRiaPayActivity dalsaRiaPayActivity) {
        this.this$0 = dalsaRiaPayActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (this.this$0.phoneEditText.getText().toString().equals("")) {
            if (this.this$0.overlayView == null) {
                this.this$0.overlayView = this.this$0.createHintView(2, "验证码不能为空");
                this.this$0.overlayLayout.addView(this.this$0.overlayView);
                this.this$0.dimTexts();
            }
            new Handler().postDelayed(new Runnable() {
                final DalsaRiaPayActivity$14 listener;

                {
                    this.listener = DalsaRiaPayActivity$14.this;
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
        new PayRequestThread(this).start();
    }
}
