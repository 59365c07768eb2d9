/*
 * Loads DeviceLockPlugin into a Robolectric FragmentActivity, with the keystore provider
 * installed, and drives its methods by name, as the page would. call builds a PluginCall from
 * JSON, invokes the method and drains the main looper so posted work runs. A call left with
 * neither result nor error is waiting on a biometric prompt, which confirm passes.
 * DeviceLockPluginTest reuses these helpers, and load must run first.
 */
package tech.rennorex.orbe;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import androidx.fragment.app.FragmentActivity;
import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import java.security.Security;
import keystore.AndroidKeyStore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBiometricPrompt;

/** Does the host's part: loads DeviceLock into an activity and calls it as the page does, confirming each prompt. */
@RunWith(RobolectricTestRunner.class)
public class DeviceLockExample {

  static DeviceLockPlugin load() {
    // Security.addProvider adds nothing and returns -1 when a provider of that name is already
    // installed, so calling load once per test is harmless.
    Security.addProvider(new AndroidKeyStore()); // the phone's keystore, which its system installs
    DeviceLockPlugin plugin = new DeviceLockPlugin();
    plugin.setActivity(Robolectric.buildActivity(FragmentActivity.class).setup().get());
    return plugin;
  }

  /** Calls a plugin method by its name with JSON data as the page does, and lets the main thread run. */
  static PluginCall call(DeviceLockPlugin plugin, String method, String json) throws Exception {
    PluginCall call = new PluginCall(new JSObject(json));
    // getMethod finds only public methods, and an exception thrown inside the plugin comes back
    // wrapped in InvocationTargetException.
    DeviceLockPlugin.class.getMethod(method, PluginCall.class).invoke(plugin, call);
    idle();
    return call;
  }

  static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

  /** The user confirms the open prompt. */
  static void confirm() { ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully(); idle(); }

  @Test public void run() throws Exception {
    DeviceLockPlugin plugin = load();
    String[][] calls = {{"available", "{}"}, {"setSecret", "{\"value\":\"clave del baúl\"}"}, {"hasSecret", "{}"},
        {"getSecret", "{}"}, {"deleteSecret", "{}"}, {"hasSecret", "{}"}};
    for (String[] c : calls) {
      PluginCall call = call(plugin, c[0], c[1]);
      if (call.result == null && call.error == null) confirm(); // the prompt is open
      System.out.println(c[0] + " " + c[1] + " -> " + (call.result != null ? call.result : call.error));
    }
  }
}
