/*
 * Holds only the inflated model-download layout and exposes its progress indicator, which
 * NudityDetectionNeedModelView resets to 0, reveals and then updates with percentages while it
 * polls a download.
 */
package com.talrivio.fragments.main

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.talrivio.R

class NudityDetectionModelDownloadView(context: Context): LinearLayout(context) {
	val progress: LinearProgressIndicator = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
		.inflate(R.layout.view_nudity_detection_model_download, this, true)
		.findViewById(R.id.progress)
}
