/*
 * Exposes a Capacitor plugin named DeviceLock that lets the web layer check whether the phone can
 * verify its owner, show the system identity prompt, and keep string secrets in encrypted
 * preferences. setSecret and getSecret hand their storage work to prompt as a callback, so that
 * work runs only after the prompt succeeds, on the main executor. hasSecret and deleteSecret touch
 * storage directly, without a prompt. Every method shares the same AUTH mask and the same PREFS
 * file.
 */
package tech.rennorex.orbe;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.util.concurrent.Executor;

/**
 * Bloqueo + desbloqueo con el hardware del TELÉFONO: huella, rostro o el PIN
 * del teléfono.
 *
 * Los secretos se guardan en EncryptedSharedPreferences y solo se escriben o
 * leen después de confirmar la identidad en el prompt del sistema.
 */
@CapacitorPlugin(name = "DeviceLock")
public class DeviceLockPlugin extends Plugin {

  private static final String PREFS = "orbe.device.lock";
  /**
   * Accepts either a strong biometric or the phone's own PIN, pattern or password. The same mask
   * feeds both the availability check and the prompt, so the two always agree on what counts.
   */
  private static final int AUTH =
      BiometricManager.Authenticators.BIOMETRIC_STRONG |
      BiometricManager.Authenticators.DEVICE_CREDENTIAL;

  /**
   * Opens the encrypted preferences file anew on each call, creating or reusing the AES-256-GCM
   * master key in the Android keystore. Key names use deterministic AES-SIV encryption, so lookups
   * by name such as contains still work. Any keystore or file failure surfaces as the thrown
   * Exception.
   */
  private SharedPreferences prefs() throws Exception {
    Context ctx = getContext();
    String keyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
    return EncryptedSharedPreferences.create(
        PREFS,
        keyAlias,
        ctx,
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
  }

  @PluginMethod
  public void available(PluginCall call) {
    int r = BiometricManager.from(getContext()).canAuthenticate(AUTH);
    // The combined mask gives one result for both methods, so biometry and deviceCredential just
    // repeat ok. For example, BIOMETRIC_ERROR_NONE_ENROLLED gives ok false and noneEnrolled true,
    // and the label asks the user to set up a lock.
    boolean ok = r == BiometricManager.BIOMETRIC_SUCCESS;
    boolean noneEnrolled = r == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED;
    JSObject o = new JSObject();
    o.put("ok", ok);
    o.put("biometry", ok);
    o.put("deviceCredential", ok);
    o.put("noneEnrolled", noneEnrolled);
    o.put("label", ok ? "huella, rostro o PIN" : (noneEnrolled ? "configura un bloqueo en el teléfono" : "no disponible"));
    call.resolve(o);
  }

  /** Prompt que solo confirma la identidad; no libera secreto alguno. */
  @PluginMethod
  public void authenticate(PluginCall call) {
    prompt(call, () -> {
      JSObject o = new JSObject();
      o.put("ok", true);
      call.resolve(o);
    });
  }

  /** Guarda el valor bajo la clave indicada tras confirmar la identidad. */
  @PluginMethod
  public void setSecret(PluginCall call) {
    // An absent key falls back to "orbe.vault.wrap". The empty check below rejects before any
    // prompt appears.
    String key = call.getString("key", "orbe.vault.wrap");
    String value = call.getString("value", "");
    if (value == null || value.isEmpty()) { call.reject("Nada que guardar.", "empty"); return; }
    prompt(call, () -> {
      try {
        prefs().edit().putString(key, value).apply();
        JSObject o = new JSObject();
        o.put("ok", true);
        call.resolve(o);
      } catch (Exception e) {
        call.reject("No se pudo guardar en el almacén del teléfono.", "store");
      }
    });
  }

  /** Devuelve el valor guardado solo después de otra confirmación local. */
  @PluginMethod
  public void getSecret(PluginCall call) {
    String key = call.getString("key", "orbe.vault.wrap");
    prompt(call, () -> {
      try {
        // A missing key reads back as "", which is reported as "missing" rather than an empty
        // value.
        String v = prefs().getString(key, "");
        if (v == null || v.isEmpty()) { call.reject("No hay desbloqueo activado.", "missing"); return; }
        JSObject o = new JSObject();
        o.put("value", v);
        call.resolve(o);
      } catch (Exception e) {
        call.reject("No se pudo leer el almacén del teléfono.", "store");
      }
    });
  }

  @PluginMethod
  public void hasSecret(PluginCall call) {
    String key = call.getString("key", "orbe.vault.wrap");
    try {
      // Reports presence only and needs no confirmation. A storage error resolves present as false
      // instead of rejecting.
      boolean p = prefs().contains(key);
      JSObject o = new JSObject(); o.put("present", p); call.resolve(o);
    } catch (Exception e) {
      JSObject o = new JSObject(); o.put("present", false); call.resolve(o);
    }
  }

  @PluginMethod
  public void deleteSecret(PluginCall call) {
    String key = call.getString("key", "orbe.vault.wrap");
    // Storage errors are swallowed, so the call resolves ok as true even if nothing was removed.
    try { prefs().edit().remove(key).apply(); } catch (Exception ignored) {}
    JSObject o = new JSObject(); o.put("ok", true); call.resolve(o);
  }

  /**
   * Rejects at once when there is no activity. The prompt is then built on the UI thread, which
   * BiometricPrompt requires. Title and reason come from the call, with defaults.
   */
  private void prompt(PluginCall call, Runnable onOk) {
    FragmentActivity activity = getActivity();
    if (activity == null) { call.reject("La app no está activa.", "inactive"); return; }
    String title = call.getString("title", "ORBE");
    String reason = call.getString("reason", "Confirma que eres tú");

    activity.runOnUiThread(() -> {
      Executor exec = ContextCompat.getMainExecutor(activity);
      BiometricPrompt prompt = new BiometricPrompt(activity, exec, new BiometricPrompt.AuthenticationCallback() {
        @Override public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
          onOk.run();
        }
        @Override public void onAuthenticationError(int code, CharSequence msg) {
          // User, negative-button and system cancellations all map to the "cancel" code. Any other
          // error passes the system message through as "auth".
          if (code == BiometricPrompt.ERROR_USER_CANCELED || code == BiometricPrompt.ERROR_NEGATIVE_BUTTON || code == BiometricPrompt.ERROR_CANCELED) {
            call.reject("Cancelado.", "cancel");
          } else {
            call.reject(String.valueOf(msg), "auth");
          }
        }
        // A single failed match leaves the prompt open and the call pending, so the user can try
        // again.
        @Override public void onAuthenticationFailed() { /* seguir intentando */ }
      });
      BiometricPrompt.PromptInfo.Builder builder = new BiometricPrompt.PromptInfo.Builder()
          .setTitle(title)
          .setSubtitle(reason)
          .setAllowedAuthenticators(AUTH);
      // Below API 30 (Android R), the reason is also set as the description.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) builder.setDescription(reason);
      prompt.authenticate(builder.build());
    });
  }
}
