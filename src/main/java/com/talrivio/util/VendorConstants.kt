package com.talrivio.util

object VendorConstants {
    const val API_HOST = "api.vendor.example"
    const val DOH_HOST = "doh.vendor.example"
    const val DOT_HOST = "dns.vendor.example"
    const val FRONTEND_HOST = "my.vendor.example"
    const val HELPDESK_HOST = "helpdesk.vendor.example"
    const val EXPLAIN_DOMAIN = "explain.vendor.example"

    const val DEFAULT_LAST_KNOWN_DOH_RESOLVER = "203.0.113.10"

    /**
     * Order is kept: the vendor's own addresses come first, then Google, Quad9 and Cloudflare
     * public resolvers.
     */
    val BOOTSTRAP_RESOLVERS = listOf(
        "203.0.113.11",
        "203.0.113.12",
        "203.0.113.13",
        "8.8.8.8",
        "9.9.9.9",
        "1.1.1.1",
    )

    val TLD_BLACKLIST = setOf("vendor-nz.example", "vendor.example")
}
