/*
 * A service-controller callback that tries to put the id claim of the stored AUTH_TOKEN into the
 * shared result ref. It then posts StoreSessionAction, with that ref and the account values, to
 * the main thread.
 */
package com.talrivio.screens.registration.registration

import servicecontrol.ServiceController
import kotlin.jvm.internal.Ref
import core.MainThread

class StoreRegistrationSession(
    val activity: RegisterActivity,
    val result: Ref.ObjectRef<String>,
    val deviceId: String,
    val email: String,
    val dnsToken: String
) :
        (ServiceController) -> Unit {
    override fun invoke(controller: ServiceController) {
        // Any failure while reading or parsing the token is swallowed and leaves result.element
        // unchanged; the main-thread step still runs.
        try {
            val tools = activity.contextTools
            val token = controller.getString("AUTH_TOKEN")
            val claims = if (token != null) tools.parseJwt(token) else null
            if (claims != null) result.element = claims.id
        } catch (e: Throwable) {
        }
        MainThread.runOnMain(
                StoreSessionAction(
                        activity,
                        result,
                        deviceId,
                        email,
                        dnsToken
                )
        )
    }

}
