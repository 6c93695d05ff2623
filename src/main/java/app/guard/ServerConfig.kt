package app.guard

import java.net.URI

/**
 * Where the vendor's server is. The setting (system property [SETTING]) holds its base URL, for
 * example http://127.0.0.1:8080; without it the vendor's host is used.
 */
object ServerConfig {
    const val SETTING = "talrivio.server"
    private const val DEFAULT = "https://my.portal.example"

    /** The base URL, with no trailing slash. */
    val baseUrl: String
        get() = (System.getProperty(SETTING) ?: DEFAULT).trimEnd('/')

    /** host[:port], as put after "https://" in page addresses. */
    @JvmStatic
    fun getOrigin(): String = URI(baseUrl).authority

    val host: String
        get() = URI(baseUrl).host
}
