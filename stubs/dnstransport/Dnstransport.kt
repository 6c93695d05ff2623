package dnstransport

import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.InetAddress
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import okhttp3.Dns
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.xbill.DNS.Flags
import org.xbill.DNS.Message
import org.xbill.DNS.Rcode

/**
 * STAND-IN for the gomobile binding "dnstransport" (a Go library shipped as native code, which
 * can't be had here), with the calls its caller (services.VPNService) makes, done on the JVM.
 *
 * The transport reads the IPv4 packets of the VPN's tun (the descriptor it is given), takes the
 * UDP DNS queries sent to the fake DNS address, forwards each over DNS-over-HTTPS (RFC 8484: POST,
 * application/dns-message) to [DnsTransportAppInfo.resolverUrl], connecting to the address
 * [DnsTransportAppInfo.resolverAddr] gives, and writes the answer back into the tun as a UDP
 * packet from the fake DNS address. A query the DoH server doesn't answer gets SERVFAIL.
 */
object Dnstransport {
    /**
     * fakeDns is "ip:port"; timeout a Go duration ("10s", "500ms"); fd the tun's descriptor.
     * The explanation domain, the count and the workaround flag are taken as the binding takes
     * them; this stand-in has no use for them.
     */
    @JvmStatic
    fun newDnsTransport(
        appInfo: DnsTransportAppInfo,
        fakeDns: String,
        timeout: String,
        explainDomain: String,
        count: Long,
        fd: Long,
        workaround: Boolean,
    ): DnsTransportProxy = DnsTransportProxy(appInfo, fakeDns, duration(timeout), fd.toInt())

    private fun duration(text: String): Long {
        val number = text.takeWhile { it.isDigit() || it == '.' }.toDouble()
        return when (text.substring(text.indexOfFirst { it.isLetter() })) {
            "ms" -> number
            "s" -> number * 1000
            "m" -> number * 60_000
            else -> throw IllegalArgumentException("duration: $text")
        }.toLong()
    }
}

/** What the transport asks the app: the DoH server's address and its URL. */
interface DnsTransportAppInfo {
    fun resolverAddr(): String
    fun resolverUrl(): String
}

class DnsTransportProxy internal constructor(
    private val appInfo: DnsTransportAppInfo,
    fakeDns: String,
    timeoutMillis: Long,
    fd: Int,
) {
    private val dnsAddress = InetAddress.getByName(fakeDns.substringBeforeLast(':')).address
    private val dnsPort = fakeDns.substringAfterLast(':').toInt()

    private val client = OkHttpClient.Builder()
        .callTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
        // The DoH host is reached at the address the app resolved for it, not through the VPN's DNS.
        .dns(object : Dns {
            override fun lookup(hostname: String): List<InetAddress> =
                listOf(InetAddress.getByName(appInfo.resolverAddr()))
        })
        .build()

    private val tun: FileDescriptor? = try {
        FileDescriptor().also { d ->
            FileDescriptor::class.java.getDeclaredField("fd").apply { isAccessible = true }.setInt(d, fd)
        }.takeIf { fd >= 0 && it.valid() }
    } catch (e: ReflectiveOperationException) {
        null
    } catch (e: RuntimeException) {
        null
    }
    private val output = tun?.let { FileOutputStream(it) }
    private val workers: ExecutorService = Executors.newFixedThreadPool(4) { r -> Thread(r, "dnstransport").apply { isDaemon = true } }

    @Volatile
    private var closed = false

    init {
        if (tun != null) {
            Thread({ readLoop(FileInputStream(tun)) }, "dnstransport-tun").apply { isDaemon = true }.start()
        }
    }

    fun openedSuccessfully(): Boolean = tun != null

    /** Stops answering; the tun itself is closed by its owner. */
    fun close() {
        closed = true
        workers.shutdownNow()
    }

    private fun readLoop(input: FileInputStream) {
        val buf = ByteArray(65535)
        var len = 0
        while (!closed) {
            val n = try { input.read(buf, len, buf.size - len) } catch (e: IOException) { -1 }
            if (n < 0) break
            len += n
            // A tun gives one packet a read; a stream may give parts of one or several.
            while (len >= 20) {
                if ((buf[0].toInt() shr 4) != 4) { len = 0; break }
                val total = u16(buf, 2)
                if (total < 20) { len = 0; break }
                if (len < total) break
                val packet = buf.copyOf(total)
                System.arraycopy(buf, total, buf, 0, len - total)
                len -= total
                try { workers.execute { answer(packet) } } catch (e: RuntimeException) { return }
            }
        }
    }

    private fun answer(packet: ByteArray) {
        val ihl = (packet[0].toInt() and 0x0f) * 4
        if (packet[9].toInt() != 17 || packet.size < ihl + 8) return // UDP only
        if (!packet.copyOfRange(16, 20).contentEquals(dnsAddress) || u16(packet, ihl + 2) != dnsPort) return
        val query = packet.copyOfRange(ihl + 8, packet.size)
        val reply = try { doh(query) } catch (e: Exception) { null } ?: servfail(query) ?: return
        val out = udpPacket(packet.copyOfRange(12, 16), u16(packet, ihl), reply)
        if (closed) return
        synchronized(this) {
            try { output!!.write(out) } catch (e: IOException) { /* the tun is gone */ }
        }
    }

    private fun doh(query: ByteArray): ByteArray? {
        val request = Request.Builder()
            .url(appInfo.resolverUrl())
            .header("Accept", DNS_MESSAGE)
            .post(query.toRequestBody(DNS_MESSAGE.toMediaType()))
            .build()
        client.newCall(request).execute().use { response ->
            return if (response.isSuccessful) response.body?.bytes() else null
        }
    }

    private fun servfail(query: ByteArray): ByteArray? = try {
        Message(query).apply {
            header.setFlag(Flags.QR.toInt())
            header.rcode = Rcode.SERVFAIL
        }.toWire()
    } catch (e: IOException) {
        null
    }

    /** An IPv4 UDP packet from the fake DNS address to the querier; no UDP checksum (0, allowed in IPv4). */
    private fun udpPacket(to: ByteArray, toPort: Int, payload: ByteArray): ByteArray {
        val p = ByteArray(28 + payload.size)
        p[0] = 0x45
        put16(p, 2, p.size)
        put16(p, 6, 0x4000) // don't fragment
        p[8] = 64
        p[9] = 17
        System.arraycopy(dnsAddress, 0, p, 12, 4)
        System.arraycopy(to, 0, p, 16, 4)
        var sum = 0
        for (i in 0 until 20 step 2) sum += u16(p, i)
        while (sum > 0xffff) sum = (sum and 0xffff) + (sum shr 16)
        put16(p, 10, sum.inv() and 0xffff)
        put16(p, 20, dnsPort)
        put16(p, 22, toPort)
        put16(p, 24, 8 + payload.size)
        System.arraycopy(payload, 0, p, 28, payload.size)
        return p
    }

    private fun u16(b: ByteArray, i: Int) = ((b[i].toInt() and 0xff) shl 8) or (b[i + 1].toInt() and 0xff)

    private fun put16(b: ByteArray, i: Int, v: Int) {
        b[i] = (v shr 8).toByte()
        b[i + 1] = v.toByte()
    }

    private companion object {
        const val DNS_MESSAGE = "application/dns-message"
    }
}
