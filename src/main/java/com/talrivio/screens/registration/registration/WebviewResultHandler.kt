/*
 * Applies a webview or QR registration result to the service controller and picks where the
 * activity goes next. It first records that the user agreed to the terms. For QR sign-in it stores
 * the tokens, applies settings, and then either asks for a PIN or finishes with RESULT_OK. In the
 * other flow the result decides: a missing knox-serial shows a retry dialog, a skipped result or
 * empty token cancels, and a full result stores the account and Knox fields before finishing.
 */
package com.talrivio.screens.registration.registration

import android.app.Activity
import android.content.Intent
import android.text.InputType
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.dialogs.DialogButtonListener
import listeners.PinKeyListener
import servicecontrol.ServiceController
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.talrivio.R
import com.talrivio.screens.MainActivity
import com.talrivio.screens.registration.enable_services.EnableServicesActivity

internal class WebviewResultHandler(private val result: RegisterActivity.WebviewResult,
                                    private val activity: RegisterActivity) :
        (ServiceController) -> Unit {
    override fun invoke(controller: ServiceController) {
        controller.setFlag("USER_AGREE_TERMS", true)
        if (activity.isQrSignin) {
            // AUTH_TOKEN is written even when registered is false; DEVICE_ID and DNS_TOKEN are
            // written only when it is true.
            controller.setString(
                    "AUTH_TOKEN",
                    result.authToken
            )
            if (result.registered) {
                controller.setString("DEVICE_ID", result.deviceID)
                controller.setString("DNS_TOKEN", result.dnsToken)
            }
            // Both callbacks are no-ops, so the dialog or finish below does not wait on them.
            activity.contextTools.applyWithCallbacks(
                    controller,
                    EmptyUnitAction,
                    EmptyUnitAction2
            )
            // Extra "7" (default false) asks for a PIN to be set before leaving; the dialog is
            // built here and shown through runOnUiThread.
            if (activity.intent.getBooleanExtra("7", false)) {
                val alert = AlertDialog.Builder(activity)
                alert.setTitle(R.string.set_pin)
                val pinEditText = EditText(activity)
                // The key listener and the OK button share one watcher, so pressing a key and
                // tapping OK reach the same PIN handling.
                val rpw = PinEntryWatcher(pinEditText, activity)
                pinEditText.inputType = InputType.TYPE_CLASS_NUMBER
                pinEditText.setOnKeyListener(PinKeyListener(rpw))
                alert.setView(pinEditText)
                alert.setPositiveButton(R.string.ok, DialogButtonListener(1, rpw))
                alert.setNegativeButton(R.string.cancel, CancelDialogAction(activity))
                alert.setOnDismissListener(
                        DismissAction
                                (activity)
                )
                activity.runOnUiThread(RunDialogShowAction(alert))
            } else {
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }
        } else {

            // A result with no knox-serial is treated as an invalid QR code. The Try again button
            // and dismissing the dialog both get the same RegisterNavigationAction kind 0, which
            // applies defaults and finishes.
            if (!result.metadata.containsKey("knox-serial")) {
                val retryAction = RegisterNavigationAction(0, activity)
                val retry = MaterialAlertDialogBuilder(activity)
                retry.setTitle(R.string.invalid_qr_code)
                retry.setMessage(R.string.invalid_qr_details)
                retry.setPositiveButton(R.string.try_again, RetryAction(retryAction))
                retry.setOnDismissListener(DismissQrAction(retryAction))
                retry.show()
            } else if (result.skipped || result.authToken == "") {
                activity.setResult(Activity.RESULT_CANCELED)
                if (!activity.isQrSignin) {
                    activity.startActivity(
                            Intent(
                                    activity,
                                    MainActivity::class.java
                            ).putExtra("com.talrivio.skip_pin", true)
                    )
                }
                activity.finish()
            } else {
                // Stores the full account. The serial and IMEI come from the metadata, and an
                // absent knox-imei key yields null.
                controller.setString("EMAIL", result.email)
                controller.setString("DEVICE_ID", result.deviceID)
                controller.setString(
                        "KNOX_SERIAL",
                        result.metadata["knox-serial"]
                )
                controller.setString(
                        "KNOX_IMEI",
                        result.metadata["knox-imei"]
                )
                controller.setString("DNS_TOKEN", result.dnsToken)
                controller.setString("AUTH_TOKEN", result.authToken)
                // Extra "6" defaults to true, so unless the caller turned it off,
                // EnableServicesActivity opens with extra "1" set. The activity finishes in both
                // cases.
                if (activity.intent.getBooleanExtra("6", true)) {
                    activity.startActivity(
                            Intent(activity, EnableServicesActivity::class.java).putExtra(
                                    "1",
                                    true
                            )
                    )
                    activity.finish()
                } else {
                    activity.finish()
                }
            }
        }
    }
}
