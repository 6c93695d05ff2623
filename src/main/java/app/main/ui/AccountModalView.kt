package app.main.ui

import android.content.Context
import android.widget.LinearLayout

/**
 * The account menu's container. MainClickListener inflates view_account_modal into it and wires
 * the entries.
 */
class AccountModalView(context: Context) : LinearLayout(context)
