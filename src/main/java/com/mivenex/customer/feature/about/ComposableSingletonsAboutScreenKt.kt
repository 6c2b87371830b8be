package com.mivenex.customer.feature.about

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * One access point for the screen's composable lambdas. Each field hands back the instance held by
 * its numbered holder object.
 */
object ComposableSingletonsAboutScreenKt {
    internal val lambda_1: @Composable () -> Unit = ComposableSingletonsAboutScreenKt1.lambda_1

    internal val lambda_2: @Composable LazyItemScope.() -> Unit = ComposableSingletonsAboutScreenKt2.lambda_2

    internal val lambda_3: @Composable LazyItemScope.() -> Unit = ComposableSingletonsAboutScreenKt3.lambda_3

    internal val lambda_4: @Composable LazyItemScope.() -> Unit = ComposableSingletonsAboutScreenKt4.lambda_4

    internal val lambda_5: @Composable LazyItemScope.() -> Unit = ComposableSingletonsAboutScreenKt5.lambda_5
}
