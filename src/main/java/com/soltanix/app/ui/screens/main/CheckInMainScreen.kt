/*
 * Lays out the check-in page as a full-screen column, with the check-in content above a bottom tab
 * bar that routes tab taps. Tabs 0 and 1 navigate to other routes, and tab 2 opens the profile
 * route only when the user is logged in, or otherwise goes to login with that route.
 */
package com.soltanix.app.ui.screens.main

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavController

import com.soltanix.app.ui.components.common.BottomNavigationBar
import com.soltanix.app.ui.design.DesignTokens
import com.soltanix.app.ui.navigation.NavigationManager
import com.soltanix.app.ui.screens.checkin.CheckInScreen
import com.soltanix.app.utils.UserManager

@Composable
fun CheckInMainScreen(
    navController: NavController,
    navigationManager: NavigationManager
) {
    // The context is captured during composition because the tab-click lambda runs later, outside
    // composition, and needs it for the login check.
    val context = LocalContext.current
    
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(DesignTokens.Color.pageBackground)
    ) {
        // 主内容区域
        Box(modifier = Modifier.weight(1f)) {
            // Navigating to the question list goes through navigationManager, not navController.
            CheckInScreen(
                navigationManager = navigationManager,
                onNavigateToQuestionList = { navigationManager.navigateToQuestionList() }
            )
        }
        
        // 底部导航栏
        BottomNavigationBar(
            selectedIndex = 2,
            onTabSelected = { index ->
                when (index) {
                    0 -> {
                        navController.navigate("main") {
                            // With inclusive false, entries above "checkin_main" are cleared but
                            // the check-in entry stays on the back stack, so pressing back returns
                            // here.
                            popUpTo("checkin_main") { inclusive = false }
                        }
                    }
                    1 -> {
                        navController.navigate("sport_main") {
                            popUpTo("checkin_main") { inclusive = false }
                        }
                    }
                    2 -> {
                        // 个人中心 - 检查登录状态
                        if (UserManager.isLoggedIn(context)) {
                            navController.navigate("profile_main") {
                                popUpTo("checkin_main") { inclusive = false }
                            }
                        } else {
                            // When the user is not logged in, navController is not used; the
                            // profile route is handed to navigateToLogin instead.
                            navigationManager.navigateToLogin("profile_main")
                        }
                    }
                }
            }
        )
    }
}
