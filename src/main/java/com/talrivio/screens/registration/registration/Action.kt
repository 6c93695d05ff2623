package com.talrivio.screens.registration.registration

/** Run on the UI thread: opens the settings when the server refused the sign-in (400). */
class Action(private val activity: RegisterActivity, private val opener: RegisterActivity.SettingsOpener) : Runnable {
    override fun run() = opener.run()
}
