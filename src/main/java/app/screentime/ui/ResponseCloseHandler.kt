package app.screentime.ui

import okhttp3.ResponseBody
import retrofit2.Response

/**
 * The answer to a start or stop: 201, or 409 when the timer already was so, reloads; anything else
 * is an error.
 */
class ResponseCloseHandler(
    private val callback: ShowStartStopErrorAction,
    private val listener: PostRefreshAction,
    private val owner: TimerView,
) {
    fun handle(response: Response<ResponseBody>) {
        response.body().use { }
        response.errorBody().use { }
        if (response.code() == 201 || response.code() == 409) listener() else callback()
    }
}
