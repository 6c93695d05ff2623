/*
 * Offers a download of the screencast model and follows it until it finishes. The right button
 * calls startDownload, which disables that button and reveals the progress view built earlier by
 * getCustomView. It then takes a DownloadManager id from ContextTools.loadScreencastModel and
 * polls that id on an IO coroutine scope, posting percentages to the UI thread. When the download
 * succeeds, fails or no longer appears in the query, onDone receives the outcome, and detaching
 * the view cancels the scope. getCustomView must run before startDownload, because downloadView is
 * lateinit.
 */
package com.talrivio.fragments.main

import android.app.DownloadManager
import android.content.Context
import android.view.View
import com.talrivio.R
import com.talrivio.util.ContextTools
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class NudityDetectionNeedModelView(context: Context, private val onDone: (success: Boolean) -> Unit): ServiceStatusDropdown(context) {
	private val contextTools: ContextTools = ContextTools(context)
	private val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
	
	/**
	 * Owned by this view and cancelled in onDetachedFromWindow, so polling does not continue past
	 * detachment.
	 */
	private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO)
	/**
	 * Assigned only in getCustomView; reading it in startDownload before that throws
	 * UninitializedPropertyAccessException.
	 */
	private lateinit var downloadView: NudityDetectionModelDownloadView
	
	override fun getText(): Int {
		return R.string.nudity_detection_need_model_description
	}
	
	override fun getButtonLeft(): ServiceStatusDropdownButton? {
		return null
	}
	
	override fun getButtonRight(): ServiceStatusDropdownButton? {
		return ServiceStatusDropdownButton(
			R.string.download,
			R.drawable.download,
			{ startDownload() },
			true,
			false
		)
	}
	
	override fun getCustomView(): View {
		val context = context
		downloadView = NudityDetectionModelDownloadView(context)
		downloadView.visibility = View.GONE
		return downloadView
	}
	
	private fun startDownload() {
		// Disabling the button keeps a second click from starting another download while this one
		// is being polled.
		buttonRightHighlighted.isEnabled = false
		downloadView.progress.progress = 0
		downloadView.visibility = View.VISIBLE
		val downloadId = contextTools.loadScreencastModel(false)
		
		scope.launch {
			var done = false
			var success = false
			// Poll the download until it either succeeds or fails
			do {
				// Throws CancellationException once scope.cancel has run, which ends the loop
				// without calling onDone.
				ensureActive()
				downloadManager.query(DownloadManager.Query().setFilterById(downloadId)).use { download ->
					if (download.moveToFirst()) {
						// Pending and paused statuses match no branch, so the loop simply queries
						// again.
						when(download.getInt(download.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
							DownloadManager.STATUS_FAILED -> {
								done = true
							}
							DownloadManager.STATUS_SUCCESSFUL -> {
								done = true
								success = true
							}
							DownloadManager.STATUS_RUNNING -> {
								val bytesTotal = download.getLong(download.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
								// DownloadManager reports the total size as -1 until it is known,
								// so no progress is posted until then.
								if (bytesTotal >= 0) {
									val bytesDownloaded = download.getLong(download.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
									// Multiplying before dividing keeps integer precision:
									// 3,500,000 of 10,000,000 bytes gives 350,000,000 / 10,000,000
									// = 35.
									val progress: Int = (bytesDownloaded * 100 / bytesTotal).toInt()
									// The coroutine runs on an IO thread, so the indicator is
									// changed through View.post on the UI thread.
									post {
										downloadView.progress.setProgressCompat(progress, true)
									}
								}
							}
						}
					} else {
						// An empty cursor means DownloadManager has no row for this id, which ends
						// polling with success still false.
						done = true
					}
				}
			} while (!done)
			// Runs on the IO thread; success is true only if STATUS_SUCCESSFUL was seen.
			onDone(success)
		}
	}
	
	override fun onDetachedFromWindow() {
		// Stops the polling coroutine at its next ensureActive check.
		scope.cancel()
		super.onDetachedFromWindow()
	}
}
