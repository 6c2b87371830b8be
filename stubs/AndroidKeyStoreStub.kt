// Stands in for the device's AndroidKeyStore, absent under Robolectric: an in-memory "AndroidKeyStore" JCA provider.
package stubs

import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/**
 * Offers `KeyStore.AndroidKeyStore` (secret keys by alias, shared by every instance, like the device's store) and
 * `KeyGenerator.AES` (takes the alias from android.security.keystore.KeyGenParameterSpec, read reflectively, and stores
 * a random AES key under it) — what androidx.security-crypto's MasterKey and EncryptedSharedPreferences use.
 */
object AndroidKeyStoreStub {
    const val NAME = "AndroidKeyStore"

    private class Entry(val key: SecretKey, val created: Date = Date())
    /**
     * Keys live only in this map for the life of the JVM, whereas the device's AndroidKeyStore
     * keeps them across app restarts.
     */
    private val keys = ConcurrentHashMap<String, Entry>()

    /** Registers the provider unless one named "AndroidKeyStore" is already installed. */
    @JvmStatic
    fun install() {
        synchronized(this) { if (Security.getProvider(NAME) == null) Security.addProvider(StubProvider()) }
    }

    /** Forgets every stored key. */
    fun clear() = keys.clear()

    private class StubProvider : Provider(NAME, "1.0", "In-memory stand-in for the AndroidKeyStore") {
        init {
            putService(object : Service(this, "KeyStore", NAME, Spi::class.java.name, null, null) {
                override fun newInstance(constructorParameter: Any?): Any = Spi()
            })
            putService(object : Service(this, "KeyGenerator", "AES", AesGenerator::class.java.name, null, null) {
                override fun newInstance(constructorParameter: Any?): Any = AesGenerator()
            })
        }
    }

    private class Spi : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]?.key
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCreationDate(alias: String): Date? = keys[alias]?.created
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            keys[alias] = Entry(key as? SecretKey ?: throw java.security.KeyStoreException("Only secret keys are supported"))
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) {
            throw UnsupportedOperationException("Encoded keys are not supported")
        }
        override fun engineSetCertificateEntry(alias: String, cert: Certificate?) {
            // Certificates are refused here, while the device's AndroidKeyStore accepts trusted
            // certificate entries.
            throw java.security.KeyStoreException("Certificates are not supported")
        }
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String): Boolean = keys.containsKey(alias)
        override fun engineSize(): Int = keys.size
        override fun engineIsKeyEntry(alias: String): Boolean = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String): Boolean = false
        override fun engineGetCertificateAlias(cert: Certificate?): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
        override fun engineLoad(param: KeyStore.LoadStoreParameter?) {}
        override fun engineGetEntry(alias: String, protParam: KeyStore.ProtectionParameter?): KeyStore.Entry? =
            keys[alias]?.let { KeyStore.SecretKeyEntry(it.key) }
        override fun engineSetEntry(alias: String, entry: KeyStore.Entry, protParam: KeyStore.ProtectionParameter?) {
            keys[alias] = Entry((entry as? KeyStore.SecretKeyEntry)?.secretKey
                ?: throw java.security.KeyStoreException("Only SecretKeyEntry is supported"))
        }
        override fun engineEntryInstanceOf(alias: String, entryClass: Class<out KeyStore.Entry>): Boolean =
            keys.containsKey(alias) && entryClass.isAssignableFrom(KeyStore.SecretKeyEntry::class.java)
    }

    private class AesGenerator : KeyGeneratorSpi() {
        private var alias: String? = null
        private var bits = 256
        private var random = SecureRandom()

        override fun engineInit(random: SecureRandom?) {
            throw IllegalStateException("Initialize with a KeyGenParameterSpec")
        }

        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            val spec = params ?: throw java.security.InvalidAlgorithmParameterException("KeyGenParameterSpec required")
            alias = runCatching { spec.javaClass.getMethod("getKeystoreAlias").invoke(spec) as String }.getOrNull()
                ?: throw java.security.InvalidAlgorithmParameterException("No keystore alias in ${spec.javaClass.name}")
            // Only the alias and key size are read from the spec. Purposes, block modes, paddings
            // and user-authentication settings are ignored, while the device's keystore enforces
            // them when the key is used.
            bits = runCatching { spec.javaClass.getMethod("getKeySize").invoke(spec) as Int }.getOrNull()?.takeIf { it > 0 } ?: 256
            if (random != null) this.random = random
        }

        override fun engineInit(keysize: Int, random: SecureRandom?) {
            throw IllegalStateException("Initialize with a KeyGenParameterSpec")
        }

        override fun engineGenerateKey(): SecretKey {
            val a = alias ?: throw IllegalStateException("Not initialized")
            // The key is a plain SecretKeySpec whose bytes getEncoded returns, unlike a device
            // keystore key, whose material cannot be exported and whose getEncoded gives null.
            val key = SecretKeySpec(ByteArray(bits / 8).also(random::nextBytes), "AES")
            keys[a] = Entry(key)
            return key
        }
    }
}

/** Top-level shorthand for [AndroidKeyStoreStub.install]. */
fun installAndroidKeyStoreStub() = AndroidKeyStoreStub.install()
