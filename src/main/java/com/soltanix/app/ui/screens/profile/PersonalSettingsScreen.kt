/*
 * Shows the profile settings in two cards with a logout confirmation dialog. All state is held in
 * remembered MutableState objects created here: user fields read once from UserManager, the cache
 * size text, a clearing flag and the dialog flag. The holders themselves, not their values, are
 * passed to the card content and click helpers, which can change them.
 */
package com.soltanix.app.ui.screens.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.soltanix.app.ui.components.TopAppBarWithBack
import com.soltanix.app.ui.design.DesignTokens
import com.soltanix.app.ui.navigation.NavigationManager
import com.soltanix.app.utils.UserManager

/** Route personal_settings: nickname, avatar, phone and email rows, the cache and log out. */
@Composable
fun PersonalSettingsScreen(navController: NavController, navigationManager: NavigationManager) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // A one-time read of the stored values, not a live link; the text changes only when something
    // writes the holder.
    val displayName = remember {
        mutableStateOf(UserManager.getNickname(context) ?: UserManager.getUsername(context).orEmpty())
    }
    val phoneText = remember { mutableStateOf(UserManager.getPhone(context).orEmpty()) }
    val emailText = remember { mutableStateOf(UserManager.getEmail(context).orEmpty()) }
    // Computed synchronously during first composition by walking both cache folders.
    val cacheSize = remember { mutableStateOf(calculateCacheSize(context)) }
    val isClearingCache = remember { mutableStateOf(false) }
    val showLogoutDialog = remember { mutableStateOf(false) }

    Scaffold(
        topBar = { TopAppBarWithBack(title = "个人设置", onBack = { navController.popBackStack() }) },
        containerColor = DesignTokens.Color.pageBackground
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // One colors value serves both cards.
            val cardColors = CardDefaults.cardColors(containerColor = DesignTokens.Color.cardBackground)
            Card(modifier = Modifier.fillMaxWidth(), colors = cardColors) {
                // SettingsColumnContent returns a value that is invoked with the card's
                // ColumnScope receiver.
                SettingsColumnContent(displayName, navigationManager, phoneText, emailText)(this)
            }
            Card(modifier = Modifier.fillMaxWidth(), colors = cardColors) {
                // Gets the cache holders, scope, context and the dialog flag.
                PersonalSettingsCardContent(isClearingCache, cacheSize, scope, context, showLogoutDialog)
            }
        }
    }
    // Drawn outside the Scaffold while the flag is true. The outside-tap dismissal and the cancel
    // button use the same helper built from the flag. The confirm helper also gets the scope,
    // context and navigation manager.
    if (showLogoutDialog.value) {
        AlertDialog(
            onDismissRequest = DismissLogoutDialogClick(showLogoutDialog),
            title = { Text("退出登录") },
            text = { Text("确定退出当前账号吗？") },
            confirmButton = {
                TextButton(onClick = LogoutConfirmClick(scope, showLogoutDialog, context, navigationManager)) {
                    Text("确定")
                }
            },
            dismissButton = { TextButton(onClick = DismissLogoutDialogClick(showLogoutDialog)) { Text("取消") } }
        )
    }
}
