/*
 * A LinearLayout subclass that adds no behaviour of its own.
 */
package app.screentime.ui

import android.content.Context
import android.widget.LinearLayout

class ScreentimeLayout(context: Context) : LinearLayout(context)
