/*
 * Builds route strings for the app's screens and hands them to a NavController, so callers ask for
 * a destination instead of formatting routes themselves. Text arguments are percent-encoded, or
 * serialized to JSON with Gson and then encoded, before they go into a route. Protected
 * destinations go through checkLoginAndNavigate, which sends a logged-out user to the login route
 * with the target as returnTo. Most requests end in executeNavigation, which logs failures instead
 * of throwing. rememberNavigationManager keeps one instance per combination of controller, context
 * and scope across recompositions.
 */
package com.soltanix.app.ui.navigation

import android.content.Context
import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavController
import com.google.gson.Gson
import com.soltanix.app.data.model.CustomerMessage
import com.soltanix.app.data.model.PovertyApplication
import com.soltanix.app.utils.UserManager
import com.soltanix.app.utils.constants.ApiConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The context is used for the login check and logout, and the coroutine scope only for logout.
 */
class NavigationManager(
    private val navController: NavController,
    private val context: Context,
    private val coroutineScope: CoroutineScope,
) {

    companion object {
        private const val TAG = "NavigationManager"
    }

    fun navigateToCustomerService(initialProblem: String? = null) {
        // A null or blank problem gets the bare route, so the query argument is left to the
        // destination's own default.
        if (!initialProblem.isNullOrBlank()) {
            // Uri.encode percent-encodes, so "a b/c" becomes "a%20b%2Fc", which Navigation decodes
            // back to the same text.
            val encodedProblem = android.net.Uri.encode(initialProblem)
            executeNavigation("customer_service_form?problem=$encodedProblem")
        } else {
            executeNavigation("customer_service_form")
        }
    }

    fun navigateToLogin(returnTo: String = "main") =
        executeNavigation("mobile_login?returnTo=$returnTo")

    fun navigateToEditAvatar(source: String = "home") =
        checkLoginAndNavigate("edit_avatar/$source", true)

    fun navigateToPersonalSettings() =
        checkLoginAndNavigate("personal_settings", true)

    fun navigateToPrivacyPolicy() {
        navigateToWebView(
            url = ApiConfig.Agreement.PRIVACY_POLICY,
            title = "隐私政策",
        )
    }

    fun navigateToUserAgreement() {
        navigateToWebView(
            url = ApiConfig.Agreement.USER_AGREEMENT,
            title = "用户协议",
        )
    }

    fun navigateToContactUs() =
        executeNavigation("contact_us")

    fun navigateToSettings() =
        executeNavigation("settings")

    fun navigateToEditNickname(currentNickname: String, source: String = "personal_settings") {
        executeNavigation("edit_nickname/$source")
    }

    fun navigateToBindPhone(phoneData: String) {
        // ifEmpty substitutes "empty" so the path segment is never empty, and URLEncoder turns "/"
        // into "%2F", keeping the value inside one segment.
        executeNavigation("bind_phone/${java.net.URLEncoder.encode(phoneData.ifEmpty { "empty" }, "UTF-8")}")
    }

    fun navigateToBindEmail(emailData: String) {
        executeNavigation("bind_email/${java.net.URLEncoder.encode(emailData.ifEmpty { "empty" }, "UTF-8")}")
    }

    fun navigateToCustomerMessageList() {
        executeNavigation("customer_message_list")
    }

    fun navigateToPovertyApplicationForm() =
        checkLoginAndNavigate("poverty_application_form", true)

    fun navigateToPovertyApplicationList() =
        checkLoginAndNavigate("poverty_application_list", true)

    fun navigateToPovertyPlan() =
        executeNavigation("poverty_plan")

    fun navigateToQuestionList() =
        executeNavigation("question_list")

    fun navigateToScoreTotalList() =
        checkLoginAndNavigate("score_total_list", true)

    fun navigateToProfileMain(showShare: Boolean = false) {
        checkLoginAndNavigate("profile_main?showShare=$showShare", true)
    }

    fun navigateToInviteTree() {
        checkLoginAndNavigate("invite_tree", true)
    }

    // 导航到推荐页面
    fun navigateToFeatured() {
        executeNavigation("sport_main")
    }

    // 导航到日常任务列表
    fun navigateToDailyTasks() {
        executeNavigation("daily_task_list")
    }

    fun navigateToWebView(url: String, title: String = "网页") {
        executeNavigation("webview/${java.net.URLEncoder.encode(url, "UTF-8")}/${java.net.URLEncoder.encode(title, "UTF-8")}")
    }

    fun navigateToUploadScreenshot(taskName: String, taskId: Int? = null) {
        val encodedTaskName = android.net.Uri.encode(taskName.ifEmpty { "empty" })
        // taskId is appended only when it is positive; null, 0 or -1 all produce the route without
        // the query part.
        val route = if (taskId != null && taskId > 0) {
            "upload_screenshot/$encodedTaskName?taskId=$taskId"
        } else {
            "upload_screenshot/$encodedTaskName"
        }
        executeNavigation(route)
    }

    fun navigateToCustomerMessageDetail(message: CustomerMessage) {
        // runCatching also covers Gson serialization, so a failure at any step is logged and no
        // navigation happens. The whole message travels as encoded JSON in the path segment.
        runCatching {
            val gson = Gson()
            val json = gson.toJson(message)
            val encoded = android.net.Uri.encode(json)
            executeNavigation("customer_message_detail/$encoded")
        }.onFailure { e ->
            Log.e(TAG, "Navigate customer message detail failed", e)
        }
    }

    fun navigateToPovertyApplicationDetail(app: PovertyApplication) {
        runCatching {
            val gson = Gson()
            val json = gson.toJson(app)
            val encoded = android.net.Uri.encode(json)
            executeNavigation("poverty_application_detail/$encoded")
        }.onFailure { e ->
            Log.e(TAG, "Navigate poverty detail failed", e)
        }
    }

    // 传递年月参数
    fun navigateToPovertyPublic(yearMonth: String) {
        executeNavigation("poverty_public/$yearMonth")
    }

    fun logout() {
        // The navigation runs only after UserManager.logout returns, inside the given scope; if
        // that scope is cancelled first, the user stays on the current screen.
        coroutineScope.launch {
            UserManager.logout(context)
            // 回到主页并清空返回栈
            navController.navigate("main") {
                popUpTo(0) { inclusive = true }
            }
        }
    }

    fun navigateBack() {
        // popBackStack returns false and changes nothing when there is no entry to pop; that
        // result is ignored here.
        navController.popBackStack()
    }

    /**
     * When popUpTo is given, entries above that route are removed before the target is pushed, and
     * inclusive also removes the popUpTo route itself. Failures such as an unregistered route are
     * logged with the route and swallowed, so the caller sees no change and no exception.
     */
    private fun executeNavigation(
        targetRoute: String,
        popUpTo: String? = null,
        inclusive: Boolean = false,
    ) {
        runCatching {
            if (popUpTo != null) {
                navController.navigate(targetRoute) {
                    popUpTo(popUpTo) {
                        this.inclusive = inclusive
                    }
                }
            } else {
                navController.navigate(targetRoute)
            }
        }.onFailure { e ->
            Log.e(TAG, "Navigation failed: $targetRoute", e)
        }
    }

    // 未登录时先跳转登录页，登录后返回目标页面
    private fun checkLoginAndNavigate(
        targetRoute: String,
        requireLogin: Boolean = false,
        popUpTo: String? = null,
        inclusive: Boolean = false,
    ) {
        // The check runs only when requireLogin is true, and in the login branch popUpTo and
        // inclusive are not applied. targetRoute goes into returnTo as is, so "edit_avatar/home"
        // gives "mobile_login?returnTo=edit_avatar/home".
        if (requireLogin && !UserManager.isLoggedIn(context)) {
            executeNavigation("mobile_login?returnTo=$targetRoute")
            return
        }
        executeNavigation(targetRoute, popUpTo, inclusive)
    }
}

@Composable
fun rememberNavigationManager(
    navController: NavController,
    coroutineScope: CoroutineScope,
): NavigationManager {
    val context = LocalContext.current
    // Because of these keys, a new NavigationManager is built only when the controller, context or
    // scope changes; otherwise the same instance survives recomposition.
    return remember(navController, context, coroutineScope) {
        NavigationManager(navController, context, coroutineScope)
    }
}
