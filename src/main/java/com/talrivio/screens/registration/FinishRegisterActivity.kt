package com.talrivio.screens.registration

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import app.guard.GsonFactory
import app.guard.ServiceControllerViewModel
import com.talrivio.screens.registration.enable_services.EnableServicesActivity
import com.talrivio.screens.registration.registration.RegisterActivity.WebviewResult
import com.talrivio.screens.registration.setup_pin.RegistrationSetupPIN
import core.MainThread

/**
 * Ends the web registration (old RegisterActivity): stores what the registration page answered
 * (extra "2", its JSON result) through the controller, then opens the PIN setup (extra "3") and
 * the onboarding (extra "4"). A skipped registration, or one without a token, stores nothing and
 * ends RESULT_CANCELED.
 */
class FinishRegisterActivity : AppCompatActivity() {
    val model: ServiceControllerViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val result = GsonFactory.instance.fromJson(intent.getStringExtra("2") ?: "{}", WebviewResult::class.java)
        model.requests.enqueue { controller ->
            controller.setFlag("USER_AGREE_TERMS", true)
            if (result.skipped || result.authToken == "") {
                MainThread.runOnMain {
                    setResult(RESULT_CANCELED)
                    finish()
                }
                return@enqueue
            }
            controller.setString("EMAIL", result.email)
            controller.setString("DEVICE_ID", result.deviceID)
            controller.setString("DNS_TOKEN", result.dnsToken)
            controller.setString("AUTH_TOKEN", result.authToken)
            MainThread.runOnMain {
                if (intent.getBooleanExtra("3", false)) {
                    startActivity(Intent(this, RegistrationSetupPIN::class.java))
                }
                if (intent.getBooleanExtra("4", true)) {
                    startActivity(Intent(this, EnableServicesActivity::class.java).putExtra("1", true))
                }
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        model.unbind()
    }
}
