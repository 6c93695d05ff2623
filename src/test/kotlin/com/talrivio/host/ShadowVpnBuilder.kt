package com.talrivio.host

import android.net.VpnService
import android.os.ParcelFileDescriptor
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.channels.ServerSocketChannel
import java.nio.channels.SocketChannel
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.ReflectionHelpers

/**
 * The host's part of VpnService.Builder: Android keeps the configuration and makes a tun device in
 * establish(); under Robolectric the string forms fail (they need Android's
 * InetAddress.parseNumericAddress) and establish answers null. This keeps what the app configures
 * and hands the app one end of a loopback socket standing in for the tun; the host keeps the other
 * end with the configuration ([Host.tun]). Registered in robolectric.properties.
 */
@Implements(VpnService.Builder::class)
class ShadowVpnBuilder {
    @RealObject
    private lateinit var builder: VpnService.Builder

    /** An established tun: what the app configured, and the network's end of the device. */
    class Tun(
        val addresses: List<String>,
        val routes: List<String>,
        val dnsServers: List<String>,
        val disallowedApps: List<String>,
        val network: SocketChannel,
    )

    private val addresses = ArrayList<String>()
    private val routes = ArrayList<String>()
    private val dnsServers = ArrayList<String>()
    private val disallowedApps = ArrayList<String>()

    private fun numeric(address: String) = InetAddress.getByName(address).hostAddress.also {
        require(address.all { c -> c.isDigit() || c == '.' || c == ':' }) { "not a numeric address: $address" }
    }

    @Implementation
    protected fun addAddress(address: String, prefixLength: Int): VpnService.Builder =
        builder.also { addresses += "${numeric(address)}/$prefixLength" }

    @Implementation
    protected fun addRoute(address: String, prefixLength: Int): VpnService.Builder =
        builder.also { routes += "${numeric(address)}/$prefixLength" }

    @Implementation
    protected fun addDnsServer(address: String): VpnService.Builder =
        builder.also { dnsServers += numeric(address) }

    @Implementation
    protected fun addDisallowedApplication(packageName: String): VpnService.Builder =
        builder.also { disallowedApps += packageName }

    @Implementation
    protected fun establish(): ParcelFileDescriptor {
        val server = ServerSocketChannel.open().bind(InetSocketAddress(InetAddress.getLoopbackAddress(), 0))
        val appEnd = SocketChannel.open(server.localAddress)
        val network = server.accept()
        server.close()
        Host.tun = Tun(addresses, routes, dnsServers, disallowedApps, network)

        val fd = ReflectionHelpers.getField<Int>(appEnd, "fdVal")
        val placeholder = File.createTempFile("tun", null).apply { deleteOnExit() }
        return object : ParcelFileDescriptor(ParcelFileDescriptor.open(placeholder, ParcelFileDescriptor.MODE_READ_ONLY)) {
            override fun getFd(): Int = fd
            override fun close() = appEnd.close()
        }
    }
}
