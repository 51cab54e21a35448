/*
 * Lays out the profile tab, with the profile content filling the height above a bottom navigation
 * bar built with index 2, the index its handler treats as the current page. Tapping index 0 or 1
 * navigates to main or sport_main, after popping everything above profile_main; tapping index 2
 * only logs. The showShare flag is passed to the profile content as its starting share-sheet
 * state.
 */
package com.soltanix.app.ui.screens.main

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavController
import com.soltanix.app.ui.components.common.BottomNavigationBar
import com.soltanix.app.ui.design.DesignTokens
import com.soltanix.app.ui.navigation.NavigationManager
import com.soltanix.app.ui.screens.profile.ProfileScreen

@Composable
fun ProfileMainScreen(
    navController: NavController,
    navigationManager: NavigationManager,
    showShare: Boolean = false
) {
    val context = LocalContext.current
    
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(DesignTokens.Color.pageBackground),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // weight(1f) gives the profile content whatever height the bar leaves, which keeps the bar
        // pinned at the bottom.
        Box(
            modifier = Modifier
                .weight(1f),
            contentAlignment = Alignment.TopStart
        ) {
            ProfileScreen(
                navController = navController, 
                navigationManager = navigationManager,
                startShowShareSheet = showShare
            )
        }
        
        // 底部导航栏
        BottomNavigationBar(2) { selectedIndex ->
            when (selectedIndex) {
                0 -> {
                    Log.d("ProfileMainScreen", "[首页] 导航到首页")
                    navController.navigate("main") {
                        // inclusive = false keeps profile_main under the new tab, so pressing back
                        // from that tab returns here instead of leaving the app's tab flow.
                        popUpTo("profile_main") { inclusive = false }
                    }
                }
                1 -> {
                    Log.d("ProfileMainScreen", "\u9241?[\u93b6\u30e8\u3003] \u7035\u8270\u57c5\u9352\u7248\u59e4\u741b\u3124\u5bcc\u6924\u7538\u6f70")
                    navController.navigate("sport_main") {
                        popUpTo("profile_main") { inclusive = false }
                    }
                }
                2 -> {
                    Log.d("ProfileMainScreen", "\u9983\u61c1 [\u93b4\u6220\u6b91] \u5bb8\u63d2\u6e6a\u93b4\u6220\u6b91\u6924\u7538\u6f70")
                    // 当前页面，不需要导航
                }
            }
        }
    }
}
