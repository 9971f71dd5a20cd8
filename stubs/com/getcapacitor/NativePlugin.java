// Stand-in for the Capacitor runtime, which is not rebuilt here.
package com.getcapacitor;

public @interface NativePlugin {
}
