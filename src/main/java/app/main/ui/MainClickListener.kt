/*
 * One click listener whose index picks both the action and the required target type. Index 0 needs
 * a MainFragment and opens the account dialog. Index 1 needs a NudityDetectionPanel and runs its
 * detection action. Any other index needs a Snackbar holder and dismisses that snackbar. A target
 * of the wrong type for its index fails with a ClassCastException on click.
 */
package app.main.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.findNavController

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.talrivio.R
import com.talrivio.fragments.main.MainFragment
import kotlin.jvm.internal.Ref

class MainClickListener<T>(
    private val caseIndex: Int,
    private val target: T,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (caseIndex) {
            0 -> {
                with(target as MainFragment) {
                    // With no UI state loaded, the click does nothing and no dialog is built.
                    if (uiState != null) {
                        val context = requireContext()
                        val builder = MaterialAlertDialogBuilder(context)
                        val context2 = requireContext()
                        val controller = findNavController()
                        val userInfo = uiState!!.userInfo
                        val accountModalView = AccountModalView(context2)
                        val inflater = context2.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                        // attachToRoot is true, so the layout's rows become children of
                        // accountModalView and the findViewById calls below can reach them.
                        inflater.inflate(R.layout.view_account_modal, accountModalView, true)
                        // The screentime row is made visible and clickable only for a known user;
                        // otherwise it keeps the visibility set in the layout.
                        if (userInfo != null) {
                            (accountModalView.findViewById<ConstraintLayout>(R.id.screentime)).run {
                                visibility = View.VISIBLE
                                setOnClickListener(TaggedClickListener(0, controller))
                            }
                        }
                        (accountModalView.findViewById<ConstraintLayout>(R.id.app_settings)).setOnClickListener(
                            SettingsClickListener(0, controller)
                        )
                        (accountModalView.findViewById<ConstraintLayout>(R.id.menu_about)).setOnClickListener(
                            AboutClickListener(context2)
                        )
                        (accountModalView.findViewById<ConstraintLayout>(R.id.open_source_licenses)).setOnClickListener(
                            ActionClickListener(0, context2)
                        )
                        builder.setView(accountModalView)
                        builder.setOnDismissListener(MainDismissListener(this))
                        // The shown dialog is stored on the fragment in vpnDialog.
                        vpnDialog = builder.show()
                    }
                }
            }
            1 -> {
                (target as NudityDetectionPanel).run { detection.invoke() }
            }
            else -> {
                val ref = target as Ref.ObjectRef<Snackbar?>
                // The holder's element must be set by click time; a null element throws here.
                ref.element!!.dismiss()
            }
        }
    }
}
