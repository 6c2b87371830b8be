package com.mivenex.customer.feature.dashboard

import androidx.compose.runtime.Composable

// Re-invokes the dashboard screen content with the captured arguments on recomposition.
class DashboardScreenContentLambda(
    private val arg0: (Any?) -> Unit,
    private val arg1: () -> Unit,
    private val arg2: () -> Unit,
    private val arg3: () -> Unit,
    private val arg4: (Any?) -> Unit,
    private val arg5: (Any?) -> Unit,
    private val arg6: (Any?) -> Unit,
    private val arg7: (Any?, Any?) -> Unit,
    private val arg8: (Any?) -> Unit,
    private val arg9: () -> Unit,
    private val arg10: () -> Unit,
    private val arg11: () -> Unit,
    private val arg12: () -> Unit,
    private val arg13: Int,
    private val arg14: Int,
) : @Composable () -> Unit {
    /**
     * The two captured ints follow the thirteen lambdas and are not passed on; argument order
     * must match DashboardScreen exactly.
     */
    @Composable
    override fun invoke() {
        DashboardScreen(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10, arg11, arg12)
    }
}
