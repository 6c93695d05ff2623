/*
 * Shows either the blacklist or the whitelist of domains from a view model shared across the
 * activity, picked by a boolean fragment argument. List updates flow from the observed LiveData
 * into a diffing adapter, which hides rows that don't match the search. Row taps and long presses
 * go back to the view model as screentime actions, selection toggles or pro prompts; editing and
 * selecting need an active subscription. Selection state lives in the view model, and the
 * fragment's action mode follows it: the mode is finished whenever the view model reports that
 * selection has stopped.
 */
package com.talrivio.fragments.blocked_sites

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.ActionMode
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.talrivio.R
import com.talrivio.util.SubscriptionViewModel
import com.talrivio.util.VendorConstants
import java.util.ArrayList
import java.util.Locale
import java.util.regex.Pattern

class DomainListFragment : Fragment() {

    /**
     * Chooses which list is observed, which icons and screentime action type rows use, and whether
     * the extra TLD check runs in the dialog.
     */
    internal var isBlacklist: Boolean = false

    /**
     * Scoped to the activity, so fragments in the same activity share this instance and tell their
     * lists apart by passing isBlacklist to each call.
     */
    internal val viewModel: BlockedSitesViewModel by activityViewModels()
    private val subscriptionViewModel: SubscriptionViewModel by activityViewModels()
    private var domainlistAdapter: DomainListAdapter? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Set by showContextMenu on each long press; used to finish the mode when selection ends from
     * outside the action bar.
     */
    private var actionMode: ActionMode? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if the fragment was created without arguments; a bundle without
        // the key yields false, meaning whitelist.
        isBlacklist = requireArguments().getBoolean(ARG_IS_BLACKLIST)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_blocked_sites_blocklist, container, false)
        recyclerView = view.findViewById(R.id.recycler_view)

        domainlistAdapter = DomainListAdapter()
        recyclerView!!.adapter = domainlistAdapter
        recyclerView!!.layoutManager = LinearLayoutManager(activity)

        viewModel.run { if (isBlacklist) blacklist else whitelist }.observe(viewLifecycleOwner, Observer {
            // Closes the action bar when the view model has already left selection mode, e.g.
            // after removal; finishing runs onDestroyActionMode, which clears selection again.
            if (actionMode != null && !viewModel.isSelecting(isBlacklist)) actionMode!!.finish()

            // Hide only the items explicitly marked as not matching the search
            domainlistAdapter!!.submitList(it.domains.filter { it.isSearchResult != false })
        })

        return view
    }

    /**
     * Inner class so bindings can read the fragment's isBlacklist and view models; DIFF_CALLBACK
     * decides which rows changed between submissions.
     */
    inner class DomainListAdapter : ListAdapter<UiDomain, ViewHolder>(DIFF_CALLBACK) {

        override fun submitList(list: List<UiDomain>?) {
            // Copies the list so each submission is a new instance; ListAdapter ignores a submit
            // of the same list reference, so an in-place change would otherwise not be diffed.
            super.submitList(if (list != null) ArrayList(list) else null)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_checkable_text_list_item, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = getItem(position)
            holder.textView.text = item.domain
            holder.cardView.isSelected = item.isSelected

            // Blacklist rows use timetable icons and whitelist rows timer icons; the edit variant
            // appears once the domain already belongs to at least one timetable or timer.
            val calendarIcon = if (isBlacklist) {
                if (item.timetableMemberships.isNotEmpty()) R.drawable.calendar_edit_outline
                else R.drawable.calendar_plus_outline
            } else {
                if (item.timerMemberships.isNotEmpty()) R.drawable.timer_edit_outline
                else R.drawable.timer_plus_outline
            }
            holder.screentime.icon = requireContext().getDrawable(calendarIcon)
            holder.screentime.setOnClickListener {
                // postValue hands the action over through the main thread; the item id tells the
                // receiver which domain to edit.
                if (isBlacklist) viewModel.editingScreentime.postValue(
                    ScreentimeAction(
                        ScreentimeActionType.DOMAIN_TIMETABLE, item.id
                    )
                ) else viewModel.editingScreentime.postValue(
                    ScreentimeAction(
                        ScreentimeActionType.DOMAIN_TIMER, item.id
                    )
                )
            }

            if (isBlacklist) {
                if (item.timetableSummary.isNotEmpty()) {
                    holder.screentimeSummary.text = item.timetableSummary
                    holder.screentimeSummary.visibility = View.VISIBLE
                } else {
                    holder.screentimeSummary.visibility = View.GONE
                }
            } else {
                if (item.timerSummary.isNotEmpty()) {
                    holder.screentimeSummary.text = item.timerSummary
                    holder.screentimeSummary.visibility = View.VISIBLE
                } else {
                    holder.screentimeSummary.visibility = View.GONE
                }
            }

            // Rows are recycled, so the background must be set in both branches. resolveAttribute
            // with resolveRefs true gives either a resource id or, when that is 0, a raw color in
            // data.
            if (item.isSelected) {
                val value = TypedValue()
                this@DomainListFragment.context!!.theme.resolveAttribute(
                    R.attr.colorPrimaryContainer, value,
                    true
                )
                if (value.resourceId != 0) holder.cardView.setBackgroundResource(value.resourceId)
                else holder.cardView.setBackgroundColor(value.data)
            } else {
                holder.cardView.background = null
            }

            // A null subscription counts as inactive. While selecting, a tap toggles the row;
            // otherwise it opens the edit dialog with isAdd false and the row's id.
            holder.cardView.setOnClickListener {
                if (subscriptionViewModel.getSubscription()?.isActive != true) {
                    viewModel.proPrompt.postValue(true)
                } else {
                    if (viewModel.isSelecting(isBlacklist)) {
                        viewModel.toggleDomainSelected(isBlacklist, item.id)
                    } else showInput(item.domain, false, item.id)
                }
            }
            // Returning false leaves the long press unconsumed when only the prompt was shown;
            // true marks it handled after the row is selected.
            holder.cardView.setOnLongClickListener {
                if (subscriptionViewModel.getSubscription()?.isActive != true) {
                    viewModel.proPrompt.postValue(true)
                    false
                } else {
                    viewModel.toggleDomainSelected(isBlacklist, item.id)
                    // Starts a new action mode on each long press and replaces the stored one.
                    showContextMenu()
                    true
                }
            }
        }
    }

    /**
     * isAdd picks addDomain or putDomain and the positive button label; id is only used when
     * updating an existing entry.
     */
    fun showInput(initialValue: String, isAdd: Boolean, id: Int) {
        val view =
            LayoutInflater.from(requireContext())
                .inflate(R.layout.view_domain_dialog, this.view as ViewGroup?, false)
        val text = view.findViewById<EditText>(R.id.domain_input)
        val view1 = view.findViewById<TextView>(R.id.error_text)
        text.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {

            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                // The pattern is anchored at both ends, so find matches the whole text:
                // "example.com" passes, "localhost" fails (no dot), "-bad.com" fails (leading
                // hyphen) and "x.photography" fails (TLD longer than 6 letters).
                if (!DOMAIN_NAME_ONLY.matcher(charSequence).find()) {
                    view1.setText(R.string.domain_dialog_error)
                    view1.visibility = View.VISIBLE
                } else if (isBlacklist && VendorConstants.TLD_BLACKLIST.contains(charSequence.toString().lowercase(Locale.getDefault()))) {
                    view1.setText(R.string.domain_dialog_ss_error)
                    view1.visibility = View.VISIBLE
                } else {
                    view1.visibility = View.GONE
                }
            }
        })
        text.setText(initialValue)

        // The error label's visibility serves as the validity flag. The watcher sets it for the
        // initial text and on each edit, and the dialog is dismissed only while the label is hidden.
        val onDone = { dialog: DialogInterface ->
            if (view1.visibility != View.VISIBLE) {
                if (isAdd) viewModel.addDomain(isBlacklist, text.text.toString())
                else viewModel.putDomain(isBlacklist, id, text.text.toString())
                dialog.dismiss()
            }
        }

        // The positive button gets a null listener here and is rewired after show(): the default
        // listener would always dismiss, and getButton only returns the button once the dialog is
        // shown.
        val dialog =
            MaterialAlertDialogBuilder(requireContext()).setView(view)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(if (isAdd) R.string.add else R.string.update, null).show()
        dialog
            .getButton(AlertDialog.BUTTON_POSITIVE)
            .setOnClickListener { onDone(dialog) }
        // Only ACTION_DOWN of Enter submits, so one key press calls onDone once; other keys return
        // false and reach the EditText normally.
        text.setOnKeyListener { _, keyCode, keyEvent ->
            if (keyEvent.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                onDone(dialog)
                true
            } else false
        }
    }

    /**
     * Drives the delete action bar: the menu is inflated once, onPrepareActionMode returns false
     * because the menu never changes, and a delete tap asks for confirmation before removing.
     */
    private val mActionModeCallback = object : ActionMode.Callback {

        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            val inflater: MenuInflater = mode.menuInflater
            inflater.inflate(R.menu.context_menu_delete, menu)
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            return false
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            return when (item.itemId) {
                R.id.action_delete -> {
                    val builder =
                        AlertDialog.Builder(requireContext()).setMessage(R.string.delete_blocklist_confirm)
                            .setNegativeButton(R.string.cancel, null)
                    builder.setPositiveButton(R.string.delete) { _, _ ->
                        viewModel.removeSelectedSites(isBlacklist)
                        // Clears selection in the view model and closes the action bar after the
                        // selected sites are removed.
                        stopSelection()
                    }.show()
                    true
                }
                else -> false
            }
        }

        // Runs both when the user closes the bar and when finish() is called, so selection is
        // cleared in the view model on every exit path.
        override fun onDestroyActionMode(mode: ActionMode) {
            viewModel.stopSelection(isBlacklist)
            // Rebinds every row so selected highlights drop at once, without waiting for the next
            // list emission.
            domainlistAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Skipped when the fragment has no activity, because the shared view model is only reached
     * through the activity.
     */
    fun stopSelection() {
        if (activity != null) {
            viewModel.stopSelection(isBlacklist)
            actionMode?.finish()
        }
    }

    private fun showContextMenu() {
        actionMode = (requireActivity().startActionMode(mActionModeCallback))
    }

    /**
     * Finds the child views once per inflated row so each bind reuses them.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.list_text)
        val cardView: FrameLayout = itemView.findViewById(R.id.root)
        val screentime: MaterialButton = itemView.findViewById(R.id.screentime)
        val screentimeSummary: TextView = itemView.findViewById(R.id.screentime_summary)
    }

    companion object {

        /**
         * Labels are 1 to 63 letters, digits or hyphens, not starting or ending with a hyphen, and
         * each is followed by a dot; the final label is 2 to 6 letters.
         */
        val DOMAIN_NAME_ONLY =
            Pattern.compile("^((?!-)[A-Za-z0-9-]{1,63}(?<!-)\\.)+[A-Za-z]{2,6}$")
        /**
         * Bundle key under which the caller stores isBlacklist.
         */
        const val ARG_IS_BLACKLIST = "1"

        /**
         * Rows keep their identity by id, so an edited domain updates in place; contents are
         * compared with equals to decide whether to rebind.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<UiDomain>() {

            override fun areItemsTheSame(oldItem: UiDomain, newItem: UiDomain): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: UiDomain, newItem: UiDomain): Boolean {
                return oldItem == newItem
            }
        }

        /**
         * Holds the same expression as DOMAIN_NAME_ONLY as a plain string.
         */
        private const val DOMAIN_NAME_PATTERN = "^((?!-)[A-Za-z0-9-]{1,63}(?<!-)\\.)+[A-Za-z]{2,6}$"
    }
}
