/*
 * Builds the app's single navigation graph, mapping each string route to one screen composable,
 * with "main" at the bottom of the back stack. One NavController and a navigation manager built
 * from it and a coroutine scope are created once here and passed into the screens. Screens either
 * move directly through the controller or go through the manager. Routes with path or query
 * placeholders read their values from the back stack entry's arguments and convert them before the
 * screen sees them: to Boolean, to Int, from JSON into model objects, or from placeholder words to
 * an empty string.
 */
package com.soltanix.app.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.google.gson.Gson
import com.soltanix.app.data.model.CustomerMessage
import com.soltanix.app.data.model.PovertyApplication
import com.soltanix.app.ui.screens.auth.AuthScreen
import com.soltanix.app.ui.screens.checkin.CheckInScreen
import com.soltanix.app.ui.screens.customer.ContactUsScreen
import com.soltanix.app.ui.screens.customer.CustomerMessageDetailScreen
import com.soltanix.app.ui.screens.customer.CustomerMessageListScreen
import com.soltanix.app.ui.screens.customer.CustomerServiceFormScreen
import com.soltanix.app.ui.screens.home.AddMedicationPlanScreen
import com.soltanix.app.ui.screens.main.CheckInMainScreen
import com.soltanix.app.ui.screens.main.MainScreen
import com.soltanix.app.ui.screens.main.ProfileMainScreen
import com.soltanix.app.ui.screens.main.SportMainScreen
import com.soltanix.app.ui.screens.main.TaskMainScreen
import com.soltanix.app.ui.screens.poverty.PovertyApplicationDetailScreen
import com.soltanix.app.ui.screens.poverty.PovertyApplicationFormScreen
import com.soltanix.app.ui.screens.poverty.PovertyApplicationListScreen
import com.soltanix.app.ui.screens.poverty.PovertyPlanScreen
import com.soltanix.app.ui.screens.poverty.PovertyPublicScreen
import com.soltanix.app.ui.screens.profile.BindEmailScreen
import com.soltanix.app.ui.screens.profile.BindPhoneScreen
import com.soltanix.app.ui.screens.profile.EditAvatarScreen
import com.soltanix.app.ui.screens.profile.EditNicknameScreen
import com.soltanix.app.ui.screens.profile.InviteTreeScreen
import com.soltanix.app.ui.screens.profile.PersonalSettingsScreen
import com.soltanix.app.ui.screens.profile.ProfileScreen
import com.soltanix.app.ui.screens.profile.ScoreTotalListScreen
import com.soltanix.app.ui.screens.profile.SettingsScreen
import com.soltanix.app.ui.screens.question.QuestionListScreen
import com.soltanix.app.ui.screens.sport.SportScreen
import com.soltanix.app.ui.screens.task.DailyTaskListScreen
import com.soltanix.app.ui.screens.task.UploadScreenshotScreen
import com.soltanix.app.ui.screens.webview.WebViewScreen

/**
 * Root composable; it must be called once at the top of the UI so that every screen shares this
 * one controller and manager.
 */
@Composable
fun SoltaNixApp() {
    // The controller is remembered, so recomposition keeps the same instance and back stack
    // instead of resetting navigation.
    val navController = rememberNavController()
    // This scope is tied to this composable's place in the composition and is cancelled when it
    // leaves, so work launched through it does not outlive the graph.
    val scope = rememberCoroutineScope()
    val nav = rememberNavigationManager(navController, scope)

    // Each composable() entry below registers a route pattern; navigate() calls must produce
    // strings that match these patterns exactly.
    NavHost(navController = navController, startDestination = "main") {

        // ===== 主页 =====
        composable("main") { MainScreen(navController, nav) }

        // ===== 添加吃药计划（独立页面）=====
        composable("add_medication_plan") { AddMedicationPlanScreen(navController = navController) }

        // ===== 独立路由页 =====
        composable("sport_main") { SportMainScreen(navController = navController, navigationManager = nav) }
        // These tab-style pages get both the raw controller and the shared manager, so they can
        // pop or push directly or use the manager's helpers.
        composable("task_main") { TaskMainScreen(navController = navController, navigationManager = nav) }
        composable("checkin_main") { CheckInMainScreen(navController = navController, navigationManager = nav) }
        // showShare is a string query argument defaulting to "false"; only the exact text "true"
        // turns sharing on, so "profile_main?showShare=true" gives true while "profile_main" or
        // "showShare=TRUE" gives false.
        composable(
            route = "profile_main?showShare={showShare}",
            arguments = listOf(navArgument("showShare") { defaultValue = "false" })
        ) { backStackEntry ->
            ProfileMainScreen(
                navController = navController,
                navigationManager = nav,
                showShare = backStackEntry.arguments?.getString("showShare") == "true"
            )
        }
        // No route arguments: the screen gets only the controller and the shared manager.
        composable("invite_tree") { InviteTreeScreen(navController = navController, navigationManager = nav) }

        // ===== 个人中心 =====
        composable("profile") { ProfileScreen(navController = navController, navigationManager = nav) }
        // Settings and personal settings follow the same pattern of controller plus manager.
        composable("settings") { SettingsScreen(navController = navController, navigationManager = nav) }
        composable("personal_settings") {
            PersonalSettingsScreen(navController = navController, navigationManager = nav)
        }

        // ===== 运动 / 任务 / 打卡 / 登录 =====
        composable("sport") { SportScreen { navController.popBackStack() } }
        // Back here simply pops the current entry, returning to whatever screen opened the task
        // list.
        composable("daily_task_list") {
            DailyTaskListScreen(onBackClick = { navController.popBackStack() }, navigationManager = nav)
        }
        // The question list is reached through the manager's method reference rather than a route
        // string written here.
        composable("checkin") { CheckInScreen(nav, onNavigateToQuestionList = nav::navigateToQuestionList) }
        // returnTo is nullable, so a login opened without a target still matches this pattern and
        // falls back to "main" on success.
        composable(
            route = "mobile_login?returnTo={returnTo}",
            arguments = listOf(navArgument("returnTo") { type = NavType.StringType; nullable = true })
        ) { backStackEntry ->
            // After login the user goes on to returnTo (or main), and the login page leaves the stack.
            val returnTo = backStackEntry.arguments?.getString("returnTo")
            AuthScreen(
                onLoginSuccess = {
                    navController.navigate(returnTo ?: "main") {
                        // popUpTo is given the same pattern string as the route above, which names
                        // this destination, and inclusive = true removes the login entry too, so
                        // Back from the target does not reopen login.
                        popUpTo("mobile_login?returnTo={returnTo}") { inclusive = true }
                    }
                },
                onNavigateToPrivacyPolicy = nav::navigateToPrivacyPolicy,
                onNavigateToUserAgreement = nav::navigateToUserAgreement
            )
        }
        // A second login destination whose success handler just pops itself, returning to the
        // screen underneath instead of navigating forward.
        composable("mobile_login") {
            AuthScreen(
                onLoginSuccess = { navController.popBackStack() },
                nav::navigateToPrivacyPolicy,
                nav::navigateToUserAgreement
            )
        }

        // ===== 客服 =====
        composable("contact_us") { ContactUsScreen(navController = navController, navigationManager = nav) }
        // problem is optional; when the query is left out the form receives null as its initial
        // problem.
        composable(
            route = "customer_service_form?problem={problem}",
            arguments = listOf(navArgument("problem") { type = NavType.StringType; nullable = true })
        ) { backStackEntry ->
            CustomerServiceFormScreen(
                navController = navController,
                initialProblem = backStackEntry.arguments?.getString("problem")
            )
        }
        // The message list gets the manager, while the detail route below decodes a message passed
        // inside its own route.
        composable("customer_message_list") {
            CustomerMessageListScreen(navController = navController, navigationManager = nav)
        }

        // ===== 积分 =====
        composable("score_total_list") { ScoreTotalListScreen(navController = navController) }

        // ===== 贫困户审核 =====
        composable("poverty_application_form") {
            // Back pops this entry directly, while "go to list" is delegated to the manager's
            // navigateToPovertyApplicationList.
            PovertyApplicationFormScreen(
                navController = navController,
                navigationManager = nav,
                onNavigateBack = { navController.popBackStack() },
                onNavigateToList = { nav.navigateToPovertyApplicationList() }
            )
        }
        // The plan screen takes no arguments; the public notice below needs a yearMonth path
        // segment.
        composable("poverty_plan") { PovertyPlanScreen(navController = navController, navigationManager = nav) }
        // yearMonth is a required path segment; orEmpty keeps the screen's parameter non-null if
        // the bundle lacks it.
        composable(
            route = "poverty_public/{yearMonth}",
            arguments = listOf(navArgument("yearMonth") { type = NavType.StringType })
        ) { backStackEntry ->
            PovertyPublicScreen(
                navController = navController,
                yearMonth = backStackEntry.arguments?.getString("yearMonth").orEmpty()
            )
        }
        // The list uses the shared manager, presumably to open the detail route below.
        composable("poverty_application_list") {
            PovertyApplicationListScreen(navController = navController, navigationManager = nav)
        }
        // messageData is a JSON-serialized CustomerMessage in one path segment, so callers must
        // encode it; an unencoded "/" inside the JSON would split the segment and the route would
        // not match.
        composable(
            route = "customer_message_detail/{messageData}",
            arguments = listOf(navArgument("messageData") { type = NavType.StringType })
        ) { backStackEntry ->
            CustomerMessageDetailScreen(
                navController,
                Gson().fromJson(backStackEntry.arguments?.getString("messageData"), CustomerMessage::class.java)
            )
        }
        // Same scheme as the message detail: appData holds a PovertyApplication as JSON, parsed
        // with a fresh Gson instance on each composition.
        composable(
            route = "poverty_application_detail/{appData}",
            arguments = listOf(navArgument("appData") { type = NavType.StringType })
        ) { backStackEntry ->
            PovertyApplicationDetailScreen(
                app = Gson().fromJson(backStackEntry.arguments?.getString("appData"), PovertyApplication::class.java),
                onNavigateBack = { navController.popBackStack() }
            )
        }
        // taskId is nullable, as navigateToUploadScreenshot leaves it out for a missing id.
        composable(
            route = "upload_screenshot/{taskName}?taskId={taskId}",
            arguments = listOf(
                navArgument("taskName") { type = NavType.StringType },
                navArgument("taskId") { type = NavType.StringType; nullable = true }
            )
        ) { backStackEntry ->
            UploadScreenshotScreen(
                taskName = backStackEntry.arguments?.getString("taskName").orEmpty(),
                preselectedTaskId = backStackEntry.arguments?.getString("taskId")?.toIntOrNull(),
                onNavigateBack = { navController.popBackStack() },
                navigationManager = nav
            )
        }

        // The nickname editor is reachable with or without a source segment; the source value is
        // never read here, so both open the same screen.
        composable("edit_nickname") { EditNicknameScreen(navController = navController) }
        composable("edit_nickname/{source}") { EditNicknameScreen(navController = navController) }
        // Unlike the nickname editor, the avatar editor has only the form with a source segment,
        // so a bare "edit_avatar" does not match.
        composable("edit_avatar/{source}")   { EditAvatarScreen(navController = navController)   }
        composable(
            route = "bind_phone/{phoneData}",
            arguments = listOf(navArgument("phoneData") { type = NavType.StringType })
        ) { backStackEntry ->
            // "empty" (and the profile's "未绑定") stand for no phone.
            val phoneData = backStackEntry.arguments?.getString("phoneData").orEmpty()
            // takeUnless turns "empty" or "未绑定" into null, then orEmpty gives ""; any other value,
            // such as a real number, passes through unchanged.
            BindPhoneScreen(
                onNavigateBack = { navController.popBackStack() },
                initialPhone = phoneData.takeUnless { it == "empty" || it == "未绑定" }.orEmpty()
            )
        }
        // Only "empty" is treated as "no email" here; no other placeholder word is filtered as it
        // is for the phone.
        composable(
            route = "bind_email/{emailData}",
            arguments = listOf(navArgument("emailData") { type = NavType.StringType })
        ) { backStackEntry ->
            BindEmailScreen(
                navController,
                initialEmail = backStackEntry.arguments?.getString("emailData").orEmpty()
                    .takeUnless { it == "empty" }.orEmpty()
            )
        }
        // The question list only needs a back callback, which pops it off the stack.
        composable("question_list") { QuestionListScreen(onNavigateBack = { navController.popBackStack() }) }
        // url and title are separate path segments, so a URL's own slashes must be encoded by the
        // caller or the pattern will not match.
        composable(
            route = "webview/{url}/{title}",
            arguments = listOf(
                navArgument("url") { type = NavType.StringType },
                navArgument("title") { type = NavType.StringType }
            )
        ) { backStackEntry ->
            WebViewScreen(
                navController = navController,
                url = backStackEntry.arguments?.getString("url").orEmpty(),
                title = backStackEntry.arguments?.getString("title").orEmpty()
            )
        }
    }
}
