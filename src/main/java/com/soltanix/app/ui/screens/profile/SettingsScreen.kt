/*
 * Builds the settings page, the card that draws a list of ProfileMenuItem rows, and two functions
 * that build such lists. SettingsScreen gets the privacy-policy and user-agreement items from
 * profileReviewMenuItems, keeps them across recompositions, and passes them to SettingsMenuCard
 * inside a scrolling column under a top bar whose back button pops the NavController back stack.
 * SettingsMenuCard holds no state: a tap on a row just runs that item's onClick, so where a row
 * leads is fixed entirely by whichever function built the list. profileEntryMenuItems builds a
 * longer list in the same form, mixing NavigationManager calls with navigation to plain string
 * routes.
 */
package com.soltanix.app.ui.screens.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.soltanix.app.data.model.ProfileMenuItem
import com.soltanix.app.ui.design.DesignTokens
import com.soltanix.app.ui.navigation.NavigationManager

@Composable
fun SettingsScreen(
    navController: NavController,
    navigationManager: NavigationManager
) {
    // Keyed on navigationManager, so the list and its lambdas are rebuilt only when a different
    // NavigationManager instance is passed in; ordinary recompositions reuse the same list.
    val menuItems = remember(navigationManager) {
        profileReviewMenuItems(navigationManager)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = "设置") },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(
                            imageVector = Icons.Default.ArrowBack,
                            contentDescription = "返回"
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = DesignTokens.Color.cardBackground
                )
            )
        },
        containerColor = DesignTokens.Color.pageBackground
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(DesignTokens.Color.pageBackground)
                .padding(innerPadding)
                .padding(horizontal = 16.dp, vertical = 12.dp)
                .verticalScroll(rememberScrollState())
        ) {
            // The modifier chain above runs in order: the background covers the whole area,
            // innerPadding keeps content below the top bar, then the 16/12 dp inset is applied,
            // and only the space left inside scrolls.
            SettingsMenuCard(menuItems = menuItems)
        }
    }
}

/**
 * Any modifier passed in is applied to the card with fillMaxWidth added after it, so callers can
 * add spacing but the card always spans the available width.
 */
@Composable
fun SettingsMenuCard(
    menuItems: List<ProfileMenuItem>,
    modifier: Modifier = Modifier
) {
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(DesignTokens.Radius.card),
        colors = CardDefaults.cardColors(containerColor = DesignTokens.Color.cardBackground),
        elevation = CardDefaults.cardElevation(defaultElevation = DesignTokens.Elevation.card)
    ) {
        Column {
            // The index is used only to decide whether a divider follows the row.
            menuItems.forEachIndexed { index, item ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(onClick = { item.onClick() })
                        .padding(horizontal = 16.dp, vertical = 14.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Weight 1f gives the text column all width the arrow does not need, so the
                    // arrow stays at the right edge even when a title is long.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = item.title,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium,
                            color = DesignTokens.Color.textPrimary
                        )
                        // isNotBlank treats a whitespace-only subtitle as absent, so such a row
                        // shows the title alone with no 4 dp gap.
                        if (item.subtitle.isNotBlank()) {
                            Spacer(modifier = Modifier.height(4.dp))
                            Text(
                                text = item.subtitle,
                                fontSize = 13.sp,
                                color = DesignTokens.Color.textSecondary
                            )
                        }
                    }
                    // A null contentDescription marks the arrow as decorative, so accessibility
                    // services read only the row's texts.
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                        contentDescription = null,
                        tint = DesignTokens.Color.textTertiary
                    )
                }

                // Dividers go between rows only: with three items they follow indexes 0 and 1 and
                // none follows index 2. An empty list leaves an empty card.
                if (index != menuItems.lastIndex) {
                    HorizontalDivider(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        color = DesignTokens.Color.divider
                    )
                }
            }
        }
    }
}

/**
 * Returns a new two-item list in fixed order on each call. Each lambda captures navigationManager
 * and makes its call only when the row is tapped, not when the list is built.
 */
fun profileReviewMenuItems(
    navigationManager: NavigationManager
): List<ProfileMenuItem> {
    return listOf(
        ProfileMenuItem(
            title = "隐私政策",
            subtitle = "查看隐私政策",
            onClick = { navigationManager.navigateToPrivacyPolicy() }
        ),
        ProfileMenuItem(
            title = "用户协议",
            subtitle = "查看用户协议",
            onClick = { navigationManager.navigateToUserAgreement() }
        )
    )
}

/**
 * The profile's way into the app's other pages; the routes without a NavigationManager member are
 * navigated to directly.
 */
fun profileEntryMenuItems(
    navController: NavController,
    navigationManager: NavigationManager
): List<ProfileMenuItem> = listOf(
    ProfileMenuItem("个人设置", "昵称、头像、手机号、邮箱、缓存", navigationManager::navigateToPersonalSettings),
    ProfileMenuItem("每日签到", "签到领积分", { navController.navigate("checkin_main") }),
    ProfileMenuItem("每日任务", "完成任务赚积分", { navController.navigate("task_main") }),
    ProfileMenuItem("我的积分", "积分明细", navigationManager::navigateToScoreTotalList),
    ProfileMenuItem("我的邀请", "邀请的好友", navigationManager::navigateToInviteTree),
    ProfileMenuItem("帮扶申请", "申请与公示", navigationManager::navigateToPovertyPlan),
    ProfileMenuItem("联系我们", "提交问题、我的留言", navigationManager::navigateToContactUs),
    ProfileMenuItem("设置", "隐私政策与用户协议", navigationManager::navigateToSettings)
)
