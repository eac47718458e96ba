/*
 * Stand-in for the device's key store (the platform's "AndroidKeyStore" security provider), which
 * is no part of this app and which a JVM under Robolectric lacks. It gives androidx.security-crypto
 * (MasterKey, EncryptedSharedPreferences, through Tink) what they ask the device for: a KeyStore
 * named "AndroidKeyStore" that keeps the secret keys by alias, and an AES KeyGenerator that makes a
 * key from a KeyGenParameterSpec and keeps it there. The keys live in this JVM's memory; the
 * encryption itself is the JDK's own AES/GCM (Tink's Cipher calls). The test host (HostReflogApp)
 * registers it, so the app's own app-lock and session code runs unchanged.
 */
package devicekeystore

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.InvalidAlgorithmParameterException
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

class AndroidKeyStoreProvider : Provider("AndroidKeyStore", "1.0", "Device key store stand-in") {

    init {
        putService(Engine("KeyStore", "AndroidKeyStore") { Store() })
        putService(Engine("KeyGenerator", "AES") { AesKeyGenerator() })
    }

    private inner class Engine(type: String, algorithm: String, private val create: () -> Any) :
        Service(this@AndroidKeyStoreProvider, type, algorithm, AndroidKeyStoreProvider::class.java.name + "$" + type, null, null) {
        override fun newInstance(constructorParameter: Any?): Any = create()
    }

    /** The keys by alias: what KeyStore.load(null), containsAlias and getKey read. */
    class Store : KeyStoreSpi() {
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
        override fun engineContainsAlias(alias: String): Boolean = keys.containsKey(alias)
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]

        override fun engineGetCertificateChain(alias: String?): Array<Certificate>? = unsupported()
        override fun engineGetCertificate(alias: String?): Certificate? = unsupported()
        override fun engineGetCreationDate(alias: String?): Date? = unsupported()
        override fun engineSetKeyEntry(alias: String?, key: Key?, password: CharArray?, chain: Array<out Certificate>?) = unsupported()
        override fun engineSetKeyEntry(alias: String?, key: ByteArray?, chain: Array<out Certificate>?) = unsupported()
        override fun engineSetCertificateEntry(alias: String?, cert: Certificate?) = unsupported()
        override fun engineDeleteEntry(alias: String?) = unsupported()
        override fun engineAliases(): Enumeration<String> = unsupported()
        override fun engineSize(): Int = unsupported()
        override fun engineIsKeyEntry(alias: String?): Boolean = unsupported()
        override fun engineIsCertificateEntry(alias: String?): Boolean = unsupported()
        override fun engineGetCertificateAlias(cert: Certificate?): String? = unsupported()
        override fun engineStore(stream: OutputStream?, password: CharArray?) = unsupported()
    }

    /** Makes a random AES key of the spec's size and keeps it under the spec's alias. */
    class AesKeyGenerator : KeyGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null

        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            spec = params as? KeyGenParameterSpec ?: throw InvalidAlgorithmParameterException("KeyGenParameterSpec required")
        }

        override fun engineGenerateKey(): SecretKey {
            val spec = checkNotNull(spec) { "KeyGenerator not initialized" }
            val bytes = ByteArray(spec.keySize / 8).also { SecureRandom().nextBytes(it) }
            return SecretKeySpec(bytes, "AES").also { keys[spec.keystoreAlias] = it }
        }

        override fun engineInit(random: SecureRandom?) = unsupported()
        override fun engineInit(keysize: Int, random: SecureRandom?) = unsupported()
    }

    companion object {
        private val keys = ConcurrentHashMap<String, SecretKey>()

        private fun unsupported(): Nothing = throw UnsupportedOperationException("not used by the app")
    }
}
