package app.main.ui

import androidx.fragment.app.Fragment
import app.screentime.ui.ErrorType
import servicecontrol.ServiceController
import com.talrivio.fragments.main.MainFragment
import com.talrivio.fragments.screentime.ScreentimeFragment
import com.talrivio.screens.registration.registration.RegisterStateUpdateLambda
import retrofit2.Response

/**
 * which 0 requires a MainFragment and a ServiceController value; any other which requires a
 * ScreentimeFragment and a Retrofit Response, or the casts throw.
 */
class ScreentimeOrToolsHandler(val which: Int, val fragment: Fragment) :
    (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (which) {
            0 -> {
                (fragment as MainFragment).tools.signIn()
            }
            else -> {
                fragment as ScreentimeFragment
                // Any code but exactly 200, other 2xx codes included, is treated as failure.
                if ((value as Response<*>).code() != 200) {
                    ScreentimeFragment.showFailure(fragment, ErrorType.OTHER)
                } else {
                    fragment.blockingViewModel.requests.enqueue(
                        RegisterStateUpdateLambda(2, fragment)
                    )
                }
            }
        }
    }
}
