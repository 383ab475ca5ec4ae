// Stand-in for the Adobe AIR runtime's FREExtension: the class the runtime loads from the extension descriptor.
package com.adobe.fre;

public interface FREExtension {
    void initialize();

    FREContext createContext(String type);

    void dispose();
}
