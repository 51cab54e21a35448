package com.soltanix.app.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavController
import kotlinx.coroutines.CoroutineScope

@Composable
fun rememberNavigationManager(
    navController: NavController,
    coroutineScope: CoroutineScope,
): NavigationManager {
    val context = LocalContext.current
    // A new manager is built only when one of these keys changes. Otherwise recomposition reuses
    // the same instance.
    return remember(navController, context, coroutineScope) {
        NavigationManager(navController, context, coroutineScope)
    }
}
