package com.talrivio.screens.registration.setup_pin

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.activity.viewModels
import app.guard.ServiceControllerViewModel
import base.BaseActivity
import com.talrivio.R
import com.talrivio.util.ContextTools
import core.MainThread

/**
 * Sets the PIN during onboarding (and from the dashboard's PIN card): the PIN is typed twice; a
 * matching, non-empty PIN is stored as PIN_VALUE and PIN protection is turned on.
 */
class RegistrationSetupPIN : BaseActivity() {
    val model: ServiceControllerViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        if (ContextTools(this).useNightMode()) setTheme(R.style.AppThemeDark) else setTheme(R.style.AppThemeLight)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setup_pin)
        val pin = findViewById<EditText>(R.id.setup_pin)
        val confirm = findViewById<EditText>(R.id.setup_pin_confirm)
        val error = findViewById<TextView>(R.id.setup_pin_error)
        findViewById<Button>(R.id.setup_pin_ok).setOnClickListener {
            val value = pin.text.toString()
            when {
                value.isEmpty() -> error.setText(R.string.setup_pin_empty)
                value != confirm.text.toString() -> error.setText(R.string.setup_pin_mismatch)
                else -> model.requests.enqueue { controller ->
                    controller.setString("PIN_VALUE", value)
                    controller.setFlag("SETTING_PIN_ENABLED", true)
                    MainThread.runOnMain { finish() }
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        model.unbind()
    }
}
