/*
 * Performs a payment through an external service reached by Android service binding. pay()
 * resolves the package that serves the service action and binds to it; the connection callback
 * then runs an authentication call followed by an order call, and unbinds afterwards. Results go
 * back to the FRE side as asynchronous pay events: success with the order response, cancel, fail
 * with a coded message, or exception. The request fields are read from the bridge context's JSON
 * parameters, so those parameters must hold spid, transaction_id, product_id, server_notify_url
 * and amount.
 */
package com.gallavo.pandaparadise.ane.android.payment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ott.plugin.service.IMyService;
import com.gallavo.pandaparadise.ane.android.common.apksignature;
import com.gallavo.pandaparadise.ane.android.common.bridgecontext;
import com.gallavo.pandaparadise.ane.android.common.eventdispatcher;
import com.gallavo.pandaparadise.ane.android.pandaconst;

public class telcom_yueme extends anepayment implements ianepayment {
    /**
     * Kept as a field so the same connection object is passed to bindService and later to
     * unbindService from inside its own callback.
     */
    private final ServiceConnection m_srv_conn = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            m_bridge_context.i("yueme service connected");
            m_srv_yueme = IMyService.Stub.asInterface(service);
            // The whole two-call exchange runs inside the connected callback, and the service is
            // unbound only once it has finished, whatever the outcome.
            yueme();
            m_bridge_context.frecontext().getActivity().unbindService(this);
        }

        public void onServiceDisconnected(ComponentName className) {
            m_bridge_context.i("yueme service disconnected");
            m_srv_yueme = null;
        }
    };

    /**
     * Static, so it is computed once on the first pay() call and then kept for every later
     * instance.
     */
    private static String SIG_MD5 = null;
    /**
     * Assigned from the binder when the connection is made and cleared on disconnect; yueme() is
     * called only after this assignment.
     */
    private IMyService m_srv_yueme = null;

    public telcom_yueme(final bridgecontext context) {
        super(context);
    }

    @Override
    public void pay() {
        if (null == SIG_MD5) {
            SIG_MD5 = apksignature.md5signature(m_bridge_context.frecontext().getActivity());
        }
        m_bridge_context.i("request binding to yueme service");
        final Intent intent = new Intent("com.ott.plugin.service.IMyService");
        // from Android 5.0 a service is bound by an explicit intent: the package that serves the action
        final ResolveInfo service = m_bridge_context.frecontext().getActivity().getPackageManager().resolveService(intent, 0);
        // When no installed package serves the action, a fail event is dispatched and no binding
        // is attempted.
        if (null == service) {
            eventdispatcher.asyncdispatch(m_bridge_context.frecontext(), pandaconst.ANE_PAY_EVENT_FAIL, "yueme service not found");
            return;
        }
        intent.setPackage(service.serviceInfo.packageName);
        m_bridge_context.frecontext().getActivity().bindService(intent, m_srv_conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Sends each request as a JSON string and parses the JSON reply. Authentication is sent the
     * SPID, with SN and STBID left empty, and returns a USERTOKEN and a CLIENTID. ValueAddedOrder
     * then combines these with the order fields from the JSON parameters.
     */
    private void yueme() {
        try {
            JsonParser parser = new JsonParser();
            JsonObject jo_request = new JsonObject();
            jo_request.addProperty("SPID", m_bridge_context.jsonparameters().getString("spid"));
            jo_request.addProperty("SN", "");
            jo_request.addProperty("STBID", "");
            m_bridge_context.i("IMyService.Authentication (" + jo_request.toString() + ")");
            JsonObject jo_response = (JsonObject) parser.parse(m_srv_yueme.Authentication(jo_request.toString()));
            m_bridge_context.i(jo_response.toString());
            // RESULT 0 means success; any other value, for example 5, becomes the fail message
            // "[5] " followed by the reply's MESSAGE text.
            int result_code = jo_response.get("RESULT").getAsInt();
            if (0 != result_code) {
                // authentication failed or data error
                String message = "[" + String.valueOf(result_code) + "] " + jo_response.get("MESSAGE").getAsString();
                eventdispatcher.asyncdispatch(m_bridge_context.frecontext(), pandaconst.ANE_PAY_EVENT_FAIL, message);
            } else {
                JsonObject jo_request_order = new JsonObject();
                jo_request_order.addProperty("SPID", m_bridge_context.jsonparameters().getString("spid"));
                jo_request_order.addProperty("USERTOKEN", jo_response.get("USERTOKEN").getAsString());
                jo_request_order.addProperty("TRANSACTIONID", m_bridge_context.jsonparameters().getString("transaction_id"));
                jo_request_order.addProperty("CLIENTID", jo_response.get("CLIENTID").getAsString());
                jo_request_order.addProperty("PRODUCTID", m_bridge_context.jsonparameters().getString("product_id"));
                jo_request_order.addProperty("NOTIFICATIONURL", m_bridge_context.jsonparameters().getString("server_notify_url"));
                // FEE is sent as a JSON number read with getInt, while every other order field is
                // sent as a string.
                jo_request_order.addProperty("FEE", m_bridge_context.jsonparameters().getInt("amount"));

                m_bridge_context.i("IMyService.ValueAddedOrder (" + jo_request_order.toString() + ")");
                jo_response = (JsonObject) parser.parse(m_srv_yueme.ValueAddedOrder(jo_request_order.toString()));
                m_bridge_context.i(jo_response.toString());
                result_code = jo_response.get("RESULT").getAsInt();
                // Only the code -92100 is treated as a cancel and dispatched with no payload;
                // every other nonzero code falls through to the fail branch.
                if (0 == result_code) {
                    eventdispatcher.asyncdispatch(m_bridge_context.frecontext(), pandaconst.ANE_PAY_EVENT_SUCCESS, jo_response.toString());
                } else if(-92100 == result_code) {
                    // payment cancelled
                    eventdispatcher.asyncdispatch(m_bridge_context.frecontext(), pandaconst.ANE_PAY_EVENT_CANCEL, null);
                } else {
                    // order failed or data error
                    String message = "[" + String.valueOf(result_code) + "] " + jo_response.get("MESSAGE").getAsString();
                    eventdispatcher.asyncdispatch(m_bridge_context.frecontext(), pandaconst.ANE_PAY_EVENT_FAIL, message);
                }
            }
        } catch (Exception exp) {
            // Any thrown error ends up here and is dispatched as an exception event carrying the
            // exception text. Causes include a missing parameter key, a reply lacking an expected
            // field, a reply that is not a JSON object (which fails the cast) and a failing remote
            // call. The error is logged only when tracing is on.
            m_bridge_context.e(exp);
            eventdispatcher.asyncdispatch(m_bridge_context.frecontext(), pandaconst.ANE_PAY_EVENT_EXCEPTION, exp.toString());
        }
    }
}
