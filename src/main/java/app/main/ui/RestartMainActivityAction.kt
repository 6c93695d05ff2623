package app.main.ui

import android.content.Intent
import com.talrivio.fragments.main.MainFragment
import com.talrivio.screens.MainActivity

class RestartMainActivityAction(val fragment: MainFragment) : () -> Unit {

    override fun invoke() {
        val activity = fragment.activity
        // Does nothing once the fragment is detached and activity is null.
        if (activity != null) {
            fragment.startActivity(
                Intent(activity, MainActivity::class.java)
                    .putExtra("com.talrivio.skip_pin", true)
            )
        }
    }
}
