/*
 * A no-op callback, passed to applyWithCallbacks by WebviewResultHandler.
 */
package com.talrivio.screens.registration.registration

object EmptyUnitAction : () -> Unit {
    override fun invoke() {}
}
