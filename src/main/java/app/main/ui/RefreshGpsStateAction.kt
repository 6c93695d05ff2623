package app.main.ui

import com.talrivio.fragments.main.MainFragment
import fa.i_2

class RefreshGpsStateAction(
    arity: Int,
    receiver: Any?,
    owner: Class<*>?,
    name: String,
    signature: String?,
    flags: Int
) :
    i_2(arity, receiver, owner, name, signature, flags), () -> Unit {
    override operator fun invoke() {
        // Submits the same GpsTrackingDisableHandler as OpenMainGpsAction; b must be a
        // MainFragment.
        val fragment = b as MainFragment
        fragment.sharedViewModel.requests.enqueue(GpsTrackingDisableHandler(fragment))
    }
}
