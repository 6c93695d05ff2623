// Parked: a test of RegistrationTest (src/test/kotlin/com/talrivio/screens/registration) that does not pass yet.
    @Test
    fun finishingOnboardingOpensTheDashboardSignedIn() {
        pairOnTheWeb()
        val onboarding = Host.launch(Intent(Host.app, EnableServicesActivity::class.java).putExtra("1", true))
        val activity = onboarding.get()
        // The VPN (the system grants it), the PIN, then accessibility turned on in the settings.
        activity.findViewById<CheckBox>(R.id.checkbox_vpn).performClick()
        waitFor { activity.findViewById<CheckBox>(R.id.checkbox_vpn).isChecked }
        activity.findViewById<CheckBox>(R.id.checkbox_pin).performClick()
        var pinIntent: Intent? = null
        waitFor { pinIntent = nextStarted(); pinIntent != null }
        val setup = Host.launch(pinIntent!!).get()
        setup.findViewById<EditText>(R.id.setup_pin).setText("2468")
        setup.findViewById<EditText>(R.id.setup_pin_confirm).setText("2468")
        setup.findViewById<Button>(R.id.setup_pin_ok).performClick()
        waitFor { setup.isFinishing }
        Settings.Secure.putString(Host.app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            Host.app.packageName + "/com.talrivio.services.PreventUninstallService")
        onboarding.pause().resume()

        var main: Intent? = null
        waitFor { main = nextStarted(); main?.component?.className == MainActivity::class.java.name }
        assertTrue(main!!.getBooleanExtra("com.talrivio.skip_init", false))
        val dashboard = Host.launch(main!!).get()
        assertFalse(Host.visibleTexts(dashboard.window.decorView).contains(Host.app.getString(R.string.sign_in_button)))
    }
