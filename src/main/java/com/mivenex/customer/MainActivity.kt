package com.mivenex.customer

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.mivenex.customer.feature.about.AboutScreen
import com.mivenex.customer.feature.activation.ActivationScreen
import com.mivenex.customer.feature.analytics.AnalyticsScreen
import com.mivenex.customer.feature.billing.BillingScreen
import com.mivenex.customer.feature.dashboard.DashboardScreen
import com.mivenex.customer.feature.documents.DocumentsScreen
import com.mivenex.customer.feature.insurance.InsuranceScreen
import com.mivenex.customer.feature.login.LoginScreen
import com.mivenex.customer.feature.messaging.MessagesScreen
import com.mivenex.customer.feature.messaging.ThreadScreen
import com.mivenex.customer.feature.notifications.NotificationsScreen
import com.mivenex.customer.feature.parts.PartsScreen
import com.mivenex.customer.feature.photos.PhotosScreen
import com.mivenex.customer.feature.rating.RatingScreen
import com.mivenex.customer.feature.settings.SettingsScreen
import com.mivenex.customer.feature.sign.SignDetailScreen
import com.mivenex.customer.feature.sign.SignScreen
import com.mivenex.customer.feature.tracker.TrackerScreen
import com.mivenex.customer.feature.wall.ShopWallScreen
import com.mivenex.customer.ui.Screen
import com.mivenex.customer.ui.appContainer
import com.mivenex.customer.ui.i18n.AppLang
import com.mivenex.customer.ui.i18n.LocalLang
import com.mivenex.customer.ui.theme.AppBackdrop
import com.mivenex.customer.update.UpdateGate

/** A FragmentActivity, so the login screen can offer the fingerprint unlock. */
class MainActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLang.init(this)
        setContent {
            CompositionLocalProvider(LocalLang provides AppLang.current.value) {
                AppBackdrop { UpdateGate { AppNavHost() } }
            }
        }
    }
}

@Composable
private fun AppNavHost() {
    val container = appContainer()
    val nav = rememberNavController()
    val start = remember { if (container.authRepository.isLoggedIn()) Screen.Dashboard.route else Screen.Login.route }
    NavHost(nav, startDestination = start) {
        composable(Screen.Login.route) {
            LoginScreen(
                onLoggedIn = { nav.restart(Screen.Dashboard.route) },
                onNavigateToActivation = { nav.navigate(Screen.Activation.route) },
            )
        }
        composable(Screen.Activation.route) {
            ActivationScreen(onActivated = { nav.restart(Screen.Dashboard.route) }, onBack = { nav.popBackStack() })
        }
        composable(Screen.Dashboard.route) {
            DashboardScreen(
                onOpenTracker = { nav.navigate(Screen.Tracker.createRoute(it)) },
                onOpenMessages = { nav.navigate(Screen.Messages.route) },
                onOpenNotifications = { nav.navigate(Screen.Notifications.route) },
                onOpenAbout = { nav.navigate(Screen.About.route) },
                onOpenBilling = { nav.navigate(Screen.Billing.createRoute(it)) },
                onOpenParts = { nav.navigate(Screen.Parts.createRoute(it)) },
                onOpenInsurance = { nav.navigate(Screen.Insurance.createRoute(it)) },
                onOpenDocuments = { vehicleId, jobId -> nav.navigate(Screen.Documents.createRoute(vehicleId, jobId)) },
                onOpenWall = { nav.navigate(Screen.ShopWall.createRoute(it)) },
                onOpenSign = { nav.navigate(Screen.Sign.route) },
                onOpenAnalytics = { nav.navigate(Screen.Analytics.route) },
                onOpenSettings = { nav.navigate(Screen.Settings.route) },
                onLoggedOut = { nav.restart(Screen.Login.route) },
            )
        }
        composable(Screen.Tracker.route) { e ->
            val jobId = e.arg(Screen.Tracker.jobIdArg)
            TrackerScreen(
                jobId = jobId,
                onOpenPhotos = { nav.navigate(Screen.Photos.createRoute(jobId)) },
                onRate = { nav.navigate(Screen.Rate.createRoute(it)) },
                onBack = { nav.popBackStack() },
            )
        }
        composable(Screen.Photos.route) { e -> PhotosScreen(e.arg(Screen.Photos.jobIdArg), onBack = { nav.popBackStack() }) }
        composable(Screen.ShopWall.route) { e -> ShopWallScreen(e.arg(Screen.ShopWall.jobIdArg), onBack = { nav.popBackStack() }) }
        composable(Screen.Parts.route) { e -> PartsScreen(e.arg(Screen.Parts.jobIdArg), onBack = { nav.popBackStack() }) }
        composable(Screen.Billing.route) { e -> BillingScreen(e.arg(Screen.Billing.jobIdArg), onBack = { nav.popBackStack() }) }
        composable(Screen.Insurance.route) { e -> InsuranceScreen(e.arg(Screen.Insurance.jobIdArg), onBack = { nav.popBackStack() }) }
        composable(Screen.Rate.route) { e -> RatingScreen(e.arg(Screen.Rate.jobIdArg), onBack = { nav.popBackStack() }) }
        composable(Screen.Documents.route) { e ->
            DocumentsScreen(
                onBack = { nav.popBackStack() },
                vehicleId = e.arg(Screen.Documents.vehicleIdArg),
                billingJobId = e.arg(Screen.Documents.jobIdArg),
                onOpenBilling = { nav.navigate(Screen.Billing.createRoute(it)) },
            )
        }
        composable(Screen.Sign.route) {
            SignScreen(onOpenDetail = { nav.navigate(Screen.SignDetail.createRoute(it)) }, onBack = { nav.popBackStack() })
        }
        composable(Screen.SignDetail.route) { e ->
            SignDetailScreen(e.arg(Screen.SignDetail.requestIdArg), onBack = { nav.popBackStack() })
        }
        composable(Screen.Messages.route) {
            MessagesScreen(onOpenThread = { nav.navigate(Screen.Thread.createRoute(it)) }, onBack = { nav.popBackStack() })
        }
        composable(Screen.Thread.route) { e ->
            ThreadScreen(e.arg(Screen.Thread.conversationIdArg), onBack = { nav.popBackStack() })
        }
        composable(Screen.Notifications.route) { NotificationsScreen(onBack = { nav.popBackStack() }) }
        composable(Screen.Analytics.route) { AnalyticsScreen(onBack = { nav.popBackStack() }) }
        composable(Screen.About.route) { AboutScreen(onBack = { nav.popBackStack() }) }
        composable(Screen.Settings.route) {
            SettingsScreen(onBack = { nav.popBackStack() }, onLoggedOut = { nav.restart(Screen.Login.route) })
        }
    }
}

private fun NavBackStackEntry.arg(name: String): String = arguments?.getString(name).orEmpty()

/** Opens [route] as the only screen on the back stack. */
private fun NavHostController.restart(route: String) =
    navigate(route) { popUpTo(graph.id) { inclusive = true } }
