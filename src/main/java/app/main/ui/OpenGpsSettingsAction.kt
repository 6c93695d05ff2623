package app.main.ui

import android.os.Bundle
import com.talrivio.R
import com.talrivio.fragments.main.MainFragment
import f7.f_2
import fa.i_2

class OpenGpsSettingsAction(
    arity: Int,
    receiver: Any?,
    owner: Class<*>?,
    name: String,
    signature: String?,
    flags: Int
) :
    i_2(arity, receiver, owner, name, signature, flags), () -> Unit {
    override operator fun invoke() {
        val fragment = b as MainFragment
        val bundle = Bundle()
        // The settings fragment reads "gps_tracking" under key "1"; NotificationCallback uses the
        // same key.
        bundle.putString("1", "gps_tracking")
        f_2.b(fragment).l(R.id.settings_fragment, bundle, null)
    }
}
