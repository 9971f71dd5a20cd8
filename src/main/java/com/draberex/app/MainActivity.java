/*
 * Starts the Capacitor bridge activity and registers three custom plugins with it, including the
 * QR reader above, so that the web layer can call their plugin methods.
 */
package com.draberex.app;

import android.os.Bundle;

import com.custom.plugin.AadhaarCalls;
import com.custom.plugin.AadhaarNewQRCodeReader;
import com.custom.plugin.CustomRootDetectionPlugin;
import com.getcapacitor.BridgeActivity;
import com.getcapacitor.Plugin;

import java.util.ArrayList;

public class MainActivity extends BridgeActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Initializes the Bridge
    this.init(savedInstanceState, new ArrayList<Class<? extends Plugin>>() {{
      // Additional plugins you've installed go here
      add(AadhaarCalls.class);
      add(AadhaarNewQRCodeReader.class);
     add(CustomRootDetectionPlugin.class);
    }});
  }
}
