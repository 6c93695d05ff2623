package com.talrivio.screens.manage

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talrivio.R
import com.talrivio.fragments.blocked_sites.BlockedSitesViewModel
import com.talrivio.fragments.blocked_sites.CategoryTimerEditorAdapter
import com.talrivio.fragments.blocked_sites.CategoryTimetableEditorAdapter
import com.talrivio.fragments.blocked_sites.RestrictionTimerEditorAdapter
import com.talrivio.fragments.blocked_sites.RestrictionTimetableEditorAdapter
import com.talrivio.fragments.blocked_sites.ScreentimeAction
import com.talrivio.fragments.blocked_sites.ScreentimeActionType

/**
 * The timer or timetable list of the item in editingScreentime, as a dialog; the adapter is
 * chosen by the action's type. Closing it clears editingScreentime.
 */
class ScreentimeEditorFragment : DialogFragment() {
    private val viewModel: BlockedSitesViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_screentime_editor, container, false) as RecyclerView
        val action = ScreentimeAction(
            ScreentimeActionType.valueOf(requireArguments().getString(ARG_TYPE)!!),
            requireArguments().getInt(ARG_ID))
        view.layoutManager = LinearLayoutManager(requireContext())
        view.adapter = when (action.actionType) {
            ScreentimeActionType.CATEGORY_TIMER, ScreentimeActionType.APP_TIMER, ScreentimeActionType.DOMAIN_TIMER ->
                CategoryTimerEditorAdapter(viewLifecycleOwner, viewModel, action, requireContext())
            ScreentimeActionType.CATEGORY_TIMETABLE, ScreentimeActionType.APP_TIMETABLE, ScreentimeActionType.DOMAIN_TIMETABLE ->
                CategoryTimetableEditorAdapter(viewLifecycleOwner, viewModel, action, requireContext())
            ScreentimeActionType.RESTRICTION_TIMER ->
                RestrictionTimerEditorAdapter(viewLifecycleOwner, viewModel, action, requireContext())
            ScreentimeActionType.RESTRICTION_TIMETABLE ->
                RestrictionTimetableEditorAdapter(viewLifecycleOwner, viewModel, action, requireContext())
        }
        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = super.onCreateDialog(savedInstanceState).apply {
        setTitle(if (requireArguments().getString(ARG_TYPE)!!.endsWith("TIMER")) R.string.manage_timers_title
            else R.string.manage_timetables_title)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        viewModel.editingScreentime.value = null
    }

    companion object {
        const val TAG = "screentime_editor"
        private const val ARG_TYPE = "1"
        private const val ARG_ID = "2"

        fun newInstance(action: ScreentimeAction) = ScreentimeEditorFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_TYPE, action.actionType.name)
                putInt(ARG_ID, action.id)
            }
        }
    }
}
