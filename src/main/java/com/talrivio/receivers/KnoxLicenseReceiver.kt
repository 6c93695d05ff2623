/*
 * Turns Samsung Knox license activation broadcasts into a true or false result. Two actions are
 * handled, each with its own error-code extra: code 0 reports success, and any other code is
 * mapped to a localized message and reported as failure. Every outcome, including a missing intent
 * or action, goes through sendLicenseStatus, which updates knoxLicenseState and rebroadcasts the
 * result to RegistrationKnoxLicenseReceiver under extra "1". Actions other than the two handled
 * ones are ignored and report no result.
 */
package com.talrivio.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.talrivio.R
import state.ObservableState

class KnoxLicenseReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        if(intent == null) {
            // A null intent still reports failure, so waiting observers receive a result.
            val error = context.getResources().getString(R.string.no_intent)
            showError(context, error)
            return;
        }

        val action = intent.action
        // An intent without an action also fails the activation instead of being ignored.
        if(action == null) {
            val error = context.getResources().getString(R.string.no_intent_action)
            showError(context, error)
            return;
        }

        if (action.equals("com.samsung.android.knox.intent.action.KNOX_LICENSE_STATUS")) {
            // With the extra absent the code is -1, which falls to the else branch and is reported
            // as an unknown code.
            val errorCode = intent.getIntExtra(
                "com.samsung.android.knox.intent.extra.KNOX_LICENSE_ERROR_CODE",
                -1
            )

            if (errorCode == 0) {
                // 성공이면 Knox 활성화!
                sendLicenseStatus(context, true)
                // Returning here skips showError, so success is reported once and with no message.
                return
            }

            // Each known code picks its own string; codes are matched exactly, so 202 or any
            // unlisted value goes to else.
            var error: String;
            when(errorCode) {
                101 -> error = context.getResources().getString(R.string.err_kpe_null_params)
                102 -> error = context.getResources().getString(R.string.err_kpe_unknown)
                201 -> error = context.getResources().getString(R.string.err_kpe_licence_invalid_license)
                203 -> error = context.getResources().getString(R.string.err_kpe_licence_terminated)
                204 -> error = context.getResources().getString(R.string.err_kpe_invalid_package_name)
                205 -> error = context.getResources().getString(R.string.err_kpe_not_current_date)
                301 -> error = context.getResources().getString(R.string.err_kpe_internal)
                401 -> error = context.getResources().getString(R.string.err_kpe_internal_server)
                501 -> error = context.getResources().getString(R.string.err_kpe_network_disconnected)
                502 -> error = context.getResources().getString(R.string.err_kpe_network_general)
                601 -> error = context.getResources().getString(R.string.err_kpe_user_disagrees_license_agreement)
                700 -> error = context.getResources().getString(R.string.err_kpe_license_deactivated)
                701 -> error = context.getResources().getString(R.string.err_kpe_license_expired)
                702 -> error = context.getResources().getString(R.string.err_kpe_license_quantity_exhausted)
                703 -> error = context.getResources().getString(R.string.err_kpe_license_activation_not_found)
                704 -> error = context.getResources().getString(R.string.err_kpe_license_quantity_exhausted_on_auto_release)
                else -> {
                    val errorMsg = intent.getStringExtra(
                        "com.samsung.android.knox.intent.extra.KNOX_LICENSE_STATUS"
                    )
                    // The format gets two arguments: the numeric code as text and the status
                    // extra, which may be null.
                    error = context.getResources().getString(R.string.err_kpe_code_unknown, errorCode.toString() ,errorMsg)
                }
            }

            // Every non-zero code under this action reaches this point, so each failure is
            // reported exactly once.
            showError(context, error)
            return
        }

        // The second action follows the same flow with its own extra keys and message set, which
        // adds 206 and 207 and has no 700-range codes.
        if (action.equals("com.samsung.android.knox.intent.action.LICENSE_STATUS")) {
            // A missing extra again yields -1 and the unknown-code message.
            val errorCode = intent.getIntExtra(
                "com.samsung.android.knox.intent.extra.LICENSE_ERROR_CODE",
                -1
            )

            if (errorCode == 0) {
                // 성공이면 Knox 활성화!
                sendLicenseStatus(context, true)
                return
            }

            var error: String;
            when(errorCode) {
                101 -> error = context.getResources().getString(R.string.err_elm_null_params)
                102 -> error = context.getResources().getString(R.string.err_elm_unknown)
                201 -> error = context.getResources().getString(R.string.err_elm_licence_invalid_license)
                203 -> error = context.getResources().getString(R.string.err_elm_licence_terminated)
                204 -> error = context.getResources().getString(R.string.err_elm_invalid_package_name)
                205 -> error = context.getResources().getString(R.string.err_elm_not_current_date)
                206 -> error = context.getResources().getString(R.string.err_elm_sig_mismatch)
                207 -> error = context.getResources().getString(R.string.err_elm_ver_code_mismatch)
                301 -> error = context.getResources().getString(R.string.err_elm_internal)
                401 -> error = context.getResources().getString(R.string.err_elm_internal_server)
                501 -> error = context.getResources().getString(R.string.err_elm_network_disconnected)
                502 -> error = context.getResources().getString(R.string.err_elm_network_general)
                601 -> error = context.getResources().getString(R.string.err_elm_user_disagrees_license_agreement)
                else -> {
                    val errorMsg = intent.getStringExtra(
                        "com.samsung.android.knox.intent.extra.LICENSE_STATUS"
                    )
                    error = context.getResources().getString(R.string.err_elm_code_unknown, errorCode.toString() ,errorMsg)
                }
            }

            showError(context, error)
            return
        }
    }

    companion object {

        /**
         * Every failure path ends here: the result is sent as false first, then the message is
         * printed to standard output.
         */
        fun showError(context: Context, msg: String) {
            sendLicenseStatus(context, false)
            println("SS: Couldn't activate knox: ${msg}")
        }

        /**
         * Updates the in-process state first, then sends an explicit broadcast addressed to
         * RegistrationKnoxLicenseReceiver by class, carrying the action and the boolean extra "1".
         */
        fun sendLicenseStatus(context: Context, result: Boolean) {
            knoxLicenseState.onResult(result)
            context.sendBroadcast(
                Intent(context, RegistrationKnoxLicenseReceiver::class.java)
                    .setAction("com.talrivio.RegistrationKnoxLicenseReceiver")
                    .putExtra("1", result)
            )
        }

        // 라이선스 활성화 결과 (결과가 오기 전까지 null)
        val knoxLicenseState = ObservableState<Boolean>(null)
    }
}
