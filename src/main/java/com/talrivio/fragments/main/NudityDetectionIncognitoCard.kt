/*
 * Shows an inflated card that, when tapped, opens a help article through an ACTION_VIEW intent
 * built from a fixed https address.
 */
package com.talrivio.fragments.main

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.google.android.material.card.MaterialCardView
import com.talrivio.R

class NudityDetectionIncognitoCard(context: Context): LinearLayout(context) {
	/**
	 * Inflates the layout straight into this LinearLayout (attachToRoot is true) and keeps only
	 * the card view, so the click listener can be bound to it.
	 */
	private val root: MaterialCardView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
		.inflate(R.layout.view_nudity_detection_incognito_card, this, true)
		.findViewById(R.id.incog_info_card)
	
	init {
		root.setOnClickListener {
			val uri: Uri = Uri.Builder()
				.scheme("https")
				.authority("docs.example")
				.path("/en-nz/article/enable-screen-blackout-in-incognito-mode-10zy4wq/")
				.build()
			val intent = Intent(Intent.ACTION_VIEW, uri)
			// If no installed app can handle the VIEW intent, the exception is swallowed and the
			// tap does nothing.
			try {
				context.startActivity(intent)
			} catch (_: ActivityNotFoundException) {
			}
		}
	}
}
