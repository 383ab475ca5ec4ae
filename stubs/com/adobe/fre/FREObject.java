// Stand-in for the Adobe AIR runtime's FREObject: an ActionScript value handed across the bridge.
package com.adobe.fre;

public class FREObject {
    private final Object m_value;

    private FREObject(Object value) {
        m_value = value;
    }

    public static FREObject newObject(String value) {
        return new FREObject(value);
    }

    public static FREObject newObject(int value) {
        return new FREObject(value);
    }

    public static FREObject newObject(boolean value) {
        return new FREObject(value);
    }

    public int getAsInt() {
        return (Integer) m_value;
    }

    public boolean getAsBool() {
        return (Boolean) m_value;
    }

    public String getAsString() {
        return (String) m_value;
    }
}
