package screentimeui

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.core.view.MenuProvider
import com.talrivio.fragments.screentime.ScreentimeFragment

/**
 * The action bar's up button on the screentime screen goes back.
 */
class BackPressCallback(private val fragment: ScreentimeFragment) : MenuProvider {
    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {}

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId != android.R.id.home) return false
        fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
        return true
    }
}
