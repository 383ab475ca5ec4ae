/*
 * Shared constants and static state for the bridge: function ids chosen by the first bridge
 * argument, payment event codes and their names, argument indexes, intent key strings, payment
 * channel numbers and the JSON key that carries the channel. It also holds mutable statics
 * (CONTEXTS, WXAPPID, WXPAYCODE) that persist across calls rather than per call.
 */
package com.gallavo.pandaparadise.ane.android;

import com.adobe.fre.FREContext;

import java.util.List;

public class pandaconst {
    public static final String  TAG                     = "ane.paybridge.example";

    public static final int     ANE_FUNC_PACKAGE_NAME   = 1;
    public static final int     ANE_FUNC_DEVICE_INFO    = 2;
    public static final int     ANE_FUNC_PAYMENT        = 3;
    public static final int     ANE_FUNC_LOG            = 4;

    /**
     * NONE (-1) is only a "nothing to report" marker; status_event has no case for it.
     */
    public static final int     ANE_PAY_EVENT_NONE      = -1;
    public static final int     ANE_PAY_EVENT_SUCCESS   = 0;
    public static final int     ANE_PAY_EVENT_CANCEL    = 1;
    public static final int     ANE_PAY_EVENT_FAIL      = 2;
    public static final int     ANE_PAY_EVENT_EXCEPTION = 3;

    /**
     * Maps an event code to its constant's name; any other code, e.g. 7, gives
     * "ANE_PAY_EVENT_UNKNOWN [7]", and -1 is treated the same way.
     */
    public static String status_event(int status_event_type) {
        String sevent = null;

        switch (status_event_type) {
            case ANE_PAY_EVENT_FAIL:
                sevent = "ANE_PAY_EVENT_FAIL";
                break;

            case ANE_PAY_EVENT_CANCEL:
                sevent = "ANE_PAY_EVENT_CANCEL";
                break;

            case ANE_PAY_EVENT_SUCCESS:
                sevent = "ANE_PAY_EVENT_SUCCESS";
                break;

            case ANE_PAY_EVENT_EXCEPTION:
                sevent = "ANE_PAY_EVENT_EXCEPTION";
                break;

            default:
                sevent = "ANE_PAY_EVENT_UNKNOWN [" + Integer.toString(status_event_type) + "]";
                break;
        }

        return sevent;
    }

    /**
     * Index 0 holds the function id that anebridge switches on.
     */
    public static final int               INX_ANE_BRIDGE_FUNC     = 0;
    public static final int               INX_ANE_BRIDGE_TRACE    = 1;
    public static final int               INX_ANE_BRIDGE_JSON     = 2;
    public static final String            INTENT_TRACE            = "INTENT_ENABLE_DEBUG_TRACE";
    public static final String            INTENT_JSON             = "INTENT_JSON_PAY_DATA";
    public static final String            INTENT_INX_CONTEXT      = "INTENT_INDEX_ANE_CONTEXT";
    public static final String            INTENT_CHANNEL          = "INTENT_CHANNEL";

    /**
     * Null until anecontext.getFunctions assigns a new empty list, which it does again on every
     * call.
     */
    public static List<FREContext>        CONTEXTS                = null;

    public static final Object            MUTEX_WXAPPID           = new Object();
    /**
     * Mutable despite sitting among the constants; starts empty, while WXPAYCODE starts null.
     */
    public static       String            WXAPPID                 = "";

    public static Integer                 WXPAYCODE               = null;

    /**
     * Channel numbers are compared with the JSON channel value and are not contiguous; NONE (-1)
     * has no case in anebridge, so it is reported as an unsupported channel.
     */
    public static final int               PAY_CHANNEL_NONE                     = -1;
    public static final int               PAY_CHANNEL_SHAFA_TV                 = 34;
    public static final int               PAY_CHANNEL_DALSARIA_TV               = 35;
    public static final int               PAY_CHANNEL_ALI_TMALL_MAGIC_BOX      = 28;
    public static final int               PAY_CHANNEL_ALI_TMALL_MAGIC_BOX_V2   = 44;
    public static final int               PAY_CHANNEL_YUEME_BOX                = 45;
    public static final int               PAY_CHANNEL_KIDS_ALI_APP             = 41;
    public static final int               PAY_CHANNEL_KIDS_WEIXIN_APP          = 42;
    public static final int               PAY_CHANNEL_DALSARIA_TV_YUNOS         = 46;
    public static final int               PAY_CHANNEL_HISENSE                  = 47;
    public static final int               PAY_CHANNEL_DALSARIA_TV_V17           = 48;

    public static final String            JSON_ANE_PAY_CHANNEL                 = "channel";
}
