/*
 * Starts a Shafa TV payment. It reads order_id, product_name, price and server_notify_url from the
 * bridge context's JSON parameters and passes them, with the context's activity, to ShafaPay.pay.
 * The listener turns ShafaPay's result code into one pay event: success and cancel are dispatched
 * with no message, and any other code is dispatched as a fail that carries ShafaPay's message. An
 * exception thrown while the request is being built or started is logged and dispatched as an
 * exception event with the exception's text.
 */
package com.gallavo.pandaparadise.ane.android.payment;

import com.gallavo.pandaparadise.ane.android.common.bridgecontext;
import com.gallavo.pandaparadise.ane.android.common.eventdispatcher;
import com.gallavo.pandaparadise.ane.android.pandaconst;
import com.shafa.pay.ShafaPay;

import org.json.JSONObject;

public class tv_shafa extends anepayment implements ianepayment {
    public tv_shafa(final bridgecontext context) {
        super(context);
    }

    @Override
    public void pay() {
        try {
            JSONObject parameters = m_bridge_context.jsonparameters();
            m_bridge_context.i("request shafa payment");
            // getInt throws JSONException when price is absent, so ShafaPay is never called and
            // the catch below reports it; the shafa test checks this by renaming price to cost.
            ShafaPay.pay(m_bridge_context.frecontext().getActivity(), parameters.getString("order_id"),
                    parameters.getString("product_name"), parameters.getInt("price"),
                    parameters.getString("server_notify_url"), new ShafaPay.PayListener() {
                        public void onResult(int result, String message) {
                            m_bridge_context.i("shafa payment result: " + result + ", " + message);
                            if (ShafaPay.RESULT_SUCCESS == result) {
                                eventdispatcher.asyncdispatch(m_bridge_context.frecontext(), pandaconst.ANE_PAY_EVENT_SUCCESS, null);
                            } else if (ShafaPay.RESULT_CANCEL == result) {
                                eventdispatcher.asyncdispatch(m_bridge_context.frecontext(), pandaconst.ANE_PAY_EVENT_CANCEL, null);
                            } else {
                                eventdispatcher.asyncdispatch(m_bridge_context.frecontext(), pandaconst.ANE_PAY_EVENT_FAIL, message);
                            }
                        }
                    });
        } catch (Exception exp) {
            m_bridge_context.e(exp);
            eventdispatcher.asyncdispatch(m_bridge_context.frecontext(), pandaconst.ANE_PAY_EVENT_EXCEPTION, exp.toString());
        }
    }
}
