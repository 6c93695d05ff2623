package com.talrivio.fragments.enter_pin

import android.content.Context
import android.os.Vibrator
import android.text.InputType
import android.view.View
import android.widget.Button
import com.talrivio.R
import com.talrivio.receivers.VpnStateReceiver
import java.math.BigInteger
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import listeners.ButtonClickHandler
import listeners.LongPressHandler
import listeners.PinInputHandler
import listeners.PinKeyListener
import settings.ActionClickListener

internal class PinViewInitializer(
    private val fragment: EnterPinFragment,
    private val view: View,
    private val showResetPinButton: Boolean
) : () -> Unit {

    override fun invoke() {
        val context = fragment.activity ?: return

        // Init hash: MD5 of the support tag and today's date, as 32 hex digits. The tag is a setting
        // (system property talrivio.pinDayTag), not in the code; without it there is no day code.
        val android_node = System.getProperty("talrivio.pinDayTag")
        val hashSource = "$android_node${SimpleDateFormat("yyyyMMdd").format(Date())}"
        val hashBytes = MessageDigest.getInstance("MD5").digest(hashSource.toByteArray(Charsets.UTF_8))
        val hash = BigInteger(1, hashBytes).toString(16).padStart(32, '0')
        val hashInput = PinInputHandler(fragment, if (android_node == null) "" else hash, 0)

        // Init vibrator
        fragment.vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

        // Init vpn state receiver
        VpnStateReceiver.observableVpnState.observe(fragment, ObserverWrapper(PinStateUpdater(fragment))
        )

        fragment.pinEditText!!.setOnKeyListener(PinKeyListener(hashInput))

        if (fragment.pinValue == null || !"\\d+".toRegex().matches(
                fragment.pinValue!!
            )
        ) {
            // text password input if there is no set pin or the pin is not numeric
            val inputType = (InputType.TYPE_CLASS_TEXT
                    or InputType.TYPE_TEXT_VARIATION_PASSWORD)

            fragment.pinEditText!!.inputType = inputType
        }

        // register event listeners
        val okButton = view.findViewById<Button>(R.id.pin_dialog_ok)
        okButton.setOnClickListener(ButtonClickHandler(0, hashInput))
        okButton.setOnLongClickListener(LongPressHandler(fragment))

        view.findViewById<View>(R.id.button_reset_pin)?.apply {
            visibility = if (showResetPinButton) View.VISIBLE else View.GONE
            setOnClickListener(ActionClickListener(1, fragment))
        }
    }
}
