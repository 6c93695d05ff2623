/*
 * Shows the installed apps as a checkable list and turns the user's choices into selection
 * transactions. AppSelectionViewModel publishes the app state through liveState, and the visible
 * entries go to an AsyncListDiffer. AdapterUpdateCallback turns the differ's change callbacks into
 * adapter notifications and keeps a two-way holder/position map, so changed rows that are on
 * screen are rebound directly. Selection changes from the menu and the handler classes go through
 * vpnViewModel.requests, whose lambdas receive a ServiceController and pass it into an action for
 * selectionViewModel.runTransaction. Search mode swaps the toolbar menu, shows the search box and
 * registers a back-press callback, and exitSearchMode reverses each of these steps.
 */
package com.talrivio.screens.app_selection

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.MenuProvider
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import appselection.AppRowClickListener
import app.selection.AppSelectionViewModel
import app.selection.BackPressCallback
import app.selection.RestartVpnAction
import appselection.DeselectAllListener
import app.selection.ShowAllAction
import app.selection.SetAllEnabledAction
import app.selection.SetAppEnabledAction
import base.BaseActivity
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.talrivio.R
import com.talrivio.util.ContextTools
import servicecontrol.ServiceController
import app.main.ui.AppSelectionClickListener
import app.main.ui.ServiceControllerLambda
import app.main.ui.TaggedClickListener
import app.guard.Debouncer
import app.guard.ServiceControllerViewModel
import java.util.HashMap

class AppSelectionActivity : BaseActivity() {

    /**
     * Created on first access in this activity's ViewModelStore. Its requests queue hands a
     * ServiceController to every lambda queued on it, and onStop unbinds it.
     */
    val vpnViewModel: ServiceControllerViewModel by ViewModelLazy(
        ServiceControllerViewModel::class,
        { viewModelStore },
        { defaultViewModelProviderFactory },
        { defaultViewModelCreationExtras }
    )
    val selectionViewModel: AppSelectionViewModel by ViewModelLazy(
        AppSelectionViewModel::class,
        { viewModelStore },
        { defaultViewModelProviderFactory },
        { defaultViewModelCreationExtras }
    )

    lateinit var toolbar: Toolbar
    lateinit var searchView: ConstraintLayout
    /**
     * onCreateMenu reads this flag, so it must be set before toolbar.invalidateMenu() is called.
     */
    var searchMode: Boolean = false
    lateinit var searchText: EditText
    lateinit var loadingView: View
    lateinit var recyclerView: RecyclerView
    lateinit var adapter: AppListAdapter
    /**
     * Replaced each time search mode is entered and removed in exitSearchMode, so the next back
     * press leaves the screen instead of the search.
     */
    var backPressCallback: BackPressCallback? = null

    private val menuListener = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            // invalidateMenu re-runs this method. While searching, the toolbar shows an empty menu
            // instead of the search and select actions.
            if (searchMode)
                menuInflater.inflate(R.menu.empty, menu)
            else
                menuInflater.inflate(R.menu.vpn_app_selection_menu, menu)
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            when (menuItem.itemId) {
                R.id.search -> {
                    // Enter search mode
                    searchMode = true
                    toolbar.invalidateMenu()
                    searchView.visibility = View.VISIBLE
                    // Posting holds off the focus request and showSoftInput until this click has
                    // been handled and the box has been made visible.
                    searchText.post {
                        searchText.requestFocus()
                        val imm =
                            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.showSoftInput(searchText, 0)
                    }
                    // Setup back press hook for escaping search mode
                    backPressCallback = BackPressCallback(this@AppSelectionActivity)
                    onBackPressedDispatcher.addCallback(this@AppSelectionActivity, backPressCallback!!)
                    // exitSearchMode does not clear the box, so entering search again applies the
                    // previous query at once, without waiting for a keystroke.
                    selectionViewModel.searchDebouncer.run(searchText.text.toString())
                    return true
                }
                R.id.select_all -> {
                    // The queued lambda gets a ServiceController as it and uses it to run
                    // SetAllEnabledAction with true.
                    val requests = vpnViewModel.requests
                    requests.enqueue {
                        selectionViewModel.runTransaction(
                            SetAllEnabledAction(
                                selectionViewModel,
                                it,
                                true
                            )
                        )
                    }
                    return true
                }
                R.id.deselect_all -> {
                    // Asks before deselecting everything. The cancel button has a null listener
                    // and only closes the dialog.
                    val builder = MaterialAlertDialogBuilder(this@AppSelectionActivity)
                    builder.setMessage(R.string.app_selection_deselect_all)
                    builder.setNegativeButton(R.string.blocked_sites_leave_warning_cancel, null)
                    builder.setPositiveButton(R.string.deselect_all, DeselectAllListener(this@AppSelectionActivity))
                    builder.show()
                    return true
                }
                else -> return false
            }
        }
    }

    /**
     * An inner class, so it can pass the activity to each holder and callback. Its item count and
     * its rows both come from differ.currentList.
     */
    inner class AppListAdapter : RecyclerView.Adapter<AppViewHolder>() {

        val differ = AsyncListDiffer<AppState>(
            AdapterUpdateCallback(this, this@AppSelectionActivity),
            AsyncDifferConfig.Builder<AppState>(Companion).build()
        )
        /**
         * The two maps are kept as inverses of each other: position to bound holder, and holder to
         * position. Only AdapterUpdateCallback and the bind and recycle methods change them.
         */
        val holdersByPosition = HashMap<Int, AppViewHolder>()
        val positionsByHolder = HashMap<AppViewHolder, Int>()

        override fun getItemCount(): Int {
            return differ.currentList.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.view_vpn_app,
                parent,
                false
            )
            return AppViewHolder(view, this@AppSelectionActivity)
        }

        override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
            val currentList = differ.currentList
            // A position past the end of the current list leaves the holder unbound and out of the
            // maps.
            val appItem =
                (if (position > currentList.size - 1) null else currentList[position]) ?: return
            holder.bind(appItem)
            // Track which holder shows which position
            holdersByPosition.put(position, holder)
            positionsByHolder.put(holder, position)
        }

        override fun onViewRecycled(holder: AppViewHolder) {
            // For a holder that was never tracked, position is null and the second remove changes
            // nothing.
            val position = positionsByHolder.remove(holder)
            holdersByPosition.remove(position)
        }
    }

    // Keeps the holder/position maps in step with list changes and rebinds visible holders directly.
    class AdapterUpdateCallback(
        val adapter: AppListAdapter,
        val activity: AppSelectionActivity
    ) : ListUpdateCallback {
        /**
         * Holders are shifted from the highest tracked position downward, so no holder is
         * overwritten. With holders at 2 and 3 and one row inserted at 2, holder 3 moves to 4,
         * then holder 2 moves to 3.
         */
        override fun onInserted(position: Int, count: Int) {
            val holderPositions = adapter.positionsByHolder
            val holdersIndexed = adapter.holdersByPosition
            // Shift the holders at and after the inserted position up by count, working downward
            val last = holdersIndexed.keys.maxOrNull() ?: -1
            for (i: Int in last downTo position) {
                val holder = holdersIndexed.remove(i)
                if (holder != null) {
                    holdersIndexed.put(i + count, holder)
                    holderPositions.put(holder, i + count)
                }
            }
            // The maps are updated before the adapter is notified, so any bind that this triggers
            // records its position against the new layout.
            adapter.notifyItemRangeInserted(position, count)
        }

        /**
         * The holders in the removed range are dropped. Holders after it each move down by count,
         * working upward, so every slot is emptied before the next holder moves into it. With
         * holders at 3, 4 and 5 and a removal of one at 3: holder 3 is dropped, 4 becomes 3, and
         * 5 becomes 4. The upper bound is the highest tracked position.
         */
        override fun onRemoved(position: Int, count: Int) {
            val holderPositions = adapter.positionsByHolder
            val holdersIndexed = adapter.holdersByPosition
            // Remove holders for removed positions
            for (i: Int in position until (position + count)) {
                val removedHolder = holdersIndexed.remove(i)
                if (removedHolder != null) {
                    holderPositions.remove(removedHolder)
                }
            }
            // Shift the holders after the removed range down by count
            val last = holdersIndexed.keys.maxOrNull() ?: -1
            for (i: Int in (position + count)..last) {
                val holder = holdersIndexed.remove(i)
                if (holder != null) {
                    holdersIndexed.put(i - count, holder)
                    holderPositions.put(holder, i - count)
                }
            }
            adapter.notifyItemRangeRemoved(position, count)
        }

        override fun onMoved(fromPosition: Int, toPosition: Int) {
            adapter.notifyItemMoved(fromPosition, toPosition)
        }

        /**
         * Each changed position with a bound holder is rebound straight from the differ's list,
         * without going through the adapter. A position without a bound holder gets
         * notifyItemChanged instead, and didUpdate records that the adapter was notified.
         */
        override fun onChanged(position: Int, count: Int, payload: Any?) {
            val holdersIndexed = adapter.holdersByPosition
            val offset = position + count
            var didUpdate = false
            for (i: Int in position until offset) {
                val holder = holdersIndexed.get(i)
                if (holder != null) {
                    // Rebinding the last row also scrolls the list to that row.
                    val isLastItem = i == adapter.getItemCount() - 1
                    val currentList = adapter.differ.currentList
                    // This return leaves the whole callback, not just this position, so later
                    // positions in the range are neither rebound nor notified.
                    val item = (if (i > currentList.size - 1) null else currentList[i])
                        ?: return
                    holder.bind(item)
                    if (isLastItem) {
                        activity.recyclerView.scrollToPosition(i)
                    }
                } else {
                    adapter.notifyItemChanged(i)
                    didUpdate = true
                }
            }
            // This step runs only when every changed row was rebound directly. The search goes
            // forward past the range first and then from the start. With 10 rows, holders at 0 to
            // 5 and a change at 2, position 6 is notified. If every position has a bound holder,
            // nothing is notified.
            if (!didUpdate) {
                // Refresh the first position outside the changed range that has no bound holder
                val end = adapter.getItemCount()
                for (i: Int in offset until end) {
                    val holderIndexed = holdersIndexed.get(i)
                    if (holderIndexed == null) {
                        adapter.notifyItemChanged(i)
                        return
                    }
                }
                for (i: Int in 0 until position) {
                    val holderIndexed = holdersIndexed.get(i)
                    if (holderIndexed == null) {
                        adapter.notifyItemChanged(i)
                        return
                    }
                }
            }
        }
    }

    /**
     * Items match by idx alone. Contents compare only isSelected, label and idx, so a change in any
     * other field, such as info, produces no change callback and no rebind.
     */
    companion object : DiffUtil.ItemCallback<AppState>() {
        override fun areContentsTheSame(oldItem: AppState, newItem: AppState): Boolean {
            return (oldItem.isSelected == newItem.isSelected && oldItem.label == newItem.label &&
                    oldItem.idx == newItem.idx)
        }

        override fun areItemsTheSame(oldItem: AppState, newItem: AppState): Boolean {
            return oldItem.idx == newItem.idx
        }
    }

    /**
     * A function object, so it can be queued wherever a (ServiceController) -> Unit is expected.
     * It runs SetAllEnabledAction with false, which clears every selection.
     */
    class DeselectAllHandler(
        private val activity: AppSelectionActivity
    ) : (ServiceController) -> Unit {
        override fun invoke(controller: ServiceController) {
            activity.selectionViewModel.runTransaction(
                SetAllEnabledAction(
                    activity.selectionViewModel,
                    controller,
                    false
                )
            )
        }
    }

    /**
     * The views are looked up once, in init. bind is the only method that fills them, and the
     * adapter and AdapterUpdateCallback.onChanged both call it.
     */
    class AppViewHolder(itemView: View, val activity: AppSelectionActivity) :
        RecyclerView.ViewHolder(itemView) {
        val appNameView: TextView
        val appIcon: ImageView
        val appCheckBox: MaterialCheckBox
        /**
         * Stays null until the first bind. The row handlers return without acting while it is
         * null.
         */
        var appUid: Int? = null

        init {
            itemView.findViewById<View>(R.id.root).setOnClickListener(AppRowClickListener(this))
            appIcon = itemView.findViewById(R.id.app_image)
            appNameView = itemView.findViewById(R.id.name)
            appCheckBox = itemView.findViewById(R.id.checkbox)
            appCheckBox.setOnClickListener(TaggedClickListener(3, this))
        }

        fun bind(value: AppState) {
            appNameView.text = value.label
            appCheckBox.isChecked = value.isSelected
            appUid = value.idx
            // Each bind loads the icon again through the package manager, on the thread that calls
            // bind.
            val appIconDrawable = value.info.loadIcon(activity.packageManager)
            appIcon.setImageDrawable(appIconDrawable)
        }
    }

    /**
     * Reads holder.appUid when it is invoked, not when it is built. If the holder has been rebound
     * in between, the action applies to the app it shows at that moment.
     */
    class AppRowServiceHandler(
        private val holder: AppViewHolder
    ) : Function1<ServiceController, Unit> {
        override fun invoke(controller: ServiceController) {
            val uid = holder.appUid ?: return
            holder.activity.selectionViewModel.runTransaction(
                SetAppEnabledAction(
                    holder.activity.selectionViewModel,
                    controller,
                    uid
                )
            )
        }
    }

    /**
     * Does the same steps as AppRowServiceHandler: it reads appUid at invoke time and runs
     * SetAppEnabledAction.
     */
    class AppRowServiceRetryHandler(
        private val holder: AppViewHolder
    ) : Function1<ServiceController, Unit> {
        override fun invoke(controller: ServiceController) {
            val uid = holder.appUid ?: return
            holder.activity.selectionViewModel.runTransaction(
                SetAppEnabledAction(
                    holder.activity.selectionViewModel,
                    controller,
                    uid
                )
            )
        }
    }

    /**
     * The theme is set before super.onCreate and setContentView, so the layout inflates with the
     * dark or light style.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (ContextTools(this).useNightMode()) {
            setTheme(R.style.AppThemeDark)
        } else {
            setTheme(R.style.AppThemeLight)
        }
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        setContentView(R.layout.activity_app_selection)
        // Only on API 35 and up, the window is laid out edge to edge and the color of the status
        // bar icons is set here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Light status bar icons only when the app is not in dark mode
            val isDarkModeEnabled = when (AppCompatDelegate.getDefaultNightMode()) {
                AppCompatDelegate.MODE_NIGHT_NO -> false
                AppCompatDelegate.MODE_NIGHT_YES -> true
                else -> {
                    when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
                        Configuration.UI_MODE_NIGHT_NO -> false
                        Configuration.UI_MODE_NIGHT_YES -> true
                        Configuration.UI_MODE_NIGHT_UNDEFINED -> false
                        else -> false
                    }
                }
            }
            // Lets content draw behind the system bars instead of being inset by the window.
            WindowCompat.setDecorFitsSystemWindows(window, false)
            WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars =
                !isDarkModeEnabled
        }
        toolbar = findViewById(R.id.top_app_bar)
        // Registered with this activity as the lifecycle owner, so the toolbar drops the provider
        // when the activity is destroyed.
        toolbar.addMenuProvider(menuListener, this)
        searchView = findViewById(R.id.search_view)
        searchText = findViewById(R.id.search_box)
        searchText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Every keystroke goes through the debouncer, so a burst of typing does not start
                // one search per character.
                selectionViewModel.searchDebouncer.run(s.toString())
            }

            override fun afterTextChanged(s: Editable) {}
        })
        findViewById<ImageView>(R.id.back_button).setOnClickListener(AppSelectionClickListener(this, 1))
        loadingView = findViewById(R.id.loading)
        recyclerView = findViewById(R.id.recycler_view)
        adapter = AppListAdapter()
        recyclerView.setLayoutManager(LinearLayoutManager(this))
        recyclerView.setAdapter(adapter)
        val liveState = selectionViewModel.liveState
        // Nothing is shown until the state reports loaded, and the loading view stays visible
        // until then. A fresh ArrayList is submitted each time, because AsyncListDiffer ignores a
        // submission of the same list instance it already holds.
        liveState.observe(this) {
            if (it.loaded) {
                loadingView.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
                adapter.differ.submitList(
                    ArrayList<AppState>(
                        it.apps.filter { app -> app.isVisible }
                    )
                )
            }
        }
        // Rebuilt in every onCreate with a 2000 ms wait in viewModelScope. When it fires, it
        // queues RestartVpnAction on the requests queue of the current vpnViewModel.
        selectionViewModel.vpnRestartDebouncer = Debouncer(
            2000L,
            selectionViewModel.viewModelScope
        ) { vpnViewModel.requests.enqueue(RestartVpnAction) }
        vpnViewModel.requests.enqueue(ServiceControllerLambda(1, selectionViewModel))
    }

    /**
     * The back button goes the way of a back press: it leaves search mode, or else the screen.
     */
    fun onActionClicked() {
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Undoes search mode in reverse order. The flag is cleared before the menu is rebuilt, focus
     * moves from the search box to its container, and the back callback is removed. ShowAllAction
     * then runs as a transaction, and the typed text is kept.
     */
    fun exitSearchMode() {
        searchMode = false
        toolbar.invalidateMenu()
        searchView.visibility = View.GONE
        searchText.clearFocus()
        searchView.requestFocus()
        backPressCallback?.remove()
        // Hide keyboard when exiting search mode
        ViewCompat.getWindowInsetsController(
            window.decorView.findViewById<View>(android.R.id.content)
        )?.hide(WindowInsetsCompat.Type.ime())
        selectionViewModel.runTransaction(ShowAllAction)
    }

    /**
     * The controller binding held by vpnViewModel is released before the activity stops. A new
     * start then depends on the requests queue binding again.
     */
    override fun onStop() {
        vpnViewModel.unbind()
        super.onStop()
    }
}
