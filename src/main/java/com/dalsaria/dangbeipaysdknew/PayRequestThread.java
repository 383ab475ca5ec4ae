package com.dalsaria.dangbeipaysdknew;

class PayRequestThread extends Thread {
    final DalsaRiaPayActivity$14 listener;

    PayRequestThread(DalsaRiaPayActivity$14 listener) {
        this.listener = listener;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        this.listener.this$0.requestVerifyCode(this.listener.this$0.productId, this.listener.this$0.orderParam, this.listener.this$0.verifyCode, this.listener.this$0.phoneEditText.getText().toString(), this.listener.this$0.orderNo);
        this.listener.this$0.noteMode = 1;
    }
}
