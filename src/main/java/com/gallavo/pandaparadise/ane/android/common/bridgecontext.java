/*
 * Bundles what a native bridge call needs: the FRE context, a debug-trace flag and an optional
 * JSON parameter object. It can be built either from an Intent's extras or from the arguments of
 * an FRE function call. Both factories return null when a JSON string is present but cannot be
 * parsed, so callers must check for null before use. Once built, the object never changes, and its
 * e and i methods forward to anelogger only when tracing is on.
 */
package com.gallavo.pandaparadise.ane.android.common;

import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.gallavo.pandaparadise.ane.android.pandaconst;

import org.json.JSONObject;

public class bridgecontext {
    private final FREContext m_frecontext;
    private final JSONObject m_json_parameters;
    private final boolean m_enable_dbg_trace;

    /**
     * Reads the context index, trace flag and JSON string from the intent's extras; a missing or
     * empty JSON string leaves the parameters null rather than failing.
     */
    public static bridgecontext create(final Intent intent) {
        final int context_index = intent.getIntExtra(pandaconst.INTENT_INX_CONTEXT, -1);
        final boolean enable_dbg_trace = intent.getBooleanExtra(pandaconst.INTENT_TRACE, false);
        JSONObject json_parameters = null;
        try {
            final String json_string = intent.getStringExtra(pandaconst.INTENT_JSON);
            if (null != json_string && json_string.length() > 0) {
                json_parameters = new JSONObject(json_string);
            }
        } catch (Exception e) {
            anelogger.e(e);
            // A malformed JSON string aborts creation, so the caller gets null instead of a
            // context with partial data.
            return null;
        }
        // An index of -1, the default when the extra is absent, yields a null FREContext instead
        // of a lookup in CONTEXTS.
        final FREContext frecontext = -1 != context_index ? pandaconst.CONTEXTS.get(context_index) : null;
        return new bridgecontext(frecontext, enable_dbg_trace, json_parameters);
    }

    public static bridgecontext create(FREContext freContext, FREObject[] args) {
        // Tracing defaults to on, so if reading the trace argument throws, for example because it
        // is absent or not a boolean, logging stays enabled.
        boolean enable_dbg_trace = true;
        try {
            enable_dbg_trace = args[pandaconst.INX_ANE_BRIDGE_TRACE].getAsBool();
        } catch (Exception e) {
            anelogger.e(e);
        }
        JSONObject json_parameters = null;
        // JSON is parsed only when at least three arguments were passed; with fewer, the
        // parameters stay null, while an unparsable JSON argument makes the method return null.
        if (args.length >= 3) {
            try {
                json_parameters = new JSONObject(args[pandaconst.INX_ANE_BRIDGE_JSON].getAsString());
            } catch (Exception e) {
                anelogger.e(e);
                return null;
            }
        }
        return new bridgecontext(freContext, enable_dbg_trace, json_parameters);
    }

    private bridgecontext(final FREContext frecontext, final boolean enable_dbg_trace, final JSONObject json_parameters) {
        m_frecontext = frecontext;
        m_json_parameters = json_parameters;
        m_enable_dbg_trace = enable_dbg_trace;
    }

    public FREContext frecontext() {
        return  m_frecontext;
    }

    public boolean enabletrace() {
        return m_enable_dbg_trace;
    }

    public JSONObject jsonparameters() {
        return m_json_parameters;
    }

    /**
     * Messages are dropped silently unless tracing was enabled when the context was created.
     */
    public void e(Exception exp) {
        if(m_enable_dbg_trace) {
            anelogger.e(exp);
        }
    }

    public void i(String log) {
        if(m_enable_dbg_trace) {
            anelogger.i(log);
        }
    }
}
