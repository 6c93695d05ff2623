package com.talrivio.screens.manage

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import base.BaseActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.talrivio.R
import com.talrivio.fragments.blocked_sites.ActiveTimesEditorFragment
import com.talrivio.fragments.blocked_sites.AppsFragment
import com.talrivio.fragments.blocked_sites.BlockedSitesUiState
import com.talrivio.fragments.blocked_sites.BlockedSitesViewModel
import com.talrivio.fragments.blocked_sites.CategoriesListFragment
import com.talrivio.fragments.blocked_sites.DomainListFragment
import com.talrivio.screens.SaveDiscardController
import com.talrivio.util.ContextTools
import com.talrivio.util.SubscriptionViewModel
import com.talrivio.util.views.device_selector.DeviceSelection
import com.talrivio.util.views.device_selector.DeviceSelectorViewModel

/**
 * The blocking-rules editor of the selected device (this device unless one is selected): tabs
 * for categories, apps, the block list and the allow list; the timer, timetable and active-times
 * editors; save, discard and reset; the pro prompt.
 */
class ManageActivity : BaseActivity(), SaveDiscardController {
    private val viewModel: BlockedSitesViewModel by viewModels()
    private val devicesViewModel: DeviceSelectorViewModel by viewModels()
    private val subscriptionViewModel: SubscriptionViewModel by viewModels()
    private val tools by lazy { ContextTools(this) }

    private lateinit var pager: ViewPager2
    private lateinit var status: View
    private lateinit var statusText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage)
        title = getString(R.string.manage_title)
        pager = findViewById(R.id.manage_pager)
        status = findViewById(R.id.manage_status)
        statusText = findViewById(R.id.manage_status_text)
        pager.adapter = TabsAdapter()
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = invalidateOptionsMenu()
        })
        TabLayoutMediator(findViewById<TabLayout>(R.id.manage_tabs), pager) { tab, position ->
            tab.text = getString(TAB_TITLES[position])
        }.attach()
        findViewById<View>(R.id.manage_retry).setOnClickListener { load() }

        if (devicesViewModel.selection.value == null)
            devicesViewModel.selection.value = DeviceSelection(tools.getDeviceId() ?: "", "")
        devicesViewModel.selection.observe(this) { viewModel.load(it) }
        subscriptionViewModel.init(null)

        viewModel.main.observe(this) { showState(it) }
        viewModel.editingScreentime.observe(this) { action ->
            val shown = supportFragmentManager.findFragmentByTag(ScreentimeEditorFragment.TAG) as DialogFragment?
            if (action == null) shown?.dismiss()
            else if (shown == null) ScreentimeEditorFragment.newInstance(action).show(supportFragmentManager, ScreentimeEditorFragment.TAG)
        }
        viewModel.editingTimetable.observe(this) { id ->
            val shown = supportFragmentManager.findFragmentByTag(ACTIVE_TIMES_TAG) as DialogFragment?
            if (id == null) {
                shown?.dismiss()
            } else if (shown == null) {
                ActiveTimesEditorFragment().apply {
                    arguments = Bundle().apply { putLong(ActiveTimesEditorFragment.ARG_TIMETABLE_ID, id) }
                }.show(supportFragmentManager, ACTIVE_TIMES_TAG)
            }
        }
        viewModel.proPrompt.observe(this) { prompt ->
            if (prompt != true) return@observe
            viewModel.proPrompt.value = false
            MaterialAlertDialogBuilder(this)
                .setMessage(R.string.manage_pro_prompt)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.manage_pro_prompt_subscribe) { _, _ -> tools.getPro() }
                .show()
        }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onLeave { if (it) finish() }
            }
        })
    }

    private fun selection() = devicesViewModel.selection.value!!

    private fun load() = viewModel.load(selection())

    private fun showState(state: BlockedSitesUiState) {
        val text = when (state) {
            BlockedSitesUiState.LOADING -> R.string.manage_loading
            BlockedSitesUiState.FAILED_SIGNED_OUT -> R.string.manage_failed_signed_out
            BlockedSitesUiState.FAILED_ACCOUNT_ACCESS_REVOKED -> R.string.manage_failed_access_revoked
            BlockedSitesUiState.FAILED_NEED_REAUTH -> R.string.manage_failed_need_reauth
            BlockedSitesUiState.FAILED_UNKNOWN -> R.string.manage_failed_unknown
            BlockedSitesUiState.OK, BlockedSitesUiState.CHANGES -> null
        }
        status.visibility = if (text == null) View.GONE else View.VISIBLE
        pager.visibility = if (text == null) View.VISIBLE else View.GONE
        if (text != null) statusText.setText(text)
        findViewById<View>(R.id.manage_retry).visibility =
            if (state == BlockedSitesUiState.LOADING) View.GONE else View.VISIBLE
        invalidateOptionsMenu()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.manage_menu, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val changes = viewModel.main.value == BlockedSitesUiState.CHANGES
        menu.findItem(R.id.manage_save).isEnabled = changes
        menu.findItem(R.id.manage_discard).isEnabled = changes
        menu.findItem(R.id.manage_add_domain).isVisible = pager.currentItem >= 2
        menu.findItem(R.id.manage_descriptions).isChecked = viewModel.descriptionsShown.value == true
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.manage_save -> onSave()
            R.id.manage_discard -> onDiscard()
            R.id.manage_add_domain ->
                (supportFragmentManager.findFragmentByTag("f${pager.currentItem}") as? DomainListFragment)
                    ?.showInput("", true, -1)
            R.id.manage_descriptions -> viewModel.setDescriptionsShown(!item.isChecked)
            R.id.manage_reset -> MaterialAlertDialogBuilder(this)
                .setMessage(R.string.manage_reset_confirm)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.manage_reset) { _, _ -> viewModel.resetToDefaults(selection()) }
                .show()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onLeave(allowFunc: (Boolean) -> Unit) {
        if (viewModel.main.value == BlockedSitesUiState.CHANGES) tools.confirmDiscard(allowFunc)
        else allowFunc(true)
    }

    /** Unsaved changes are dropped by loading the stored rules again. */
    override fun onDiscard() = load()

    override fun onSave() = viewModel.save(selection())

    private inner class TabsAdapter : FragmentStateAdapter(this) {
        override fun getItemCount() = TAB_TITLES.size

        override fun createFragment(position: Int): Fragment = when (position) {
            0 -> CategoriesListFragment()
            1 -> AppsFragment()
            else -> DomainListFragment().apply {
                arguments = Bundle().apply { putBoolean(DomainListFragment.ARG_IS_BLACKLIST, position == 2) }
            }
        }
    }

    companion object {
        private const val ACTIVE_TIMES_TAG = "active_times_editor"
        private val TAB_TITLES = intArrayOf(R.string.manage_tab_categories, R.string.manage_tab_apps,
            R.string.manage_tab_blocklist, R.string.manage_tab_allowlist)
    }
}
