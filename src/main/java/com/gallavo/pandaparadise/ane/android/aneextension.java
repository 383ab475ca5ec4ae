/*
 * AIR extension entry point: every createContext call, whatever its type, returns a new
 * anecontext; initialize and dispose do nothing.
 */
package com.gallavo.pandaparadise.ane.android;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

@SuppressWarnings("unused")
public class aneextension implements FREExtension {
    @Override
    public void initialize() {

    }

    @Override
    public FREContext createContext(String type) {
        return new anecontext();
    }

    @Override
    public void dispose() {

    }
}
