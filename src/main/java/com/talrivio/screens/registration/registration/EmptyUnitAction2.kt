/*
 * A second no-op callback, also passed to applyWithCallbacks by WebviewResultHandler.
 */
package com.talrivio.screens.registration.registration

object EmptyUnitAction2 : () -> Unit {
    override fun invoke() {}
}
