package app.main.ui

import com.talrivio.fragments.main.WebProtectionState

import api.ApiClient
import servicecontrol.ServiceController
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.regex.Pattern

class StartVpnCoroutine(
    private val viewModel: MainFragmentViewModel,
    private val controller: ServiceController,
) {
    /**
     * Marks the state VPN_STARTING, then calls startVpn. If an auth token exists but no DNS
     * token, a DNS token is fetched and stored first.
     */
    fun run() {
        // Failure path that resets web protection to NONE. A null state value is written back
        // unchanged.
        val task = {
            val state = viewModel.getStateLiveData().value
            if (state != null) {
                state.webProtectionState = WebProtectionState.NONE
            }
            viewModel.getStateLiveData().postValue(state)
        }
        val state = viewModel.getState()
        state.webProtectionState = WebProtectionState.VPN_STARTING
        viewModel.getStateLiveData().value = state
        val token = controller.getString("AUTH_TOKEN")
        val dnsToken = controller.getString("DNS_TOKEN")
        if (token != null && dnsToken == null) {
            val instance = ApiClient.getInstance()
            val getDnsToken = instance.service.fetchDnsToken("Bearer $token", controller.getString("DEVICE_ID"))
            val backgroundTask = getDnsToken.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
            backgroundTask.subscribe({ response ->
                val body = response.body()
                // Any non-200 code, a null body or a stream error runs task instead, and
                // startVpn is not called.
                if (response.code() == 200 && body != null) {
                    val dnsToken2 = body.string()
                    // The token arrives as a JSON string; strip the surrounding quotes
                    val replaceAll = Pattern.compile("^\"|\"$").matcher(dnsToken2).replaceAll("")
                    controller.setString("DNS_TOKEN", replaceAll)
                    controller.startVpn()
                } else {
                    task()
                }
            }, {
                task()
            })
            // Returning here means startVpn runs only from the success callback.
            return
        }
        controller.startVpn()
    }
}
