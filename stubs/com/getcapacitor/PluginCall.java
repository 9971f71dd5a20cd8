// Stand-in for the Capacitor runtime, which is not rebuilt here.
// A call from the web page: its options, and the result handed back.
package com.getcapacitor;

public class PluginCall {
    private final JSObject options;
    private JSObject result;

    public PluginCall(JSObject options) {
        this.options = options;
    }

    public String getString(String key) {
        return options.optString(key, null);
    }

    public void success(JSObject result) {
        this.result = result;
    }

    public JSObject getResult() {
        return result;
    }
}
