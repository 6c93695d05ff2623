/*
 * Asks for fine and coarse location together through the fragment's permission launcher, in one
 * request.
 */
package app.main.ui

import com.talrivio.fragments.main.MainFragment

class RequestLocationPermission(private val mainFragment: MainFragment) : () -> Unit {
    override fun invoke() {
        mainFragment.permissionLauncher.launch(
            arrayOf(
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION",
            ),
        )
    }
}
