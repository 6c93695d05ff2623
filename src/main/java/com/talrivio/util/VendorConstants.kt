package com.talrivio.util

object VendorConstants {
    const val API_HOST = "api.vendor.example"
    const val DOH_HOST = "doh.vendor.example"
    const val DOT_HOST = "dns.vendor.example"
    const val FRONTEND_HOST = "my.vendor.example"
    const val HELPDESK_HOST = "helpdesk.vendor.example"
    const val EXPLAIN_DOMAIN = "explain.vendor.example"

    /**
     * Settings (system properties) that point the fixed resolver addresses and the DoH server at
     * this machine: RESOLVER_SETTING an address standing in for the resolvers below, DOH_SETTING
     * the DoH server's base URL. Unset, the vendor's.
     */
    const val RESOLVER_SETTING = "talrivio.resolver"
    const val DOH_SETTING = "talrivio.doh"

    val DOH_URL: String
        get() = System.getProperty(DOH_SETTING) ?: "https://doh.dns.example"

    val DEFAULT_LAST_KNOWN_DOH_RESOLVER: String
        get() = System.getProperty(RESOLVER_SETTING) ?: "203.0.113.10"

    /**
     * Order is kept: the vendor's own addresses come first, then Google, Quad9 and Cloudflare
     * public resolvers.
     */
    val BOOTSTRAP_RESOLVERS
        get() = System.getProperty(RESOLVER_SETTING)?.let { listOf(it) } ?: listOf(
        "203.0.113.11",
        "203.0.113.12",
        "203.0.113.13",
        "8.8.8.8",
        "9.9.9.9",
        "1.1.1.1",
    )

    val TLD_BLACKLIST = setOf("vendor-nz.example", "vendor.example")
}
