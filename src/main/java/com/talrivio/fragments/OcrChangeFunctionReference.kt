package com.talrivio.fragments

import servicecontrol.ServiceController as IServiceController
import settings.OcrToggleAction
import core.MainThread

/**
 * The OCR toggle's change callback, for [SettingsFragment]: the SMM options under OCR follow its
 * state.
 */
class OcrChangeFunctionReference(val fragment: SettingsFragment) : (IServiceController, Boolean) -> Unit {
    override operator fun invoke(controller: IServiceController, enabled: Boolean) {
        MainThread.runOnMain(OcrToggleAction(enabled, fragment))
    }
}
