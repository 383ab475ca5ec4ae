// Stand-in for the Adobe AIR runtime's FREContext (the host program): the runtime attaches the app's
// activity and hears the status events that the extension dispatches.
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;

public abstract class FREContext {
    public interface StatusListener {
        void onStatus(String code, String level);
    }

    private Activity m_activity;
    private StatusListener m_listener;

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public Activity getActivity() {
        return m_activity;
    }

    public void dispatchStatusEventAsync(String code, String level) {
        if (null != m_listener) {
            m_listener.onStatus(code, level);
        }
    }

    // the runtime's part: done once when the context is created
    public void attach(Activity activity, StatusListener listener) {
        m_activity = activity;
        m_listener = listener;
    }
}
