/*
 * Checks what DeviceLockPlugin hands back to the page, using the Example helpers. It covers the
 * availability report as the shadowed BiometricManager changes, authenticate settling only on
 * prompt success or error, and secrets that pass the prompt and are stored without their key name
 * or value in plain text. Each test loads a fresh plugin, and calls needing a prompt stay open
 * until confirm.
 */
package tech.rennorex.orbe;

import static org.junit.Assert.*;
import static tech.rennorex.orbe.DeviceLockExample.*;

import android.hardware.biometrics.BiometricManager;
import com.getcapacitor.PluginCall;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

@RunWith(RobolectricTestRunner.class)
public class DeviceLockPluginTest {

  @Test public void available() throws Exception {
    DeviceLockPlugin plugin = load();
    assertEquals("{\"ok\":true,\"biometry\":true,\"deviceCredential\":true,\"noneEnrolled\":false,\"label\":\"huella, rostro o PIN\"}",
        call(plugin, "available", "{}").result.toString());
    // Changes the shadow's answers on the plugin's own BiometricManager; the expected JSON below
    // pins what the plugin reports for that state.
    ShadowBiometricManager platform = Shadow.extract(plugin.getContext().getSystemService(BiometricManager.class));
    platform.setAuthenticatorType(11);
    assertEquals("{\"ok\":false,\"biometry\":false,\"deviceCredential\":false,\"noneEnrolled\":true,\"label\":\"configura un bloqueo en el teléfono\"}",
        call(plugin, "available", "{}").result.toString());
    platform.setAuthenticatorType(0);
    platform.setCanAuthenticate(false);
    assertEquals("no disponible", call(plugin, "available", "{}").result.getString("label"));
  }

  @Test public void authenticateSettlesOnlyOnSuccessOrError() throws Exception {
    DeviceLockPlugin plugin = load();
    PluginCall ok = call(plugin, "authenticate", "{}");
    // A failed attempt must leave the call unsettled, with both fields null; only the later
    // success resolves it.
    ShadowBiometricPrompt.failCurrentSessionOnce();
    idle();
    assertNull(ok.result);
    assertNull(ok.error);
    confirm();
    assertEquals("{\"ok\":true}", ok.result.toString());
    PluginCall cancel = call(plugin, "authenticate", "{}");
    // Each platform error code maps to a page code: this one becomes cancel, while the one below
    // falls to auth and keeps the platform message.
    ShadowBiometricPrompt.authenticateCurrentSessionWithError(10, "Cancelado por el usuario");
    idle();
    assertEquals("cancel", cancel.error.getString("code"));
    PluginCall lockout = call(plugin, "authenticate", "{}");
    ShadowBiometricPrompt.authenticateCurrentSessionWithError(7, "Demasiados intentos");
    idle();
    assertEquals("{\"message\":\"Demasiados intentos\",\"code\":\"auth\"}", lockout.error.toString());
    // With no activity set, the plugin must reject with inactive rather than throw.
    assertEquals("inactive", call(new DeviceLockPlugin(), "authenticate", "{}").error.getString("code"));
  }

  @Test public void secretsAreStoredEncryptedAndReadBehindThePrompt() throws Exception {
    DeviceLockPlugin plugin = load();
    // A missing value is rejected with empty before any prompt opens, so the call settles at once.
    assertEquals("empty", call(plugin, "setSecret", "{\"key\":\"llave\"}").error.getString("code"));
    PluginCall set = call(plugin, "setSecret", "{\"key\":\"llave\",\"value\":\"contraseña\"}");
    assertNull(set.result);
    confirm();
    assertEquals("{\"ok\":true}", set.result.toString());
    assertEquals("{\"present\":true}", call(plugin, "hasSecret", "{\"key\":\"llave\"}").result.toString());
    assertEquals("{\"present\":false}", call(plugin, "hasSecret", "{}").result.toString());
    PluginCall get = call(plugin, "getSecret", "{\"key\":\"llave\"}");
    assertNull(get.result);
    confirm();
    assertEquals("contraseña", get.result.getString("value"));
    // Reads the preferences file directly, and the file's text is the failure message, so neither
    // the key name nor the value may appear in it unchanged.
    String stored = new String(Files.readAllBytes(new File(plugin.getContext().getDataDir(), "shared_prefs/orbe.device.lock.xml").toPath()), "UTF-8");
    assertFalse(stored, stored.contains("llave") || stored.contains("contraseña"));
    call(plugin, "deleteSecret", "{\"key\":\"llave\"}");
    // confirm runs whether or not a prompt opened; only the final rejection with missing is
    // required.
    PluginCall missing = call(plugin, "getSecret", "{\"key\":\"llave\"}");
    confirm();
    assertEquals("missing", missing.error.getString("code"));
  }
}
