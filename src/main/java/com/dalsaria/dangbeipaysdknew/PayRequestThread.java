/*
 * Requests a verify code on a worker thread, passing the listener's activity fields as arguments,
 * including the phone input's current text, then sets that activity's noteMode to 1.
 */
package com.dalsaria.dangbeipaysdknew;

class PayRequestThread extends Thread {
    final DalsaRiaPayActivity.CommitListener listener;

    PayRequestThread(DalsaRiaPayActivity.CommitListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.activity.requestVerifyCode(this.listener.activity.productId, this.listener.activity.orderParam, this.listener.activity.phoneNumber, this.listener.activity.phoneEditText.getText().toString(), this.listener.activity.orderNo);
        // noteMode changes only after requestVerifyCode returns, and it changes on this worker
        // thread.
        this.listener.activity.noteMode = 1;
    }
}
