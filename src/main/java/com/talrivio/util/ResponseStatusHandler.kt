package com.talrivio.util

import hc.a0_2

/**
 * Calls [onSuccess] for a `201` response that has a body and [onFailure]
 * otherwise, also when an [Error] is thrown.
 */
class ResponseStatusHandler(
    val onFailure: () -> Unit,
    val onSuccess: () -> Unit
) : Function1<a0_2<ya.a0_2>, Unit> {
    override fun invoke(response: a0_2<ya.a0_2>) {
        try {
            if (response.a.d != 201) {
                onFailure()
            } else {
                if (response.b == null) {
                    onFailure()
                    return
                } else {
                    onSuccess()
                }
            }
        } catch (e: Error) {
            onFailure()
            e.printStackTrace()
        }
    }
}
