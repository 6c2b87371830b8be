/*
 * Wraps a SignDetailViewModel's load call as a no-argument function value.
 */
package com.mivenex.customer.feature.sign

class LoadSignDetail(private val receiver: SignDetailViewModel) : Function0<Unit> {
    override fun invoke() {
        receiver.load()
    }
}
