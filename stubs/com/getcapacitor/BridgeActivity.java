// Stand-in for the Capacitor runtime, which is not rebuilt here.
// It holds the plugins and runs their methods, as the WebView's JavaScript bridge would.
package com.getcapacitor;

import android.app.Activity;
import android.os.Bundle;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeActivity extends Activity {
    public final Map<String, Plugin> plugins = new HashMap<>();

    public void init(Bundle savedInstanceState, List<Class<? extends Plugin>> plugins) {
        for (Class<? extends Plugin> plugin : plugins) {
            try {
                this.plugins.put(plugin.getSimpleName(), plugin.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public void callPluginMethod(String pluginName, String methodName, PluginCall call) throws ReflectiveOperationException {
        Plugin plugin = plugins.get(pluginName);
        Method method = plugin.getClass().getMethod(methodName, PluginCall.class);
        if (!method.isAnnotationPresent(PluginMethod.class)) {
            throw new NoSuchMethodException(methodName);
        }
        method.invoke(plugin, call);
    }
}
