package app.screentime.ui

import com.talrivio.fragments.screentime.ScreentimeFragment

/**
 * Reports any failure of the screentime request to the fragment as
 * [ErrorType.OTHER].
 */
internal class ErrorHandler(private val fragment: ScreentimeFragment) : (Throwable) -> Unit {

    override fun invoke(t: Throwable) {
        // The throwable is ignored, so every failure is reported as OTHER.
        ScreentimeFragment.showFailure(fragment, ErrorType.OTHER)
    }
}
