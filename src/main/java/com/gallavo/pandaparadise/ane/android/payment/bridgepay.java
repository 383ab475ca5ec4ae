/*
 * Starts callbackactivity to pay on one channel, passing the bridge context's trace flag, JSON
 * parameters and channel as intent extras. The FREContext itself is not put in the intent; it is
 * registered in the shared static pandaconst.CONTEXTS list, and its position there travels
 * instead.
 */
package com.gallavo.pandaparadise.ane.android.payment;

import android.app.Activity;
import android.content.Intent;

import com.adobe.fre.FREContext;
import com.gallavo.pandaparadise.ane.android.common.bridgecontext;
import com.gallavo.pandaparadise.ane.android.pandaconst;
import com.gallavo.pandaparadise.ane.android.payment.activity.callbackactivity;

// pays through callbackactivity, which receives the ane context by its index in pandaconst.CONTEXTS
public class bridgepay extends anepayment implements ianepayment {
    private final int m_channel;

    public bridgepay(final int channel, final bridgecontext context) {
        super(context);
        m_channel = channel;
    }

    @Override
    public void pay() {
        final FREContext frecontext = m_bridge_context.frecontext();
        int context_index;
        // indexOf and add run under one lock, so two payments that start at once cannot both add
        // the same context or read each other's size.
        synchronized (pandaconst.CONTEXTS) {
            context_index = pandaconst.CONTEXTS.indexOf(frecontext);
            // Contexts are only added here, never removed, so a context keeps its index across
            // payments: with [a, b] in the list, paying with c adds it and sends 2, and paying
            // with a again sends 0.
            if (-1 == context_index) {
                pandaconst.CONTEXTS.add(frecontext);
                context_index = pandaconst.CONTEXTS.size() - 1;
            }
        }
        final Activity activity = frecontext.getActivity();
        final Intent intent = new Intent(activity, callbackactivity.class);
        intent.putExtra(pandaconst.INTENT_INX_CONTEXT, context_index);
        intent.putExtra(pandaconst.INTENT_TRACE, m_bridge_context.enabletrace());
        // The parameters go across as JSON text.
        intent.putExtra(pandaconst.INTENT_JSON, m_bridge_context.jsonparameters().toString());
        intent.putExtra(pandaconst.INTENT_CHANNEL, m_channel);
        m_bridge_context.i("start payment activity at channel " + m_channel);
        activity.startActivity(intent);
    }
}
