/*
 * FRE context exposing one function, ane_bridge, backed by a new anebridge; each getFunctions call
 * also replaces pandaconst.CONTEXTS with a fresh empty list, and dispose does nothing.
 */
package com.gallavo.pandaparadise.ane.android;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.gallavo.pandaparadise.ane.android.common.anelogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
class anecontext extends FREContext {
    @Override
    public void dispose() {

    }

    @Override
    public Map<String, FREFunction> getFunctions() {
        pandaconst.CONTEXTS = new ArrayList<>();
        anelogger.i("ane context list has been created");

        Map<String, FREFunction> fun_map = new HashMap<>();

        fun_map.put("ane_bridge" , new anebridge());

        return fun_map;
    }
}
