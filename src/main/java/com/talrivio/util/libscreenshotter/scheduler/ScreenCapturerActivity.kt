package com.talrivio.util.libscreenshotter.scheduler

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.os.Bundle

/**
 * Asks for the screen-capture permission (ContextTools.startScreencast opens it) and hands the
 * grant to ScreenCapturerService; a refusal just closes it.
 */
class ScreenCapturerActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val manager = getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
            startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_SCREEN_CAPTURE)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_SCREEN_CAPTURE && resultCode == RESULT_OK && data != null) {
            startForegroundService(Intent(this, ScreenCapturerService::class.java)
                .putExtra(ScreenCapturerService.EXTRA_RESULT_CODE, resultCode)
                .putExtra(ScreenCapturerService.EXTRA_RESULT_DATA, data))
        }
        finish()
    }

    companion object {
        private const val REQUEST_SCREEN_CAPTURE = 111
    }
}
