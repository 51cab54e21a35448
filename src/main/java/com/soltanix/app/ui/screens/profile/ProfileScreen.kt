/*
 * Renders the profile page: a header card with avatar, nickname and phone, a card of account rows,
 * two menu cards, and confirmation dialogs for logout and account cancellation. Nickname, phone
 * and avatar live in remembered state read from UserManager, and they are read again on first
 * launch and whenever navigation lands on a route starting with "profile", so edits made on other
 * screens appear on return. updateAvatarState maps the stored avatar string to a display mode, and
 * UserProfileHeader picks network image, bitmap or drawable from those values. Dialog visibility
 * is local boolean state set by the rows and cleared by the dialog buttons.
 */
package com.soltanix.app.ui.screens.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.soltanix.app.R
import com.soltanix.app.ui.design.DesignTokens
import com.soltanix.app.ui.navigation.NavigationManager
import com.soltanix.app.utils.UserManager
import kotlinx.coroutines.launch

/**
 * 「我的」页面 Screen —— 用户个人信息 + 设置菜单。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProfileScreen(
    navController: NavController,
    navigationManager: NavigationManager,
    startShowShareSheet: Boolean = false  // 保留参数但不使用
) {
    // Context is captured once per composition and used for every UserManager read below,
    // including those run from the navigation listener.
    val context = LocalContext.current
    // The scope is bound to this composition, so coroutines started from the listener or the
    // logout button are cancelled when the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()

    // 获取状态
    val menuItems = remember(navigationManager) { profileReviewMenuItems(navigationManager) }
    // Fallback chain: the stored nickname, then the username, then "暖心居". For example, a null
    // nickname with username "abc" shows "abc".
    var nickname by remember { mutableStateOf(UserManager.getNickname(context) ?: UserManager.getUsername(context) ?: "暖心居") }
    // An empty string means no bound phone. The displays substitute placeholder text with ifBlank,
    // but the raw value is what gets passed to the bind-phone route.
    var phone by remember { mutableStateOf(UserManager.getPhone(context) ?: "") }
    // 当前使用的头像资源
    var currentAvatarResource by remember { mutableStateOf(R.drawable.logo) }
    // Holds a URL only in the network case; updateAvatarState sets it back to null in both other
    // cases.
    var avatar by remember { mutableStateOf<String?>(null) }
    // Together with a non-empty avatar, this flag selects the AsyncImage branch in
    // UserProfileHeader.
    var hasNetworkAvatar by remember { mutableStateOf(false) }

    /**
     * 退出登录相关状态
     */
    var showLogoutDialog by remember { mutableStateOf(false) } // 控制退出登录弹窗的显示

    /**
     * 账户注销相关状态
     */
    val accountCancellationDialog = remember { mutableStateOf(false) } // 控制账户注销弹窗的显示
    // The delegated var and the MutableState object share one value, so
    // ConfirmAccountCancellation, which receives the object itself, sees the same visibility that
    // the row and the cancel button write.
    var showDeleteAccountDialog by accountCancellationDialog

    /**
     * 更新头像状态
     * 根据用户保存的头像 URL 或标识符更新 UI 显示
     */
    fun updateAvatarState() {
        // Reads the stored value fresh on every call, so each refresh picks up avatar changes made
        // elsewhere.
        val avatarUrl = UserManager.getAvatarUrl(context)

        // Both null and "" fall back to the logo and clear the network fields.
        if (avatarUrl.isNullOrEmpty()) {
            // 无头像
            currentAvatarResource = R.drawable.logo
            avatar = null
            hasNetworkAvatar = false
        } else if (avatarUrl.startsWith("http")) {
            // 网络图片
            avatar = avatarUrl
            // The drawable kept in currentAvatarResource still serves as the placeholder and error
            // image while the URL loads.
            hasNetworkAvatar = true
            // currentAvatarResource 不变，由于 hasNetworkAvatar 为 true 优先显示网络图片
        } else {
            // 本地预设头像标识，根据关键字映射到资源
            currentAvatarResource = when {
                // Checked top to bottom with substring matching, and the first hit wins. For
                // example, "preset_avatar_5" gives avatar_5, while a value with none of these
                // keys, such as "custom", gives the logo.
                avatarUrl.contains("avatar_1") -> R.drawable.avatar_1
                avatarUrl.contains("avatar_2") -> R.drawable.avatar_2
                avatarUrl.contains("avatar_3") -> R.drawable.avatar_3
                avatarUrl.contains("avatar_4") -> R.drawable.avatar_4
                avatarUrl.contains("avatar_5") -> R.drawable.avatar_5
                avatarUrl.contains("avatar_6") -> R.drawable.avatar_6
                avatarUrl.contains("avatar_7") -> R.drawable.avatar_7
                avatarUrl.contains("avatar_8") -> R.drawable.avatar_8
                else -> R.drawable.logo
            }
            // Clearing both fields ensures a previous network avatar no longer takes priority over
            // the chosen preset.
            avatar = null
            hasNetworkAvatar = false
        }
    }

    // 监听用户信息更新
    // 每次组件挂载时刷新用户数据
    LaunchedEffect(Unit) {
        // 从 UserManager 获取最新数据
        nickname = UserManager.getNickname(context) ?: UserManager.getUsername(context) ?: "暖心居"
        phone = UserManager.getPhone(context) ?: ""
        // Runs once each time the screen enters composition and repeats the reads that initialised
        // the state, avatar included, which the remember blocks leave at their defaults.
        updateAvatarState()
    }

    // 监听导航目的地变化
    DisposableEffect(navController) {
        // Registered for the lifetime of this effect. Routes are matched by prefix, so any
        // destination whose route begins with "profile" triggers a reload.
        val listener = NavController.OnDestinationChangedListener { _, destination, _ ->
            // 只有当目标是 profile 页面时才刷新数据
            if (destination.route?.startsWith("profile") == true) {
                // The state writes are launched on the composition scope instead of running
                // directly inside the NavController callback.
                coroutineScope.launch {
                    nickname = UserManager.getNickname(context) ?: UserManager.getUsername(context) ?: "暖心居"
                    phone = UserManager.getPhone(context) ?: ""
                    updateAvatarState()
                }
            }
        }
        // NavController calls a newly added listener at once with the current destination if there
        // is one, so registration itself can also trigger a refresh.
        navController.addOnDestinationChangedListener(listener)

        onDispose {
            // Removal runs when the screen leaves composition or navController changes, so a stale
            // listener never writes into disposed state.
            navController.removeOnDestinationChangedListener(listener)
        }
    }

    /**
     * 页面主要内容
     */
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(DesignTokens.Color.pageBackground)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = DesignTokens.Spacing.pageHorizontal, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        // The header card shows the current state values; tapping the avatar or the nickname opens
        // the same edit screens as the rows below.
        Card(
            modifier = Modifier
                .fillMaxWidth(),
            shape = RoundedCornerShape(DesignTokens.Radius.card),
            colors = CardDefaults.cardColors(
                containerColor = DesignTokens.Color.cardBackground
            ),
            elevation = CardDefaults.cardElevation(defaultElevation = DesignTokens.Elevation.card)
        ) {
            // Bitmap arguments are fixed to null/false, so only the network or resource branch can
            // render here, and isRedBackground false keeps the theme text colours.
            UserProfileHeader(
                nickname = nickname,
                phone = phone.ifBlank { "未绑定手机号" },
                avatarResource = currentAvatarResource,
                customAvatarBitmap = null,
                hasCustomAvatar = false,
                avatarUrl = avatar,
                hasNetworkAvatar = hasNetworkAvatar,
                isRedBackground = false,
                onAvatarClick = { navigationManager.navigateToEditAvatar("profile") },
                onNicknameClick = { navigationManager.navigateToEditNickname(nickname, "profile") }
            )
        }

        /**
         * 设置项列表
         */
        Card(
            modifier = Modifier
                .fillMaxWidth(),
            shape = RoundedCornerShape(DesignTokens.Radius.card),
            colors = CardDefaults.cardColors(
                containerColor = DesignTokens.Color.cardBackground
            ),
            elevation = CardDefaults.cardElevation(defaultElevation = DesignTokens.Elevation.card)
        ) {
            Column {
                // Passes the nickname currently shown, plus "profile" as the origin, to the edit
                // screen, matching the header's nickname tap.
                SettingRow("昵称", nickname) {
                    navigationManager.navigateToEditNickname(nickname, "profile")
                }
                HorizontalDivider(color = DesignTokens.Color.divider)
                SettingRow("头像", "修改") {
                    navigationManager.navigateToEditAvatar("profile")
                }
                HorizontalDivider(color = DesignTokens.Color.divider)
                // The display shows "未绑定" for a blank number, but the raw and possibly empty phone
                // is what goes to the bind-phone route.
                SettingRow("手机号", phone.ifBlank { "未绑定" }) {
                    navigationManager.navigateToBindPhone(phone)
                }
                HorizontalDivider(color = DesignTokens.Color.divider)
                // This row only opens the confirmation dialog; nothing further happens until its
                // confirm button is pressed.
                SettingRow("注销账号", "") {
                    showDeleteAccountDialog = true
                }
                HorizontalDivider(color = DesignTokens.Color.divider)
                SettingRow("退出登录", "") {
                    showLogoutDialog = true
                }
            }
        }

        // The remember is keyed on navigationManager alone, so this list is built once per
        // navigationManager instance even though navController is also passed in.
        SettingsMenuCard(remember(navigationManager) { profileEntryMenuItems(navController, navigationManager) })
        // menuItems was built once per navigationManager above and is reused across
        // recompositions.
        SettingsMenuCard(menuItems)
        // Leaves 80 dp of extra scroll space after the last card.
        Spacer(modifier = Modifier.height(80.dp))
    }

    /**
     * 退出登录确认弹窗
     */
    if (showLogoutDialog) {
        // Dismissing by tapping outside or pressing back only hides the dialog, and so does the
        // cancel button.
        AlertDialog(
            onDismissRequest = {
                showLogoutDialog = false
            },
            title = { Text("退出登录") },
            text = { Text("确定退出当前账号吗？") },
            confirmButton = {
                TextButton(
                    onClick = {
                        // 关闭弹窗并执行退出操作
                        coroutineScope.launch {
                            // The dialog is hidden before logout is called, and both steps run
                            // inside one coroutine on the composition scope.
                            showLogoutDialog = false
                            navigationManager.logout()
                        }
                    }
                ) {
                    Text("确定")
                }
            },
            dismissButton = {
                TextButton(
                    onClick = {
                        showLogoutDialog = false
                    }
                ) {
                    Text("取消")
                }
            }
        )
    }

    /**
     * 账户注销确认弹窗
     */
    if (showDeleteAccountDialog) {
        // Confirm uses the handler that ConfirmAccountCancellation returns, while cancel and
        // outside dismissal simply clear the shared flag.
        AlertDialog(
            onDismissRequest = {
                showDeleteAccountDialog = false
            },
            title = { Text("注销账号") },
            text = { Text("注销申请将提交给客服核验处理，确定继续吗？") },
            confirmButton = {
                // 关闭弹窗并执行注销操作
                TextButton(onClick = ConfirmAccountCancellation(navigationManager, accountCancellationDialog)) {
                    Text("确定")
                }
            },
            dismissButton = {
                TextButton(
                    onClick = {
                        showDeleteAccountDialog = false
                    }
                ) {
                    Text("取消")
                }
            }
        )
    }
}

/**
 * 用户个人信息头部组件
 * 显示用户头像、昵称和手机号，支持点击事件
 * 应用背景色改变时，文本颜色也会相应变化
 *
 * @param nickname 用户昵称
 * @param phone 用户手机号
 * @param avatarResource 用户头像资源ID
 * @param customAvatarBitmap 自定义头像位图
 * @param hasCustomAvatar 是否有自定义头像
 * @param avatarUrl 头像网络地址
 * @param hasNetworkAvatar 是否有网络头像
 * @param isRedBackground 是否使用红色背景（控制文本颜色）
 * @param onAvatarClick 点击头像的回调
 * @param onNicknameClick 点击昵称的回调
 */
@Composable
fun UserProfileHeader(
    nickname: String = "暖心居",
    phone: String = "",
    avatarResource: Int = R.drawable.logo,
    customAvatarBitmap: ImageBitmap? = null, // 自定义头像位图
    hasCustomAvatar: Boolean = false, // 是否有自定义头像
    avatarUrl: String? = null,
    hasNetworkAvatar: Boolean = false,
    isRedBackground: Boolean = false, // 控制是否显示红色背景
    onAvatarClick: () -> Unit = {},
    onNicknameClick: () -> Unit = {}
) {
    // Avatar on the left and a text column on the right, centred vertically inside 16 dp of
    // padding.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp), // 统一的16dp内边距
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 头像
        // 优先显示网络图片，其次是自定义头像位图，最后是资源ID图片
        if (hasNetworkAvatar && !avatarUrl.isNullOrEmpty()) {
             // The network image needs both the flag and a non-empty URL. While it loads, and if
             // it fails, the avatarResource drawable is shown instead.
             AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(avatarUrl)
                    .crossfade(true)
                    .build(),
                contentDescription = "用户头像",
                modifier = Modifier
                    .size(68.dp)
                    .clip(CircleShape)
                    .clickable { onAvatarClick() },
                placeholder = painterResource(id = avatarResource),
                error = painterResource(id = avatarResource),
                contentScale = ContentScale.Crop
            )
        } else if (hasCustomAvatar && customAvatarBitmap != null) {
            // Reached only when no usable network avatar exists and both the custom flag and
            // bitmap are set.
            Image(
                bitmap = customAvatarBitmap,
                contentDescription = "用户头像",
                modifier = Modifier
                    .size(68.dp)
                    .clip(CircleShape)
                    .clickable { onAvatarClick() }, // 点击触发头像更换流程
                contentScale = ContentScale.Crop
            )
        } else {
            // 使用 painterResource 加载本地图片
            Image(
                painter = painterResource(id = avatarResource),
                contentDescription = "用户头像",
                modifier = Modifier
                    .size(68.dp)
                    .clip(CircleShape)
                    .clickable { onAvatarClick() }, // 点击触发头像更换流程
                contentScale = ContentScale.Crop
            )
        }

        // A fixed gap between the 68 dp avatar and the text column.
        Spacer(modifier = Modifier.width(14.dp))

        // weight(1f) gives the text column all the row width left after the avatar and the gap.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // The explicit fontSize and fontWeight override those parts of the titleLarge style.
            // Only the nickname text is clickable, which routes to onNicknameClick.
            Text(
                text = nickname,
                style = MaterialTheme.typography.titleLarge,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                color = if (isRedBackground) Color.White else DesignTokens.Color.textPrimary, // 根据背景颜色设置文本颜色
                modifier = Modifier.clickable { onNicknameClick() } // 点击触发昵称更改流程
            )
            // The phone line has no click handler and shows whatever string the caller passes,
            // including any placeholder text.
            Text(
                text = phone,
                style = MaterialTheme.typography.bodyMedium,
                fontSize = 14.sp,
                color = if (isRedBackground) Color.White.copy(alpha = 0.9f) else DesignTokens.Color.textSecondary // 根据背景颜色设置文本颜色
            )
        }
    }
}
