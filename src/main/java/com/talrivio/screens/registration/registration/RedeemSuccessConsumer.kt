package com.talrivio.screens.registration.registration

import io.reactivex.rxjava3.functions.Consumer

/** Hands a QR redemption's answer to its handler. */
class RedeemSuccessConsumer<T : Any>(private val handler: (T) -> Unit, private val kind: Int) : Consumer<T> {
    override fun accept(value: T) = handler(value)
}
