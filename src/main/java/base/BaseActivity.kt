package base

import android.app.Activity
import android.app.Fragment
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.talrivio.receivers.ActivityStateReceiver
import com.talrivio.screens.enter_pin.EnterPinActivity
import com.talrivio.util.PreferencesAccessor

/**
 * Base activity that asks for the PIN with EnterPinActivity when it is resumed while PIN
 * protection for the app is on, unless it was started with INTENT_EXTRA_SKIP_PIN.
 */
open class BaseActivity : AppCompatActivity() {
    private var pinOnResume : Boolean = false
    private var startedActivity : Boolean = false

    companion object {
        const val INTENT_EXTRA_SKIP_PIN = "com.talrivio.skip_pin"
    }

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        // Set once per creation: an intent with INTENT_EXTRA_SKIP_PIN skips only the first prompt,
        // since onPause recomputes this.
        pinOnResume = !(intent.getBooleanExtra(INTENT_EXTRA_SKIP_PIN, false)) && pinProtected()
    }

    private fun pinProtected() : Boolean {
        // The PIN screen itself is never guarded.
        if (this is EnterPinActivity) return false
        return PreferencesAccessor.isPinProtected(this, PreferencesAccessor.PinProtectable.APP)
    }

    override fun onResume() {
        super.onResume()
        // One of the app's screens is active: EnsureSetupService's check loop waits (ActivityStateReceiver).
        sendBroadcast(Intent(this, ActivityStateReceiver::class.java).putExtra("1", true))
        // Cleared on every resume, so only a start made while this activity is visible suppresses
        // the next prompt.
        startedActivity = false
        // No prompt while the current time is at or before EnterPinActivity.lastPromptedAt.
        if (pinOnResume && System.currentTimeMillis() > EnterPinActivity.lastPromptedAt.get()) {
            // Goes through the startActivityForResult override, so the pause it causes does not
            // re-arm the prompt; 1111 must match onActivityResult.
            startActivityForResult(Intent(this, EnterPinActivity::class.java), 1111)
        }
    }

    override fun onActivityResult(requestCode : Int, resultCode : Int, data : Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1111) {
            // onActivityResult runs before onResume, so any result other than RESULT_OK shows the
            // PIN screen again right away.
            pinOnResume = resultCode != Activity.RESULT_OK
        }
    }

    /**
     * We prevent the activity from asking for pin when we are returning from our own startActivity..()
     * calls.
     */
    override fun onPause() {
        super.onPause()
        sendBroadcast(Intent(this, ActivityStateReceiver::class.java).putExtra("1", false))
        // Re-reads the preference so turning protection on or off applies from the next resume.
        pinOnResume = pinProtected() && !startedActivity
    }

    /**
     * Every start path sets startedActivity, so coming back from it asks for no PIN.
     */
    override fun startActivity(intent : Intent) {
        startedActivity = true
        super.startActivity(intent)
    }

    override fun startActivityForResult(intent : Intent, requestCode : Int) {
        startedActivity = true
        super.startActivityForResult(intent, requestCode)
    }

    override fun startActivityFromFragment(fragment : Fragment, intent : Intent, requestCode : Int) {
        startedActivity = true
        super.startActivityFromFragment(fragment, intent, requestCode)
    }

    override fun startActivityFromFragment(fragment : Fragment, intent : Intent, requestCode : Int,
                                           options : Bundle?)
    {
        startedActivity = true
        super.startActivityFromFragment(fragment, intent, requestCode, options)
    }

    override fun startActivityFromFragment(fragment : androidx.fragment.app.Fragment, intent : Intent,
                                           requestCode : Int)
    {
        startedActivity = true
        super.startActivityFromFragment(fragment, intent, requestCode)
    }

    override fun startActivityFromFragment(fragment : androidx.fragment.app.Fragment, intent : Intent,
                                           requestCode : Int, options : Bundle?)
    {
        startedActivity = true
        super.startActivityFromFragment(fragment, intent, requestCode, options)
    }
}
