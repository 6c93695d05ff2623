/*
 * Handles a profile fetch result by updating the shared MainUiState and then launching follow-up
 * work in the view model's scope. A 401 marks reauthentication as required and runs requireReauth;
 * a 200 with a body parses it and records the profile; any other result flags a user-info error
 * and launches FinishStatusFetchCoroutine. Every branch sets isSignedIn to true.
 */
package app.main.ui

import androidx.lifecycle.viewModelScope
import app.guard.GsonFactory
import servicecontrol.ServiceController
import com.google.gson.reflect.TypeToken
import com.talrivio.network_api.entities.MetaResp
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import retrofit2.Response

class ProfileFetchResponseHandler(
    val viewModel: MainFragmentViewModel,
    val controller: ServiceController,
    val uiState: MainUiState,
) : (Any?) -> Unit {

    override operator fun invoke(outcome: Any?) {
        // The cast throws if outcome is not a Response, and the body must be a ResponseBody or
        // null.
        val res = outcome as Response<*>
        val feedback = res.body() as ResponseBody?
        if (res.code() == 401) {
            // A 401 asks for re-authentication; if userInfo is null, only isSignedIn changes.
            uiState.userInfo?.reauthRequired = true
            uiState.isSignedIn = true
            viewModel.viewModelScope.launch {
                requireReauth(
                    viewModel,
                    controller,
                    uiState
                )
            }
        } else {
            // A 200 with no body falls into the error branch below, like any other status such as
            // 500.
            if (res.code() == 200 && feedback != null) {
                // The body is read once with string() and parsed as MetaResp with a Map spec; one
                // fixed key of that map becomes the profile.
                val profileInfo: MetaResp<*> = GsonFactory.instance.fromJson(
                    feedback.string(), object : TypeToken<MetaResp<Map<*, *>>>() {}.type
                )
                uiState.userInfo?.profile = (profileInfo.spec as Map<*, *>)["knox-profile"] as String?
                uiState.userInfo?.subscriptionIsActive = true
                uiState.isSignedIn = true
                uiState.userInfoError = false
                viewModel.viewModelScope.launch(
                    block = FinishStatusFetchCoroutine(viewModel, controller, uiState)
                )
            } else {
                uiState.isSignedIn = true
                uiState.userInfoError = true
                viewModel.viewModelScope.launch(
                    block = FinishStatusFetchCoroutine(viewModel, controller, uiState)
                )
            }
        }
    }
}
