package app.guard

import android.content.Context
import com.talrivio.util.ServiceController

/**
 * The string argument is ignored. The call only resets HAS_SET_SESSION_PREFS to false.
 */
object ClearSessionPrefs : (Context, String?) -> Unit {
    override fun invoke(ctx: Context, notify: String?) {
        ServiceController(ctx).putBooleanPreference(Setting.HAS_SET_SESSION_PREFS, false)
    }
}
