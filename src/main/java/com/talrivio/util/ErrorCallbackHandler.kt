package com.talrivio.util

class ErrorCallbackHandler(val onError: () -> Unit) : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        onError()
    }
}
