package com.talrivio.fragments.enter_pin

import android.annotation.SuppressLint
import android.content.res.Resources
import android.os.Bundle
import android.os.Vibrator
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.google.android.material.textfield.TextInputLayout
import com.talrivio.R
import com.talrivio.util.ContextTools
import app.guard.ServiceControllerViewModel
import listeners.CancelClickListener
import listeners.UpdateStartButtonAction
import core.MainThread

class EnterPinFragment : Fragment() {

    val viewModel by activityViewModels<ServiceControllerViewModel>()

    var pinLayout: TextInputLayout? = null
    var pinEditText: EditText? = null
    var startButton: Button? = null
    var blackoutButton: Button? = null
    var pinValue: String? = null
    var vibrator: Vibrator? = null
    lateinit var pinText: TextView
    lateinit var tools: ContextTools
    lateinit var cancelButton: Button
    var skipPrompt: Boolean = false

    override fun onStart() {
        super.onStart()
        viewModel.requests.enqueue {
            pinValue = it.getString("PIN_VALUE")

            viewModel.requests.enqueue(UpdateStartButtonAction(this, true, false))
            MainThread.runOnMain(ShowKeyboardAction(this))
        }
    }

    fun updatePinPrompt() {
        val activity = activity ?: return
        val intent = activity.intent
        val keyStringFromArguments = arguments?.getBoolean("1", false)
        val keyCancelable = "com.talrivio.forScreentime"
        val hasCancelable = intent?.getStringExtra(keyCancelable) != null
        val hasKeyAccess = intent?.getBooleanExtra("com.talrivio.forSettingsAccess", false) == true

        var message: Int
        var finalColor: Int

        val colorTertiary = R.attr.colorTertiary

        when {
            keyStringFromArguments == true && !skipPrompt -> {
                message = (R.string.enter_pin_for_override)
                finalColor = (colorTertiary)
            }
            hasCancelable && !skipPrompt -> {
                message = (R.string.enter_pin_for_app_access)
                finalColor = (colorTertiary)
            }
            hasKeyAccess && !skipPrompt -> {
                message = (R.string.enter_pin_for_settings_access)
                finalColor = (colorTertiary)
            }
            else -> {
                message = (R.string.pin_dialog_text)
                finalColor = (R.attr.colorControlNormal)
            }
        }

        if (hasCancelable || hasKeyAccess || keyStringFromArguments == true) {
            if (!skipPrompt) {
                cancelButton.visibility = View.VISIBLE
            } else {
                cancelButton.visibility = View.GONE
            }
        } else {
            cancelButton.visibility = View.GONE
        }


        pinText.setText(message)

        val typedValue = TypedValue()
        val theme: Resources.Theme? = activity.theme
        theme!!.resolveAttribute(finalColor, typedValue, true)
        val colorRes = typedValue.resourceId

        if (colorRes != 0) {
            pinText.setTextColor(ContextCompat.getColor(activity, colorRes))
        } else {
            pinText.setTextColor(typedValue.data)
        }
    }

    @SuppressLint("SimpleDateFormat")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        tools = ContextTools(requireContext())

        val root = inflater.inflate(R.layout.fragment_enter_pin, container, false)

        blackoutButton = root.findViewById<Button>(R.id.pin_start_blackout)
        pinText = root.findViewById<TextView>(R.id.pin_dialog_text)
        cancelButton = (root.findViewById<Button>(R.id.cancel_button)).apply {
            setOnClickListener(CancelClickListener(0,this@EnterPinFragment))
        }
        updatePinPrompt()
        pinLayout = root.findViewById<TextInputLayout>(R.id.pin_dialog_met)
        pinEditText = root.findViewById<EditText>(R.id.pin_dialog_pin)
        startButton = root.findViewById<Button>(R.id.pin_start_protection)
        startButton!!.setOnClickListener { viewModel.requests.enqueue(VpnPrepareAction(this)) }

        viewModel.requests.enqueue {

            pinValue = it.getString("PIN_VALUE")
            val showResetButton = it.getString("AUTH_TOKEN") != null

            MainThread.runOnMain(PinViewInitializer(this, root, showResetButton))
        }

        return root
    }

    override fun onStop() {
        super.onStop()
    }
}
