/*
 * Sends a status event to the AIR side asynchronously, with pandaconst.status_event turning the
 * numeric type into its code and details passed as the level.
 */
package com.gallavo.pandaparadise.ane.android.common;

import com.adobe.fre.FREContext;
import com.gallavo.pandaparadise.ane.android.pandaconst;

public class eventdispatcher {
    public static void asyncdispatch(FREContext frecontext, int status_event_type, String details) {
        frecontext.dispatchStatusEventAsync(pandaconst.status_event(status_event_type), details);
    }
}
