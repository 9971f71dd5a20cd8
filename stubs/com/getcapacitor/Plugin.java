// Stand-in for the Capacitor runtime, which is not rebuilt here.
package com.getcapacitor;

public class Plugin {
    protected PluginCall savedCall;

    public void saveCall(PluginCall call) {
        savedCall = call;
    }
}
