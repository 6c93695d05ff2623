package com.talrivio.services

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.talrivio.host.Host
import com.talrivio.persistence.AppDatabase
import com.talrivio.receivers.VpnStateReceiver
import com.talrivio.util.ServiceController
import com.talrivio.util.ServiceNotificationManager
import java.nio.ByteBuffer
import model.ExcludedAppEntry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.xbill.DNS.ARecord
import org.xbill.DNS.DClass
import org.xbill.DNS.Message
import org.xbill.DNS.Name
import org.xbill.DNS.Rcode
import org.xbill.DNS.Record
import org.xbill.DNS.Section
import org.xbill.DNS.Type

@RunWith(RobolectricTestRunner::class)
class VPNServiceTest {
    private val notifications get() =
        shadowOf(Host.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    private fun startVpn() {
        Host.app.startForegroundService(Intent(Host.app, VPNService::class.java))
        Host.idle()
    }

    /** The VPN's state is the process's: a test that leaves it running would start the next one with it. */
    @After
    fun stopTheVpn() {
        VPNService.getInstance()?.stopVpn()
        Host.idle()
    }

    @Test
    fun startShowsTheNotificationAndStopStopsTheService() {
        startVpn()

        assertNotNull(VPNService.getInstance())
        assertNotNull(VPNService.serviceListener.get())
        assertNotNull(notifications.getNotification(ServiceNotificationManager.NOTIF_ID))
        assertEquals(true, VpnStateReceiver.vpnState.value)
        val tun = Host.tun!!
        assertEquals(listOf("10.111.222.1/24"), tun.addresses)
        assertEquals(listOf("10.111.222.3"), tun.dnsServers)
        assertEquals(listOf("10.111.222.3/32"), tun.routes)

        VPNService.getInstance()!!.stopVpn()
        Host.idle()

        assertNull(VPNService.getInstance())
        assertNull(VPNService.serviceListener.get())
        assertNull(notifications.getNotification(ServiceNotificationManager.NOTIF_ID))
        assertEquals(false, VpnStateReceiver.vpnState.value)
    }

    @Test
    fun theStoreTheAppAndExcludedAppsBypassTheVpnAndARestartTakesNewOnes() {
        val dao = AppDatabase.getInstance(Host.app).excludedAppDao()
        dao.insertAll(listOf(ExcludedAppEntry().apply { appId = "org.example.browser" }))

        startVpn()
        assertEquals(listOf("com.android.vending", "com.talrivio", "org.example.browser"), Host.tun!!.disallowedApps)

        dao.insertAll(listOf(ExcludedAppEntry().apply { appId = "org.example.game" }))
        // The app selection's restart: the controller stops the VPN and starts it again.
        ServiceController(Host.app).restartVpn()
        Host.idle()
        assertEquals(listOf("com.android.vending", "com.talrivio", "org.example.browser", "org.example.game"),
            Host.tun!!.disallowedApps)
    }

    @Test
    fun aDnsQueryInTheTunIsAnsweredOverDoh() {
        Host.server.addDnsRecord("blocked.example", "192.0.2.7")
        startVpn()

        val network = Host.tun!!.network
        network.write(ByteBuffer.wrap(udpQuery("blocked.example.", 0x1234)))
        assertEquals(listOf("192.0.2.7"), answer(network).getSection(Section.ANSWER).map { (it as ARecord).address.hostAddress })
        network.write(ByteBuffer.wrap(udpQuery("unknown.example.", 0x1235)))
        assertEquals(Rcode.NXDOMAIN, answer(network).header.rcode)
    }

    /** An IPv4 UDP packet from the tun's address to the VPN's DNS address with an A query. */
    private fun udpQuery(name: String, id: Int): ByteArray {
        val query = Message.newQuery(Record.newRecord(Name.fromString(name), Type.A, DClass.IN))
        query.header.id = id
        val dns = query.toWire()
        val p = ByteBuffer.allocate(28 + dns.size)
        p.put(0x45).put(0).putShort((28 + dns.size).toShort()).putInt(0).put(64).put(17).putShort(0)
        p.put(byteArrayOf(10, 111, 222.toByte(), 1)).put(byteArrayOf(10, 111, 222.toByte(), 3))
        p.putShort(40000.toShort()).putShort(53).putShort((8 + dns.size).toShort()).putShort(0).put(dns)
        return p.array()
    }

    /** The DNS answer in the next packet the tun gives back (sent from the DNS address to the querier). */
    private fun answer(network: java.nio.channels.SocketChannel): Message {
        val header = ByteBuffer.allocate(28)
        while (header.hasRemaining()) network.read(header)
        val body = ByteBuffer.allocate((header.getShort(2).toInt() and 0xffff) - 28)
        while (body.hasRemaining()) network.read(body)
        assertEquals(53, header.getShort(20).toInt())
        assertEquals(40000, header.getShort(22).toInt() and 0xffff)
        return Message(body.array())
    }
}
