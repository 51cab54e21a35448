package com.soltanix.app.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.soltanix.app.ui.screens.main.MainScreen
import com.soltanix.app.ui.screens.profile.PersonalSettingsScreen
import com.soltanix.app.ui.screens.profile.SettingsScreen

@Composable
fun SoltaNixApp() {
    val navController = rememberNavController()
    val scope = rememberCoroutineScope()
    // One manager is built from the shared controller and the composition's coroutine scope, and
    // it is handed to most screens.
    val nav = rememberNavigationManager(navController, scope)

    // The start destination must match a route declared below.
    NavHost(navController = navController, startDestination = "main") {

        // ===== 主页 =====
        composable("main") { MainScreen(navController, nav) }

        // ===== 添加吃药计划（独立页面）=====
        composable("add_medication_plan") { AddMedicationPlanScreen(navController = navController) }

        // ===== 独立路由页 =====
        composable("sport_main") { SportMainScreen(navController = navController, nav = nav) }
        composable("task_main") { TaskMainScreen(navController = navController, nav = nav) }
        composable("checkin_main") { CheckinMainScreen(navController = navController, nav = nav) }
        // showShare is optional and defaults to the string "false", so navigating to plain
        // "profile_main" still matches.
        composable(
            route = "profile_main?showShare={showShare}",
            arguments = listOf(navArgument("showShare") { defaultValue = "false" })
        ) { backStackEntry ->
            ProfileMainScreen(navController = navController, nav = nav)
        }
        composable("invite_tree") { InviteTreeScreen(navController = navController, nav = nav) }

        // ===== 个人中心 =====
        composable("profile") { ProfileScreen(navController = navController, nav = nav) }
        composable("settings") { SettingsScreen(navController = navController, nav = nav) }
        composable("personal_settings") { PersonalSettingsScreen(navController = navController, nav = nav) }

        // ===== 运动 / 任务 / 打卡 / 登录 =====
        composable("sport") { SportScreen(nav) { navController.popBackStack() } }
        composable("daily_task_list") { DailyTaskListScreen(navController = navController, nav = nav) }
        composable("checkin") { CheckinScreen(nav) }
        // returnTo is nullable, so this route can be opened without a return target.
        composable(
            route = "mobile_login?returnTo={returnTo}",
            arguments = listOf(navArgument("returnTo") { type = NavType.StringType; nullable = true })
        ) { backStackEntry ->
            MobileLoginScreen(
                navController = navController,
                nav = nav
            )
        }
        composable("mobile_login") { MobileLoginScreen(navController = navController) }

        // ===== 客服 =====
        composable("contact_us") { ContactUsScreen(navController = navController, nav = nav) }
        composable(
            route = "customer_service_form?problem={problem}",
            arguments = listOf(navArgument("problem") { type = NavType.StringType; nullable = true })
        ) { backStackEntry ->
            CustomerServiceFormScreen(navController = navController, nav = nav)
        }
        composable("customer_message_list") { CustomerMessageListScreen(navController = navController) }

        // ===== 积分 =====
        composable("score_total_list") { ScoreTotalListScreen(navController = navController) }

        // ===== 贫困户审核 =====
        composable("poverty_application_form") { PovertyApplicationFormScreen(navController = navController, nav = nav) }
        composable("poverty_plan") { PovertyPlanScreen(navController = navController, nav = nav) }
        // yearMonth is a required path argument and cannot be left out.
        composable(
            route = "poverty_public/{yearMonth}",
            arguments = listOf(navArgument("yearMonth") { type = NavType.StringType })
        ) { backStackEntry ->
            PovertyPublicScreen(navController = navController)
        }
        composable("poverty_application_list") { PovertyApplicationListScreen(navController = navController, nav = nav) }
        // messageData is a single path segment, so serialized data must be URI-encoded when the
        // route is built.
        composable(
            route = "customer_message_detail/{messageData}",
            arguments = listOf(navArgument("messageData") { type = NavType.StringType })
        ) { backStackEntry ->
            CustomerMessageDetailScreen(navController = navController)
        }
        // appData follows the same rule: encode it, or a "/" inside it splits the segment and the
        // route fails to match.
        composable(
            route = "poverty_application_detail/{appData}",
            arguments = listOf(navArgument("appData") { type = NavType.StringType })
        ) { backStackEntry ->
            PovertyApplicationDetailScreen(navController = navController)
        }
        // taskId is neither nullable nor given a default, so callers must supply it even though it
        // sits in the query part.
        composable(
            route = "upload_screenshot/{taskName}?taskId={taskId}",
            arguments = listOf(
                navArgument("taskName") { type = NavType.StringType },
                navArgument("taskId") { type = NavType.StringType }
            )
        ) { backStackEntry ->
            UploadScreenshotScreen(nav = nav, navController = navController)
        }

        composable("edit_nickname") { EditNicknameScreen(navController = navController) }
        // Both nickname routes show the same screen; the variant with a path segment carries where
        // the edit was opened from.
        composable("edit_nickname/{source}") { EditNicknameScreen(navController = navController) }
        composable("edit_avatar/{source}")   { EditAvatarScreen(navController = navController)   }
        composable(
            route = "bind_phone/{phoneData}",
            arguments = listOf(navArgument("phoneData") { type = NavType.StringType })
        ) { backStackEntry ->
            BindPhoneScreen(navController = navController)
        }
        composable(
            route = "bind_email/{emailData}",
            arguments = listOf(navArgument("emailData") { type = NavType.StringType })
        ) { backStackEntry ->
            BindEmailScreen(navController = navController)
        }
        composable("question_list") { QuestionListScreen(navController = navController) }
        // Both segments are path arguments, so a URL or title containing "/" or "?" must be
        // URI-encoded before building this route, or it will not match.
        composable(
            route = "webview/{url}/{title}",
            arguments = listOf(
                navArgument("url") { type = NavType.StringType },
                navArgument("title") { type = NavType.StringType }
            )
        ) { WebViewScreen(navController = navController) }
    }
}
