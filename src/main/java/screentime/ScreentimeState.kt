package screentime

import com.talrivio.network_api.entities.blockingv2.BlockingModelResp
import com.talrivio.network_api.entities.devicesv2.SelfServiceToken

/**
 * The loaded rules with the server's day (0 = Monday), hour and quarter of the hour. token is null
 * for the offline rules.
 */
class ScreentimeState(
    val model: BlockingModelResp,
    val tzMismatch: Boolean,
    val weekDay: Int,
    val hour: Int,
    val quarter: Int,
    val token: SelfServiceToken?,
) {
    val blockingModel: BlockingModelResp get() = model
}
