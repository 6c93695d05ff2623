/*
 * Inflates a card that says whether internet access is blocked now and when that will change,
 * giving the next transition in both relative and absolute form. Tapping the card opens a
 * read-only dialog that explains the rule.
 */
package com.talrivio.fragments.screentime

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.card.MaterialCardView
import com.talrivio.R

class BlockInternetSummaryView(
        context: Context, blockInternetSummary: BlockInternetSummary
) : LinearLayout(context) {
    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.view_block_internet_summary, this, true)
        val text = findViewById<TextView>(R.id.text)
        // Only isBlocked picks the wording: when blocked it tells when access returns, otherwise
        // it tells when the block starts.
        text.text = if (blockInternetSummary.isBlocked) {
            "Internet blocked. Will be unblocked ${blockInternetSummary.nextTransitionRelative} (${blockInternetSummary.nextTransition})"
        } else {
            "Internet will be blocked ${blockInternetSummary.nextTransitionRelative} (${blockInternetSummary.nextTransition})"
        }

        findViewById<MaterialCardView>(R.id.root)!!.setOnClickListener {
            AlertDialog.Builder(context)
                    .setTitle(R.string.rule)
                    .setMessage(R.string.internet_blocked_explanation)
                    .show()
        }
    }
}
