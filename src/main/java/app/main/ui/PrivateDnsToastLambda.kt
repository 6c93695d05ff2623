/*
 * Shows fix_private_dns_toast as a long toast, using the fragment's context at the moment of the
 * call.
 */
package app.main.ui

import android.widget.Toast

import com.talrivio.fragments.main.MainFragment
import com.talrivio.R

class PrivateDnsToastLambda(private val fragment: MainFragment) : () -> Unit {
    override fun invoke() {
        Toast.makeText(fragment.context, R.string.fix_private_dns_toast, Toast.LENGTH_LONG).show()
    }
}
