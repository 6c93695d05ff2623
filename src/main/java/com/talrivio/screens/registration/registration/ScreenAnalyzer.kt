package com.talrivio.screens.registration.registration

import io.reactivex.rxjava3.functions.Consumer

/** Hands a QR redemption's error to its handler. */
class ScreenAnalyzer(private val handler: (Throwable) -> Unit, private val kind: Int) : Consumer<Throwable> {
    override fun accept(error: Throwable) = handler(error)
}
