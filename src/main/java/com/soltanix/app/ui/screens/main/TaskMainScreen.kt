/*
 * Stacks the daily task list above a bottom navigation bar, with the list taking all height the
 * bar leaves. Tab taps move through the NavController to the home, sport and profile routes. Each
 * of these navigations pops the stack back to task_main but keeps it. The profile tab first checks
 * login state and otherwise hands off to NavigationManager's login call.
 */
package com.soltanix.app.ui.screens.main

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavController
import com.soltanix.app.ui.components.common.BottomNavigationBar
import com.soltanix.app.ui.navigation.NavigationManager
import com.soltanix.app.ui.screens.task.DailyTaskListScreen
import com.soltanix.app.utils.UserManager

@Composable
fun TaskMainScreen(
    navController: NavController,
    navigationManager: NavigationManager
) {
    // Read during composition so the click lambda can later pass it to UserManager.isLoggedIn.
    val context = LocalContext.current
    
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
    ) {
        // 顶部内容区域
        Box(modifier = Modifier.weight(1f)) {
            // Back from the list pops this screen off the stack.
            DailyTaskListScreen(
                onBackClick = { navController.popBackStack() },
                navigationManager = navigationManager
            )
        }
        
        // 底部导航栏
        BottomNavigationBar(
            selectedIndex = -1, // 没有高亮任何Tab
            onTabSelected = { tab ->
                when (tab) {
                    // With inclusive false, entries above task_main are removed but task_main
                    // stays, so repeated tab switches do not pile up.
                    0 -> navController.navigate("main") { // 首页
                        popUpTo("task_main") { inclusive = false }
                    }
                    1 -> navController.navigate("sport_main") { // 运动馆
                        popUpTo("task_main") { inclusive = false }
                    }
                    2 -> { // 个人中心
                        // 检查登录状态，未登录则跳转到登录页，已登录则跳转到个人中心
                        if (UserManager.isLoggedIn(context)) {
                            navController.navigate("profile_main") {
                                popUpTo("task_main") { inclusive = false }
                            }
                        } else {
                            // Only this tab is gated on login; tabs 0 and 1 navigate
                            // unconditionally.
                            navigationManager.navigateToLogin("profile_main")
                        }
                    }
                }
            }
        )
    }
}
