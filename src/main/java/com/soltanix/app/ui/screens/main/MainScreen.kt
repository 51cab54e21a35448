/*
 * Shows either an article detail view for a chosen sport or the home layout with a bottom tab bar,
 * switching on the local selectedSport state. Clearing that state through onBack returns to the
 * home layout. The home content is told to reload when another screen sets the
 * "medication_need_refresh" flag in this back stack entry's saved state, which bumps a counter
 * passed to HomeScreen. The sport tab navigates directly, while the profile tab first checks
 * login.
 */
package com.soltanix.app.ui.screens.main

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavController
import com.soltanix.app.data.model.SportItem
import com.soltanix.app.ui.components.common.BottomNavigationBar
import com.soltanix.app.ui.design.DesignTokens
import com.soltanix.app.ui.navigation.NavigationManager
import com.soltanix.app.ui.screens.home.HomeScreen
import com.soltanix.app.ui.screens.sport.ArticleDetailScreen
import com.soltanix.app.utils.UserManager

@Composable
fun MainScreen(
    navController: NavController,
    navigationManager: NavigationManager
) {
    var selectedSport by remember { mutableStateOf<SportItem?>(null) }
    // A changing value is HomeScreen's only reload signal from here; it rises by one per refresh
    // request.
    var homeRefreshToken by remember { mutableStateOf(0) }
    val context = LocalContext.current
    
    // 如果选择了运动项目，显示详情页面
    selectedSport?.let { sport ->
        ArticleDetailScreen(
            title = sport.name,
            category = sport.category,
            imageRes = sport.imageRes,
            detail = sport.description,
            onBack = {
                selectedSport = null
            }
        )
        // Returning early keeps the home layout and tab bar out of composition while the detail
        // view is shown.
        return
    }
    
    // 显示主页面
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(DesignTokens.Color.pageBackground)
    ) {
        val savedStateHandle = navController.currentBackStackEntry?.savedStateHandle
        // A missing key and a stored false both give false here.
        val needRefresh = savedStateHandle?.get<Boolean>("medication_need_refresh") == true
        // Keyed on the flag, so the effect reruns only when it flips; writing false back stops
        // repeat bumps, e.g. true makes the token go from 0 to 1, then the flag resets.
        LaunchedEffect(needRefresh) {
            if (needRefresh) {
                homeRefreshToken++
                savedStateHandle?.set("medication_need_refresh", false)
            }
        }

        // 主要内容区域 - 首页（底部导航：首页、运动、我的）
        Box(
            modifier = Modifier.weight(1f)
        ) {
            HomeScreen(navController, homeRefreshToken)
        }
        
        // 底部标签栏
        BottomNavigationBar(
            selectedIndex = 0,
            onTabSelected = { index ->
                when (index) {
                    0 -> { /* 首页 - 当前页面，不需要跳转 */
                        // Tab 0 is this screen, so it only logs.
                        Log.d("MainScreen", "[首页] 已在首页")
                    }
                    1 -> { /* 跳转到运动 */ 
                        navController.navigate("sport_main") { 
                            // Clears entries above "main" but keeps it, so back from the sport
                            // screen lands here.
                            popUpTo("main") { inclusive = false } 
                        } 
                    }
                    // The profile needs a login; otherwise the login flow gets "profile_main" as
                    // its target route.
                    2 -> {
                        if (UserManager.isLoggedIn(context)) {
                            navController.navigate("profile_main") {
                                popUpTo("main") { inclusive = false }
                            }
                        } else {
                            navigationManager.navigateToLogin("profile_main")
                        }
                    }
                }
            }
        )
    }
}
