/*
 * Starts the RegistrationSetupPIN activity with an explicit intent built from the fragment's
 * context; requireContext throws if the fragment is not attached.
 */
package app.main.ui

import android.content.Intent
import com.talrivio.fragments.main.MainFragment
import com.talrivio.screens.registration.setup_pin.RegistrationSetupPIN

class OpenRegistrationSetupPinAction(private val fragment: MainFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.requireContext().apply {
            fragment.startActivity(Intent(this, RegistrationSetupPIN::class.java))
        }
    }
}
