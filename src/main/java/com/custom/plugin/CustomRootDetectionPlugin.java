/*
 * Declares another annotated Capacitor plugin class whose body is empty.
 */
package com.custom.plugin;

import com.getcapacitor.NativePlugin;
import com.getcapacitor.Plugin;

@NativePlugin
public class CustomRootDetectionPlugin extends Plugin {
}
