/*
 * Binds RatingViewModel.load to a receiver as a no-argument function reference. Invoking it casts
 * the receiver and calls load.
 */
package com.mivenex.customer.feature.rating

import kotlin.jvm.internal.FunctionReferenceImpl

internal class RatingViewModelLoadFunction(receiver: Any) :
    FunctionReferenceImpl(0, receiver, RatingViewModel::class.java, "load", "load()V", 0),
    Function0<Any?> {

    override fun invoke() {
        (this.receiver as RatingViewModel).load()
    }
}
