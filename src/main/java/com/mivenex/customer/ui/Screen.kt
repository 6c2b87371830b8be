/*
 * Defines every screen's route as a fixed template string, with argument screens marking each
 * variable path segment as a placeholder in braces. Each argument screen pairs its template with a
 * constant naming the placeholder, used to read the value back, and a createRoute function that
 * builds a concrete path. The builder URI-encodes every id, so the segment count always matches
 * the template.
 */
package com.mivenex.customer.ui

import android.net.Uri

/**
 * For argument screens, route is a template containing literal braces, so only the createRoute
 * output is a concrete destination.
 */
sealed class Screen(val route: String) {
    data object Login : Screen("login")
    data object Activation : Screen("activation")
    data object Dashboard : Screen("dashboard")
    data object Messages : Screen("messages")
    data object SignDetail : Screen("sign-detail/{requestId}") {
        /**
         * This value must equal the brace name in the route template, or reading the argument
         * finds nothing.
         */
        const val requestIdArg = "requestId"
        /**
         * Encoding keeps an id such as "a/b" as the single segment "a%2Fb", so it still matches
         * the one placeholder.
         */
        fun createRoute(requestId: String) = "sign-detail/${Uri.encode(requestId)}"
    }
    data object Sign : Screen("sign")
    data object Thread : Screen("thread/{conversationId}") {
        const val conversationIdArg = "conversationId"
        fun createRoute(conversationId: String) = "thread/${Uri.encode(conversationId)}"
    }
    data object Tracker : Screen("tracker/{jobId}") {
        const val jobIdArg = "jobId"
        fun createRoute(jobId: String) = "tracker/${Uri.encode(jobId)}"
    }

    data object Photos : Screen("photos/{jobId}") {
        const val jobIdArg = "jobId"
        fun createRoute(jobId: String) = "photos/${Uri.encode(jobId)}"
    }
    data object ShopWall : Screen("wall/{jobId}") {
        const val jobIdArg = "jobId"
        fun createRoute(jobId: String) = "wall/${Uri.encode(jobId)}"
    }
    data object Parts : Screen("parts/{jobId}") {
        const val jobIdArg = "jobId"
        fun createRoute(jobId: String) = "parts/${Uri.encode(jobId)}"
    }
    data object Billing : Screen("billing/{jobId}") {
        const val jobIdArg = "jobId"
        fun createRoute(jobId: String) = "billing/${Uri.encode(jobId)}"
    }
    data object Rate : Screen("rate/{jobId}") {
        const val jobIdArg = "jobId"
        fun createRoute(jobId: String) = "rate/${Uri.encode(jobId)}"
    }

    data object Insurance : Screen("insurance/{jobId}") {
        const val jobIdArg = "jobId"
        fun createRoute(jobId: String) = "insurance/${Uri.encode(jobId)}"
    }

    data object Documents : Screen("documents/{vehicleId}/{jobId}") {
        const val vehicleIdArg = "vehicleId"
        const val jobIdArg = "jobId"

        // A missing job id is sent as the "none" placeholder segment.
        fun createRoute(vehicleId: String, jobId: String?): String =
            "documents/${Uri.encode(vehicleId)}/${Uri.encode(jobId ?: "none")}"
    }

    data object Notifications : Screen("notifications")
    data object Analytics : Screen("analytics")

    data object About : Screen("about")

    data object Settings : Screen("settings")
}
