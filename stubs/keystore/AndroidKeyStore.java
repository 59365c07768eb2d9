// Stand-in for the phone's Android Keystore, a device: there is no hardware keystore here, so this provider keeps the
// AES keys that it generates in memory for the life of the process. The host installs it, as the phone's system does.
package keystore;

import android.security.keystore.KeyGenParameterSpec;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.*;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.*;
import javax.crypto.spec.SecretKeySpec;

public final class AndroidKeyStore extends Provider {
  private static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

  public AndroidKeyStore() {
    super("AndroidKeyStore", "1", "Android Keystore stand-in");
    put("KeyStore.AndroidKeyStore", Store.class.getName());
    put("KeyGenerator.AES", Generator.class.getName());
  }

  private static UnsupportedOperationException unsupported() { return new UnsupportedOperationException(); }

  public static final class Store extends KeyStoreSpi {
    @Override public void engineLoad(InputStream in, char[] password) {}
    @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
    @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
    @Override public Certificate[] engineGetCertificateChain(String alias) { throw unsupported(); }
    @Override public Certificate engineGetCertificate(String alias) { throw unsupported(); }
    @Override public Date engineGetCreationDate(String alias) { throw unsupported(); }
    @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { throw unsupported(); }
    @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw unsupported(); }
    @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw unsupported(); }
    /**
     * Throws here, while Android's keystore removes the entry.
     */
    @Override public void engineDeleteEntry(String alias) { throw unsupported(); }
    @Override public Enumeration<String> engineAliases() { throw unsupported(); }
    @Override public int engineSize() { throw unsupported(); }
    @Override public boolean engineIsKeyEntry(String alias) { throw unsupported(); }
    @Override public boolean engineIsCertificateEntry(String alias) { throw unsupported(); }
    @Override public String engineGetCertificateAlias(Certificate cert) { throw unsupported(); }
    @Override public void engineStore(OutputStream out, char[] password) { throw unsupported(); }
  }

  public static final class Generator extends KeyGeneratorSpi {
    private KeyGenParameterSpec spec;

    @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) { spec = (KeyGenParameterSpec) params; }
    @Override protected void engineInit(SecureRandom random) { throw unsupported(); }
    @Override protected void engineInit(int keySize, SecureRandom random) { throw unsupported(); }

    /**
     * Uses only the spec's key size and alias; purposes and user-authentication rules are not
     * enforced, and the key bytes are readable, unlike Android keystore keys.
     */
    @Override protected SecretKey engineGenerateKey() {
      byte[] bytes = new byte[spec.getKeySize() / 8];
      new SecureRandom().nextBytes(bytes);
      SecretKey key = new SecretKeySpec(bytes, "AES");
      KEYS.put(spec.getKeystoreAlias(), key);
      return key;
    }
  }
}
