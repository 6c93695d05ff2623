package app.screentime.ui

import api.ApiClient
import app.main.ui.ErrorCallback
import app.main.ui.ResultCallback
import app.main.ui.ScreentimeOrToolsHandler
import servicecontrol.ServiceController
import com.talrivio.fragments.screentime.ScreentimeFragment
import i9.b_2
import p9.a_2

/**
 * Shows the loading state, then requests the screentime data for
 * [timeWindow] and passes the response or the error back to the fragment.
 *
 * @property fragment The fragment receiving the result.
 * @property controller Source of the auth token.
 * @property timeWindow Value sent with the screentime request.
 */
internal class FetchScreentimeAction(
    private val fragment: ScreentimeFragment,
    private val controller: ServiceController,
    private val timeWindow: Long,
) : () -> Unit {

    override fun invoke() {
        // The loading state is shown before the request is made.
        ScreentimeFragment.showLoadingState(fragment)
        // The auth token is read from the controller on every run, so a changed token is used on
        // the next fetch.
        val usageObservable = ApiClient.getInstance()
            .service.fetchScreentime(ApiClient.bearer(controller.getString("AUTH_TOKEN")), timeWindow)
            .e(a_2.a)
            .b(a_2.a)
        // The response and the error both go back to the same fragment.
        usageObservable.c(
            b_2(
                ResultCallback(1, ScreentimeOrToolsHandler(1, fragment)),
                ErrorCallback(ErrorHandler(fragment), 1),
            )
        )
    }
}
