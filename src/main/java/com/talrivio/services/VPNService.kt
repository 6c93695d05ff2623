/*
 * Runs a VPN that carries only DNS traffic. onStartCommand builds a tunnel whose single route and
 * DNS server is a local address, and keeps the Play Store, this app and every excluded app outside
 * it. It then hands the tunnel's descriptor to a DnsTransportProxy that sends queries to a DoH
 * resolver. The companion object publishes the running service, its Worker and a LiveData running
 * flag: setInstance fills them after startup and stopped clears them from onDestroy. stopVpn
 * closes the proxy and descriptor on an IO thread and stops the service.
 */
package com.talrivio.services

import android.content.Intent
import android.net.VpnService
import android.os.Build
import android.os.ParcelFileDescriptor
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import com.talrivio.R
import com.talrivio.persistence.AppDatabase
import com.talrivio.receivers.VpnStateReceiver
import com.talrivio.screens.BackgroundVpnConfigureActivity
import com.talrivio.util.PreferencesAccessor
import com.talrivio.util.ServiceNotificationManager
import com.talrivio.util.ServiceType
import com.talrivio.util.VendorConstants
import dnstransport.DnsTransportAppInfo
import dnstransport.DnsTransportProxy
import dnstransport.Dnstransport
import java.io.IOException
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.xbill.DNS.DClass
import org.xbill.DNS.Lookup
import org.xbill.DNS.SimpleResolver
import org.xbill.DNS.Type


class VPNService : VpnService() {

    private val scope = MainScope()

    private enum class LanIp(private val value: Int) {
        GATEWAY(1),
        ROUTER(2),
        DNS(3);

        fun make(template: String): String {
            return String.format(Locale.ROOT, template, value)
        }
    }

    var dnsTransportProxy: DnsTransportProxy? = null
    private var vpnFd: ParcelFileDescriptor? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        val builder = Builder()
            .setUnderlyingNetworks(null)
            .setSession(this.resources.getString(R.string.vpn_session_name))
            .setMtu(1500)
            .addAddress(
                LanIp.GATEWAY.make(IPV4_TEMPLATE),
                IPV4_PREFIX_LENGTH
            )
            .addRoute(
                LanIp.DNS.make(IPV4_TEMPLATE),
                /* prefix = */ 32
            )
            .addDnsServer(LanIp.DNS.make(IPV4_TEMPLATE))
        // Builder.setMetered exists only from API 29, so older releases skip it.
        if (Build.VERSION.SDK_INT >= 29) {
            builder.setMetered(false)
        }

        val excludeDao = AppDatabase.getInstance(this.applicationContext).excludedAppDao()

        // Google Play Store is always disallowed
        builder.addDisallowedApplication("com.android.vending")

        // Our app is also always disallowed
        builder.addDisallowedApplication("com.talrivio")

        // Each app id in the excluded-app table bypasses the VPN; addDisallowedApplication throws
        // if a listed package is not installed.
        for(app in excludeDao.all) {
            builder.addDisallowedApplication(app.appId)
        }

        // establish() returns null when VPN consent hasn't been given; the service then stops.
        vpnFd = builder.establish()
        // START_NOT_STICKY keeps the system from restarting a service that got no tunnel.
        if (vpnFd == null) {
            stopSelf()
            return START_NOT_STICKY
        }

        // Supplies the DoH resolver address and URL to the transport
        val bootstrapResolverProvider = object : DnsTransportAppInfo {
            // Tries the bootstrap resolvers in order, each with a 4-second timeout, and returns
            // the first A record found, saving it as the last known address.
            override fun resolverAddr(): String {
                for (resolver in VendorConstants.BOOTSTRAP_RESOLVERS) {
                    val simpleResolver = SimpleResolver(resolver)
                    simpleResolver.setTimeout(4)
                    val dohInnerHost = Lookup("doh.dns.example.", Type.A, DClass.IN)
                    dohInnerHost.setResolver(simpleResolver)
                    // Clearing the shared cache makes each attempt query the current resolver
                    // instead of reusing an earlier answer.
                    Lookup.getDefaultCache(DClass.IN).clearCache()
                    dohInnerHost.run()
                    if (dohInnerHost.answers != null && dohInnerHost.answers.count() != 0) {
                        val dohResolverHost = dohInnerHost.answers[0].rdataToString()
                        PreferencesAccessor.setLastKnownDohIp(applicationContext, dohResolverHost)
                        return dohResolverHost
                    }
                }

                // fall back to the last address that resolved
                return PreferencesAccessor.getLastKnownDohIp(applicationContext) ?: VendorConstants.DEFAULT_LAST_KNOWN_DOH_RESOLVER
            }

            // With no stored UUID the URL is DOH_URL alone; with UUID u it is DOH_URL/u.
            override fun resolverUrl(): String {
                val uuid = PreferencesAccessor.getDNSUUID(applicationContext)
                return VendorConstants.DOH_URL + (if(uuid == null) "" else "/$uuid");
            }
        }


        val proxy = Dnstransport.newDnsTransport(
            bootstrapResolverProvider,
            fakeDns,
            "10s",
            "explain.dns.example",
            3L,
            vpnFd!!.fd.toLong(),
            Build.MODEL.startsWith("CPH") && Build.VERSION.SDK_INT <= 29 // workaround flag for CPH models up to API 29
        )

        dnsTransportProxy = proxy

        // A failed start ends in a thrown Error, before the foreground notification and instance
        // registration.
        if (proxy == null || !proxy.openedSuccessfully()) {
            throw Error("couldn't start dns transport proxy")
        }

        startForeground(ServiceNotificationManager.NOTIF_ID, ServiceNotificationManager.instance.serviceChanged(applicationContext, ServiceType.VPN, true, false))

        // The worker and running flag are published only once the proxy is open.
        setInstance(this@VPNService)
        sendBroadcast(Intent(this, VpnStateReceiver::class.java).putExtra("1", true))

        // If the process is killed, the system restarts the service with the last intent, which
        // rebuilds the tunnel.
        return START_REDELIVER_INTENT
    }

    /**
     * stopSelf runs at once while the closing happens later on an IO thread; the proxy is closed
     * before the descriptor it was given, and both fields end null.
     */
    fun stopVpn() {
        scope.launch {
            withContext(Dispatchers.IO) {
                dnsTransportProxy?.close()
                try{ vpnFd?.close() } catch (e: IOException) {/* close failures are ignored */}
                dnsTransportProxy = null
                vpnFd = null
            }
        }

        stopSelf()
    }

    /**
     * The running VPN as the controller reaches it (serviceListener): reconfigure stops the VPN
     * (the controller's stopVpn; restartVpn then starts it again with the current
     * settings and excluded apps); runLoop returns once the VPN has stopped.
     */
    inner class Worker {
        /**
         * Completed once, by stopped() from onDestroy, which releases every runLoop caller.
         */
        private val stopped = CompletableDeferred<Unit>()

        fun reconfigure() {
            stopVpn()
        }

        suspend fun runLoop() {
            stopped.await()
        }

        internal fun stop() {
            stopped.complete(Unit)
        }
    }

    private val worker = Worker()

    /** The binder the old version's VPN watchdog (CheckVpnService) takes this service from. */
    inner class MyLocalBinder : android.os.Binder() {
        fun getService(): VPNService = this@VPNService
    }

    /**
     * Clears the published instance and worker, lets runLoop return, and tells the receiver and
     * notification that the VPN is off.
     */
    override fun onDestroy() {
        VPNService.stopped()
        sendBroadcast(Intent(this, VpnStateReceiver::class.java).putExtra("1", false))
        ServiceNotificationManager.instance.serviceChanged(applicationContext, ServiceType.VPN, false, false)
    }

    /**
     * The system calls this when it takes the VPN away; the tunnel is torn down, and background
     * configuration starts only if the protect-other-VPNs setting is on.
     */
    override fun onRevoke() {
        super.onRevoke()
        stopVpn()

        val preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        val protectOtherVPNs = preferences.getBoolean("setting_protect_other_vpns", false)

        if(protectOtherVPNs) {
            BackgroundVpnConfigureActivity.startBackgroundConfigure(this, true)
        }
    }

    companion object {
        private val fakeDnsIp = LanIp.DNS.make(IPV4_TEMPLATE)
        private val fakeDns = "$fakeDnsIp:53"

        //
        // Simple getter/setter for the running service instance.
        //
        private var instance: VPNService? = null
        /**
         * Guards instance, since getInstance may run on threads other than the service's.
         */
        private val instanceLock = Any()

        fun getInstance(): VPNService? {
            synchronized(instanceLock) {
                return instance
            }
        }

        private fun setInstance(newInstance: VPNService) {
            synchronized(instanceLock) {
                instance = newInstance
            }
            serviceListener.set(newInstance.worker)
            isRunningMut.postValue(true)
        }

        private fun stopped() {
            synchronized(instanceLock) {
                instance = null
            }
            // getAndSet(null) leaves no stale worker, so the controller sees null until a new
            // service registers.
            serviceListener.getAndSet(null)?.stop()
            isRunningMut.postValue(false)
        }

        /** The running VPN's worker; null while it is stopped. */
        val serviceListener = AtomicReference<Worker?>()

        /**
         * postValue lets setInstance and stopped update the flag from any thread; observers
         * receive it on the main thread.
         */
        private val isRunningMut = MutableLiveData<Boolean>()
        val isRunning = isRunningMut as LiveData<Boolean>

        private const val IPV4_TEMPLATE: String = "10.111.222.%d"
        private const val IPV4_PREFIX_LENGTH: Int = 24
    }

}
