package com.talrivio.host

import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.cert.Certificate
import java.util.Collections
import java.util.Date

/**
 * The host's part of the "AndroidKeyStore": Android keeps each app's keys by alias; Robolectric
 * has no such key store. This keeps the keys put in [byAlias] for the process. Host installs it.
 */
object AndroidKeyStore : Provider("AndroidKeyStore", "1.0", "the host's key store") {
    val byAlias = HashMap<String, Key>()

    init {
        putService(object : Service(this, "KeyStore", "AndroidKeyStore", Store::class.java.name, null, null) {
            override fun newInstance(constructorParameter: Any?): Any = Store()
        })
    }

    /** Reads keys by alias; what the app never calls is refused. */
    class Store : KeyStoreSpi() {
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
        override fun engineGetKey(alias: String, password: CharArray?): Key? = byAlias[alias]
        override fun engineContainsAlias(alias: String) = alias in byAlias
        override fun engineIsKeyEntry(alias: String) = alias in byAlias
        override fun engineAliases() = Collections.enumeration(byAlias.keys.toList())
        override fun engineSize() = byAlias.size
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCreationDate(alias: String): Date? = null
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) = refuse()
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = refuse()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = refuse()
        override fun engineDeleteEntry(alias: String) = refuse()
        override fun engineStore(stream: OutputStream?, password: CharArray?) = refuse()
        private fun refuse(): Nothing = throw UnsupportedOperationException()
    }
}
