/*
 * Builds a card showing a timetable's formatted text in colors taken from its custom rules.
 * Tapping the card opens an explanation dialog. For admins, that dialog also offers an override,
 * which hands off to one of two caller-supplied callbacks depending on offline mode.
 */
package com.talrivio.fragments.screentime

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.talrivio.R
import com.talrivio.network_api.entities.categoriesv2.CategoriesRules
import com.talrivio.network_api.entities.categoriesv2.Timetable
import com.talrivio.util.ContextTools

class TimetableView(
    context: Context,
    private val timetable: Timetable,
    tz: String,
    isAdmin: Boolean,
    isOffline: Boolean,
    onCreateDeadline:(CategoriesRules, String) -> Unit,
    onCreateOfflineDeadline: (String, Long, Long) -> Unit,
) : LinearLayout(context)
{
    private val tools = ContextTools(context)
    private val text: TextView

    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.view_timetable, this, true)

        // The outer color fills the card background and the inner color goes on the text.
        val (outsideColor, insideColor) = tools.getCustomRulesColorPair(timetable.customRules)

        text = findViewById(R.id.text)
        text.setTextColor(insideColor)

        val root = findViewById<MaterialCardView>(R.id.root)

        root.setCardBackgroundColor(outsideColor)

        // The listener captures isAdmin, isOffline and the callbacks at construction, so later
        // changes require building a new view.
        root.setOnClickListener {

            if(isAdmin){
                MaterialAlertDialogBuilder(context)
                    .setTitle(R.string.timetable)
                    .setMessage(R.string.timetable_explanation_admin)
                    .setNegativeButton(R.string.dismiss) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .setPositiveButton(R.string.override) { dialog, _ ->
                        dialog.dismiss()

                        // An offline override passes the zone, zero and the timetable id. An
                        // online override passes the inverse of the custom rules plus the zone.
                        if(isOffline){
                            onCreateOfflineDeadline(tz, 0, timetable.id)
                        } else {
                            onCreateDeadline(
                                timetable.customRules.inverse,
                                tz
                            )
                        }
                    }
                    .show()
            } else {
                // Non-admins get an information-only dialog with no buttons.
                MaterialAlertDialogBuilder(context)
                    .setTitle(R.string.timetable)
                    .setMessage(R.string.timetable_explanation)
                    .show()
            }
        }

        text.text = tools.formatTimetable(timetable)
    }
}
