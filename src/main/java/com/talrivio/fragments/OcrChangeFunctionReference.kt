package com.talrivio.fragments

import kotlin.jvm.internal.FunctionReferenceImpl
import servicecontrol.ServiceController as IServiceController
import settings.OcrToggleAction
import core.MainThread

class OcrChangeFunctionReference(arity: Int, boundReceiver: Any, owner: Class<*>, name: String, signature: String, flags: Int) : FunctionReferenceImpl(arity, boundReceiver, owner, name, signature, flags), (IServiceController, Boolean) -> Unit {
    override operator fun invoke(iService: IServiceController, enabled: Boolean) {
        // The bound receiver must be a SettingsFragment; any other receiver throws
        // ClassCastException before the toggle action is queued.
        val fragment = receiver as SettingsFragment
        MainThread.runOnMain(OcrToggleAction(enabled, fragment))
    }
}
