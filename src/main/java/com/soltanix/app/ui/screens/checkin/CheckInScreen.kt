/*
 * Builds the daily check-in screen in Jetpack Compose. It shows a header image, today's date and a
 * check-in button with progress, then cards for daily tasks, video rewards, common questions and
 * submissions, a recent customer message, and an HTML notice. All data lives in remembered
 * MutableState holders declared at the top. The check-in handler and the loaders receive those
 * holders rather than their values, and the UI recomposes from whatever they hold. Loading starts
 * from LaunchedEffects on first composition and again when a recomposition sees a different login
 * result, with check-in init requests passing through a 2-second debounce.
 */
package com.soltanix.app.ui.screens.checkin

import android.util.Log
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.CalendarToday
import androidx.compose.material.icons.filled.PlayCircleOutline
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.soltanix.app.R
import com.soltanix.app.data.model.CustomerMessage
import com.soltanix.app.ui.design.DesignTokens
import com.soltanix.app.ui.navigation.NavigationManager
import com.soltanix.app.utils.CheckInManager
import com.soltanix.app.utils.HtmlUtils
import com.soltanix.app.utils.ToastUtils
import com.soltanix.app.utils.UserManager

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Entry composable for the check-in page. navigationManager drives every navigation on the page,
 * while onNavigateToQuestionList defaults to a no-op, so the common-questions card does nothing
 * unless a caller supplies it.
 */
@Composable
fun CheckInScreen(
    navigationManager: NavigationManager,
    onNavigateToQuestionList: () -> Unit = {}
) {
    // Passed to CheckInManager, UserManager, the toast helper and the loaders, so all reads and
    // writes of check-in and login data go through this context.
    val context = LocalContext.current
    // Scope tied to this composition; coroutines launched from it for loading or checking in are
    // cancelled when the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // Supplies both screenWidthDp and fontScale for the button text size computed below.
    val configuration = LocalConfiguration.current
    val density = LocalDensity.current
    
    // 根据屏幕宽度和字体缩放动态计算文本尺寸
    val baseTextSize = when {
        // Width buckets are strict less-than checks: 359dp gets 18sp, 360 to 399dp gets 20sp, and
        // 400dp or more gets 22sp.
        configuration.screenWidthDp < 360 -> 18.sp // 小屏幕
        configuration.screenWidthDp < 400 -> 20.sp // 中等屏幕
        else -> 22.sp // 大屏幕
    }
    
    // 根据字体缩放调整文本尺寸
    val fontScale = configuration.fontScale
    // Only enlarged system fonts shrink the base size, which offsets the scaling Compose applies
    // to sp values. For example, 380dp wide at fontScale 1.4 gives 20 × 0.8 = 16sp before the
    // floor below.
    val adjustedTextSize = if (fontScale > 1.0f) {
        when {
            // The bounds are inclusive: fontScale 1.3 still uses 0.9, 1.31 to 1.45 use 0.8, and
            // anything above 1.45 uses 0.7. A 340dp screen at 1.2 yields 18 × 0.9 = 16.2sp.
            fontScale <= 1.3f -> (baseTextSize.value * 0.9f).sp
            fontScale <= 1.45f -> (baseTextSize.value * 0.8f).sp
            else -> (baseTextSize.value * 0.7f).sp
        }
    } else {
        // At fontScale 1.0 or below the bucket size is used unchanged.
        baseTextSize
    }
    
    // 确保文本尺寸不低于基础字体大小
    val finalTextSize = kotlin.math.max(adjustedTextSize.value, DesignTokens.Typography.body.value).sp
    
    // 签到相关数据
    val totalScore = remember { mutableStateOf(CheckInManager.getTotalScore(context)) }
    // Read once when the holder is first created. Later values arrive only through the holder,
    // which the init loader and check-in handler receive.
    val todayCheckInCount = remember { mutableStateOf(CheckInManager.getTodayCheckInCount(context)) }
    // Together with todayCheckInCount, this decides the button's height, color and label, the
    // subtitle, and the tip text. The screen counts as completed once the count is at or above
    // this value.
    val maxCheckInPerDay = remember { mutableStateOf(CheckInManager.maxCheckInPerDay) }
    // Disables the check-in button while true and switches its label to the in-progress text. It
    // is handed to handleCheckIn, which can toggle it around a request.
    val isCheckingIn = remember { mutableStateOf(false) }
    
    // 公告消息状态
    val noticeMessage = remember { mutableStateOf<String?>(null) }
    
    // 请求防抖状态
    val lastInitRequestTime = remember { mutableStateOf(0L) }
    
    // 签到相关状态
    val allowCheckIn = remember { mutableStateOf(1) }
    // Filled only through loadCheckInInitData; nothing on this screen reads it directly.
    val scoreAgainMore = remember { mutableStateOf(0) }
    // Upper bound compared with todayScoreAgainMore. While today's value is below it, the tip text
    // can stay visible even after all check-ins are done.
    val maxScoreAgainMore = remember { mutableStateOf(0) }
    // Compared with maxScoreAgainMore in the AnimatedVisibility condition of the tip text.
    val todayScoreAgainMore = remember { mutableStateOf(0) }
    // Shown beside the daily tasks title only when greater than zero.
    val todayAddScore = remember { mutableStateOf(0) }
    
    // 更多积分按钮状态
    val isEarningMorePoints = remember { mutableStateOf(false) }
    
    // 加载动画状态（用于控制"已加载完成"文本的显示）
    val showTipText = remember { mutableStateOf(false) }
    
    // 延迟1秒后显示加载完成文本
    LaunchedEffect(Unit) {
        // If the screen leaves composition within this second, the effect is cancelled and the tip
        // never becomes visible for that instance.
        delay(1000) // 等待1秒
        // Only one of the conditions for showing the tip. The check-in counters must also leave
        // something left to earn.
        showTipText.value = true
    }
    
    // 最近客户消息状态
    val recentMessage = remember { mutableStateOf<CustomerMessage?>(null) }
    // Handed to loadRecentMessageData so the loader can mark progress; the layout here does not
    // read it.
    val isLoadingRecentMessage = remember { mutableStateOf(false) }
    // Must be true, together with a non-null recentMessage and a logged-in user, for the recent
    // message card to appear.
    val hasUnconfirmedMessage = remember { mutableStateOf(false) }
    
    // 定义loadRecentMessage函数
    val loadRecentMessage: () -> Unit = {
        if (!UserManager.isLoggedIn(context)) {
            // Clearing both holders on logout makes the card condition false on the next
            // recomposition, so a previous user's message is not shown.
            recentMessage.value = null
            hasUnconfirmedMessage.value = false
        } else {
            // Launched in the composition scope, so a load still running when the screen is
            // disposed is cancelled.
            coroutineScope.launch {
                // Receives the three holders themselves so results land directly in the state this
                // screen observes.
                loadRecentMessageData(context, isLoadingRecentMessage, hasUnconfirmedMessage, recentMessage)
            }
        }
    }
    
    // 监听登录状态变化，重新加载消息
    val isLoggedIn = UserManager.isLoggedIn(context)
    // isLoggedIn is a plain value re-read on every recomposition. The effect restarts only when a
    // recomposition happens and sees a different result, not at the moment login changes
    // elsewhere.
    LaunchedEffect(isLoggedIn) {
        loadRecentMessage()
    }
    
    // 定义updateCheckInInitData函数
    val updateCheckInInitData: () -> Unit = {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastInitRequestTime.value >= 2000) { // 2秒内不重复请求
            // The timestamp is stored before launching, so the 2-second window counts from when
            // the request starts, however long it runs. Because the holder starts at 0, the first
            // call always passes.
            lastInitRequestTime.value = currentTime
            coroutineScope.launch {
                // Every counter, the notice and allowCheckIn are passed as holders, so one call
                // can refresh the whole check-in section at once.
                loadCheckInInitData(
                    context = context,
                    todayCheckInCount = todayCheckInCount,
                    maxCheckInPerDay = maxCheckInPerDay,
                    scoreAgainMore = scoreAgainMore,
                    maxScoreAgainMore = maxScoreAgainMore,
                    todayScoreAgainMore = todayScoreAgainMore,
                    todayAddScore = todayAddScore,
                    noticeMessage = noticeMessage,
                    allowCheckIn = allowCheckIn
                )
            }
        } else {
            // Rejected calls are only logged and never queued. A refresh requested within 2
            // seconds of the previous one is dropped.
            android.util.Log.d("CheckInScreen", "签到初始化请求防抖拦截")
        }
    }
    
    // 页面初始化时调用接口
    LaunchedEffect(Unit) {
        // On first composition this effect and the login-keyed one below both fire. Whichever runs
        // second falls inside the 2-second window and is dropped by the debounce.
        updateCheckInInitData()
    }
    
    // 监听登录状态变化，当用户登录后重新初始化签到数据
    val isLoggedInForCheckIn = UserManager.isLoggedIn(context)
    LaunchedEffect(isLoggedInForCheckIn) {
        // Re-runs the init load when a recomposition observes a changed login result. It still
        // goes through the debounce, so it is skipped if a load started less than 2 seconds
        // earlier.
        updateCheckInInitData()
    }
    
    // 赚取更多积分功能
    val handleEarnMorePoints: () -> Unit = {
        if (!isEarningMorePoints.value) {
            // Fires only while isEarningMorePoints is false. The video cards also pass the
            // negation of that flag as their clickable enabled state, so both checks agree.
            ToastUtils.showTopToast(context, "????????????")
        }
    }
    
    // 主布局
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(DesignTokens.Color.pageBackground)
            .verticalScroll(rememberScrollState())
    ) {
        // 主要内容
        Column(
            modifier = Modifier.fillMaxSize()
        ) {

            // 顶部背景图片
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(75.dp)
            ) {
                // The whole cropped header image is the tap target for profile navigation.
                Image(
                    painter = painterResource(id = R.drawable.qiaodao_bg_1),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .clickable { 
                        navigationManager.navigateToProfileMain(true) 
                    },
                    alignment = Alignment.TopStart,
                    contentScale = ContentScale.Crop
                )
            }
            // 主内容
            Column(
                modifier = Modifier
                    .padding(horizontal = DesignTokens.Spacing.pageHorizontal)
            ) {
                // 顶部间距
                Spacer(modifier = Modifier.height(8.dp))

            // 日期显示 - 水平居中
            val currentDate = remember {
                // Remembered without keys, so the date is formatted once per entry into
                // composition and stays fixed until the screen is recreated.
                SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
            }
            
            // Centered row holding only the date text; its bottom padding separates it from the
            // check-in button.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 8.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                    Text(
                    text = currentDate, // 使用动态获取的系统时间
                    color = DesignTokens.Color.textPrimary,
                        fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                        textAlign = androidx.compose.ui.text.style.TextAlign.Center,
                        style = androidx.compose.material3.MaterialTheme.typography.bodyMedium
                    )
            }

            // 签到按钮
            Button(
                onClick = {
                    handleCheckIn(
                        scope = coroutineScope,
                        isCheckingIn = isCheckingIn,
                        context = context,
                        navigationManager = navigationManager,
                        updateCheckInInitData = updateCheckInInitData,
                        allowCheckIn = allowCheckIn,
                        todayCheckInCount = todayCheckInCount,
                        totalScore = totalScore,
                        maxCheckInPerDay = maxCheckInPerDay
                    )
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(
                        if (todayCheckInCount.value >= maxCheckInPerDay.value) 56.dp else 66.dp
                    ),
                enabled = !isCheckingIn.value,
                shape = RoundedCornerShape(DesignTokens.Radius.card),
                colors = ButtonDefaults.buttonColors(
                    containerColor = when {
                        // The in-progress check comes first, so an active request keeps the brand
                        // color even when the count has already reached the maximum. Because
                        // disabledContainerColor is also brand color, a disabled button looks the
                        // same.
                        isCheckingIn.value -> DesignTokens.Color.brandPrimary
                        // Completed state: a count of 3 with a maximum of 3 turns the button grey.
                        // The height check above also drops it from 66dp to 56dp, since the
                        // subtitle line is no longer shown.
                        todayCheckInCount.value >= maxCheckInPerDay.value -> Color(0xFFCACACE)
                        else -> DesignTokens.Color.brandPrimary
                    },
                    disabledContainerColor = DesignTokens.Color.brandPrimary
                ),
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)
            ) {
                // 使用Row来布局观看视频图标和右侧文本列
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // 左侧观看视频图标
            Icon(
                        imageVector = Icons.Filled.PlayCircleOutline,
                        contentDescription = "观看视频赚积分",
                        modifier = Modifier.size(28.dp),
                        tint = Color.White
                    )
                    
                    // Fixed 12dp gap between the play icon and the text column.
                    Spacer(modifier = Modifier.width(12.dp))
                    
                    // 右侧文本列，包含主要文字和二级标签
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // 主要文字
                Text(
                            text = when {
                                // The branch order matches the container color. The in-progress
                                // label wins, then the completed label, otherwise progress is
                                // shown, e.g. 1 of 3 renders as today 1/3.
                                isCheckingIn.value -> "签到中..."
                                // Both label and color use count >= max, so a count that exceeds
                                // the maximum still reads as completed.
                                todayCheckInCount.value >= maxCheckInPerDay.value -> "签到已完成，明日再来"
                                else -> "签到+10积分（今日 ${todayCheckInCount.value}/${maxCheckInPerDay.value}）"
                            },
                            color = Color.White,
                            fontSize = finalTextSize.value.sp,
                            fontWeight = FontWeight.Medium,
                            textAlign = androidx.compose.ui.text.style.TextAlign.Center,
                            overflow = androidx.compose.ui.text.style.TextOverflow.Visible,
                            softWrap = false,
                            maxLines = 1,
                            style = androidx.compose.material3.MaterialTheme.typography.bodyMedium
                        )
                        
                        // 二级标签（仅在未完成时显示）
                        if (todayCheckInCount.value < maxCheckInPerDay.value) {
                            // This second line exists only while count < max. It is why the button
                            // needs the taller 66dp height in that state.
                            Text(
                                text = "【观看视频，参与签到】",
                                color = Color.White,
                                fontSize = DesignTokens.Typography.secondary,
                                fontWeight = FontWeight.Normal,
                                textAlign = androidx.compose.ui.text.style.TextAlign.Center,
                                maxLines = 1,
                                style = androidx.compose.material3.MaterialTheme.typography.bodySmall
                            )
                        }
                    }
                }
            }
            
            // 加载完成文本
            AnimatedVisibility(
                visible = showTipText.value && (todayCheckInCount.value < maxCheckInPerDay.value || todayScoreAgainMore.value < maxScoreAgainMore.value),
                enter = fadeIn(animationSpec = tween(1000)) + slideInVertically(
                    animationSpec = tween(1000),
                    initialOffsetY = { it / 2 }
                )
            ) {
                // Text and color switch on the same count >= max test. After completion it shows
                // the continue-earning message in brand color; before that it shows the
                // ready-to-check-in message in green.
                Text(
                    text = if (todayCheckInCount.value >= maxCheckInPerDay.value) "已签到完成，继续赚取更多积分。" else "已加载完成，赶紧签到领取积分。",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp),
                    color = if (todayCheckInCount.value >= maxCheckInPerDay.value) DesignTokens.Color.brandPrimary else Color(0xFF10B981),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = androidx.compose.ui.text.style.TextAlign.Center,
                    style = androidx.compose.material3.MaterialTheme.typography.bodyMedium
                )
            }
            
            // 统一间距
            Spacer(modifier = Modifier.height(16.dp))



            // 每日任务按钮
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                        .clickable {
                            // The entire daily tasks card is the tap target.
                            navigationManager.navigateToDailyTasks()
                        },
                shape = RoundedCornerShape(DesignTokens.Radius.card),
                colors = CardDefaults.cardColors(
                    containerColor = DesignTokens.Color.cardBackground
                ),
                elevation = CardDefaults.cardElevation(
                    defaultElevation = DesignTokens.Elevation.card
                )
            ) {
                // SpaceBetween pushes the icon-and-title group to the start and the arrow to the
                // end.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Groups icon, title and the optional score hint so they stay together on the
                    // left.
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Calendar icon with a fixed red tint, independent of any state.
                        Icon(
                            imageVector = Icons.Filled.CalendarToday,
                            contentDescription = "每日任务",
                            modifier = Modifier.size(24.dp),
                            tint = Color(0xFFFF6B6B)
                        )
                        // Fixed 12dp gap between the calendar icon and the title.
                        Spacer(modifier = Modifier.width(12.dp))
                        // Static title; any dynamic part comes from the score hint that follows
                        // it.
                        Text(
                            text = "每日任务",
                            color = DesignTokens.Color.textPrimary,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Medium,
                            style = androidx.compose.material3.MaterialTheme.typography.bodyLarge
                        )
                        
                        // 显示今日可加积分
                        if (todayAddScore.value > 0) {
                            // For example, todayAddScore 20 renders the hint with 20 in red; 0 or
                            // a negative value hides the hint entirely.
                            Text(
                                text = "(今日可加${todayAddScore.value}积分)",
                                modifier = Modifier.padding(start = 4.dp),
                                color = Color.Red,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold,
                                style = androidx.compose.material3.MaterialTheme.typography.bodyMedium
                            )
                        }
                    }
                    // Trailing arrow that only signals the card is tappable; the click is handled
                    // by the Card's modifier.
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                        contentDescription = "\u9353\u5d85\u7dda",
                        modifier = Modifier.size(20.dp),
                        tint = DesignTokens.Color.textTertiary
                    )
                }
            }

            // Same 16dp gap used between every section card on this page.
            Spacer(modifier = Modifier.height(16.dp))

            // 观看视频卡片
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                // 第一个观看视频卡片
                Card(
                    modifier = Modifier
                        .weight(1f)
                        .clickable(
                            enabled = !isEarningMorePoints.value,
                            onClick = handleEarnMorePoints
                        ),
                    shape = RoundedCornerShape(DesignTokens.Radius.card),
                    colors = CardDefaults.cardColors(
                        containerColor = if (isEarningMorePoints.value) Color(0xFFF0F0F0) else Color.White
                    ),
                    elevation = CardDefaults.cardElevation(
                        defaultElevation = DesignTokens.Elevation.card
                    )
                ) {
                    // Content of the first video card; the two video cards differ only in the icon
                    // tint used when not loading.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(8.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // 播放图标
                        Icon(
                            imageVector = Icons.Filled.PlayCircleOutline,
                            contentDescription = "观看视频赚积分",
                            modifier = Modifier.size(30.dp),
                            tint = Color(if (isEarningMorePoints.value) 0xFFCCCCCC else 0xFF10B981) // 加载中时使用灰色，默认时使用绿色
                        )
                        
                        // 标题
                        Spacer(modifier = Modifier.height(1.dp))
                        // While isEarningMorePoints is true, both the label and its color switch
                        // to a grey loading look, matching the card's grey background and disabled
                        // click.
                        Text(
                            text = if (isEarningMorePoints.value) "加载中..." else "观看视频，赚取更多",
                            color = if (isEarningMorePoints.value) Color(0xFF999999) else DesignTokens.Color.textPrimary, // 加载中时使用灰色
                            fontSize = DesignTokens.Typography.secondary,
                            fontWeight = FontWeight.Medium,
                            textAlign = androidx.compose.ui.text.style.TextAlign.Center,
                            style = androidx.compose.material3.MaterialTheme.typography.bodyMedium
                        )
                    }
                }
                
                // 第二个观看视频卡片
                Card(
                    modifier = Modifier
                        .weight(1f)
                        .clickable(
                            enabled = !isEarningMorePoints.value,
                            onClick = handleEarnMorePoints
                        ),
                    shape = RoundedCornerShape(DesignTokens.Radius.card),
                    colors = CardDefaults.cardColors(
                        containerColor = if (isEarningMorePoints.value) Color(0xFFF0F0F0) else Color.White
                    ),
                    elevation = CardDefaults.cardElevation(
                        defaultElevation = DesignTokens.Elevation.card
                    )
                ) {
                    // Same layout as the first video card, with the same click handler and
                    // disabled state; only the idle icon tint differs.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(8.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // 播放图标
                        Icon(
                            imageVector = Icons.Filled.PlayCircleOutline,
                            contentDescription = "观看视频赚积分",
                            modifier = Modifier.size(30.dp),
                            tint = Color(if (isEarningMorePoints.value) 0xFFCCCCCC else 0xFFFF6B6B) // 加载中时使用灰色，默认时使用红色
                        )
                        
                        // 标题
                        Spacer(modifier = Modifier.height(1.dp))
                        Text(
                            text = if (isEarningMorePoints.value) "加载中..." else "观看视频，赚取更多",
                            color = if (isEarningMorePoints.value) Color(0xFF999999) else DesignTokens.Color.textPrimary, // 加载中时使用灰色
                            fontSize = DesignTokens.Typography.secondary,
                            fontWeight = FontWeight.Medium,
                            textAlign = androidx.compose.ui.text.style.TextAlign.Center,
                            style = androidx.compose.material3.MaterialTheme.typography.bodyMedium
                        )
                    }
                }
            }
            
            // Separates the video row from the common questions card.
            Spacer(modifier = Modifier.height(16.dp))
            
            // 问题描述 - 米白显示 - 白色背景
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = onNavigateToQuestionList), // 整个卡片可点击
                shape = RoundedCornerShape(DesignTokens.Radius.card),
                colors = CardDefaults.cardColors(
                    containerColor = DesignTokens.Color.cardBackground // 保持白色背景
                ),
                elevation = CardDefaults.cardElevation(
                    defaultElevation = DesignTokens.Elevation.card
                )
            ) {
                // Plain label; the tap on the card calls onNavigateToQuestionList, which does
                // nothing with the default argument.
                Text("常见问题", modifier = Modifier.padding(16.dp), color = DesignTokens.Color.textPrimary)
            }
            
            // Separates the common questions card from the submission card.
            Spacer(modifier = Modifier.height(16.dp))
            
            // 我要投稿 - 米白显示 - 白色背景
            
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { 
                        // 先检查登录状态
                        if (UserManager.isLoggedIn(context)) {
                            // For a logged-out user the tap is ignored, with no message or
                            // redirect.
                            navigationManager.navigateToCustomerService()
                        }
                    },
                shape = RoundedCornerShape(DesignTokens.Radius.card),
                colors = CardDefaults.cardColors(
                    containerColor = DesignTokens.Color.cardBackground // 保持白色背景
                ),
                elevation = CardDefaults.cardElevation(
                    defaultElevation = DesignTokens.Elevation.card
                )
            ) {
                Text("我要投稿", modifier = Modifier.padding(16.dp), color = DesignTokens.Color.textPrimary)
            }
            
            // Separates the submission card from the optional message card or notice that follows.
            Spacer(modifier = Modifier.height(16.dp))
            

            
            // 最近客户消息卡片（动态显示）
            val currentLoggedIn = UserManager.isLoggedIn(context)
            // Runs on every recomposition and logs the three values that decide whether the
            // message card is shown.
            Log.d("CheckInScreen", "UI显示条件检查 isLoggedIn=$currentLoggedIn, hasUnconfirmedMessage=${hasUnconfirmedMessage.value}, recentMessage=${recentMessage.value != null}")
            // All three conditions are checked in this same composition pass, which is what the
            // non-null assertions on recentMessage below rely on.
            if (currentLoggedIn && hasUnconfirmedMessage.value && recentMessage.value != null) {
                // The card itself has no click. The title row and the detail row below each carry
                // their own click handlers.
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(DesignTokens.Radius.card),
                    colors = CardDefaults.cardColors(
                        containerColor = DesignTokens.Color.cardBackground
                    ),
                    elevation = CardDefaults.cardElevation(
                        defaultElevation = DesignTokens.Elevation.card
                    )
                ) {
                        // Stacks the title row, the problem and reply texts, and the link to the
                        // full reply.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(16.dp)
                        ) {
                            // 标题行 - 文字居中，箭头在右侧
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable { navigationManager.navigateToCustomerService() }
                            ) {
                                // 居中的标题文字
                        Text(
                                    text = "您最近的问题",
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .align(Alignment.Center),
                                    color = DesignTokens.Color.textPrimary,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Medium,
                                    textAlign = androidx.compose.ui.text.style.TextAlign.Center,
                                    style = androidx.compose.material3.MaterialTheme.typography.bodyLarge
                                )
                                
                                // 右侧的箭头
                                Icon(
                                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                                    contentDescription = "查看更多",
                                    modifier = Modifier
                                        .size(20.dp)
                                        .align(Alignment.CenterEnd),
                                    tint = DesignTokens.Color.textTertiary
                                )
                            }
                            
                            // Separates the title row from the problem and reply texts.
                            Spacer(modifier = Modifier.height(12.dp))
                            
                            // 问题描述
                            Column {
                                // Caption for the problem text; it uses the secondary color and
                                // size so it reads as a label.
                                Text(
                                    text = "问题描述：",
                                    color = DesignTokens.Color.textSecondary,
                                    fontSize = DesignTokens.Typography.secondary,
                                    style = androidx.compose.material3.MaterialTheme.typography.bodySmall
                                )
                                // Small 4dp gap between the caption and its value.
                                Spacer(modifier = Modifier.height(4.dp))
                                // The problem is limited to two lines and ends with an ellipsis,
                                // so long questions keep the card height bounded.
                                Text(
                                    text = recentMessage.value!!.problem,
                                    color = DesignTokens.Color.textPrimary,
                                    fontSize = 14.sp,
                                    overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis,
                                    maxLines = 2,
                                    style = androidx.compose.material3.MaterialTheme.typography.bodyMedium
                                )
                                
                                // 8dp gap between the problem block and the reply block.
                                Spacer(modifier = Modifier.height(8.dp))
                                
                                // 客服回复
                                Text(
                                    text = "客服回复：",
                                    color = DesignTokens.Color.textSecondary,
                                    fontSize = DesignTokens.Typography.secondary,
                                    style = androidx.compose.material3.MaterialTheme.typography.bodySmall
                                )
                                // Small 4dp gap between the reply caption and its value.
                                Spacer(modifier = Modifier.height(4.dp))
                                // An empty answer is replaced by the waiting placeholder in the
                                // tertiary color. Any non-empty answer is shown in the primary
                                // color, limited to two lines.
                                Text(
                                    text = if (recentMessage.value!!.answer.isNotEmpty()) recentMessage.value!!.answer else "客服会尽快回复，请耐心等待...",
                                    color = if (recentMessage.value!!.answer.isNotEmpty()) DesignTokens.Color.textPrimary else DesignTokens.Color.textTertiary,
                                    fontSize = 14.sp,
                                    overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis,
                                    maxLines = 2,
                                    style = androidx.compose.material3.MaterialTheme.typography.bodyMedium
                                )
                            }
                            
                            // Separates the reply text from the link to the full reply.
                            Spacer(modifier = Modifier.height(12.dp))
                            
                            // 查看详细回复按钮
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable { 
                                        // Reads the message again at click time with a safe call.
                                        // If it was cleared after the card was drawn, the tap does
                                        // nothing.
                                        recentMessage.value?.let { msg ->
                                            navigationManager.navigateToCustomerMessageDetail(msg)
                                        }
                                    },
                                horizontalArrangement = Arrangement.Center,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                        // Green link text; the whole row around it handles the tap.
                        Text(
                            text = "查看详细回复",
                                    color = Color(0xFF10B981),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium,
                                    style = androidx.compose.material3.MaterialTheme.typography.bodyMedium
                                )
                                // Small gap between the link text and its arrow icon.
                                Spacer(modifier = Modifier.width(4.dp))
                                // Arrow in the same green as the link text.
                                Icon(
                                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                                    contentDescription = "查看详情",
                                    modifier = Modifier.size(16.dp),
                                    tint = Color(0xFF10B981)
                                )
                            }
                        }
                }
                
                // This spacer is inside the if block, so the 16dp gap exists only when the message
                // card is shown.
                Spacer(modifier = Modifier.height(16.dp))
            }
            
            // 通知显示
            if (noticeMessage.value.isNullOrEmpty()) {
                // 没有公告时不显示任何内容
            } else {
                // Shown only for a notice that is neither null nor empty, with an amber background
                // set apart from the white cards.
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(8.dp),
                    colors = CardDefaults.cardColors(containerColor = Color(0xFFFEF3C7))
                ) {
                    // The weights split the row width 10% for the icon and 90% for the text,
                    // whatever the screen width.
                    Row(
                        modifier = Modifier.padding(12.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // 扬声器图标 - 占10%宽度
                        Box(
                            modifier = Modifier
                                .weight(0.1f),
                            contentAlignment = Alignment.CenterStart
                        ) {
                        // Red speaker icon, start-aligned inside its 10% slot.
                        Icon(
                            imageVector = Icons.Default.VolumeUp,
                            contentDescription = "\u9360\u56e7\u5f6e",
                            modifier = Modifier.size(24.dp),
                            tint = Color(0xFFF44336)
                        )
                        }
                        
                        // 公告内容 - 占90%宽度
                        Column(
                            modifier = Modifier.weight(0.9f)
                        ) {
                            // 使用HTML转换方法来处理公告内容
                            val htmlAnnotatedString = HtmlUtils.htmlToAnnotatedString(noticeMessage.value ?: "")
                            // The notice is parsed as HTML through HtmlUtils, so markup in it is
                            // rendered as styling rather than shown as raw tags. The elvis is
                            // needed because State.value cannot be smart-cast, even though the
                            // else branch has already ruled out null.
                            Text(
                                text = htmlAnnotatedString,
                                color = Color.Black, // 黑色字体
                                fontSize = DesignTokens.Typography.secondary, // 更小字体
                                lineHeight = 16.sp,
                                style = androidx.compose.material3.MaterialTheme.typography.bodySmall
                            )
                        }
                    }
                }
            }
            // The 80dp bottom spacer is the last item in the scrolling column, so the final card
            // can scroll fully into view.
            Spacer(modifier = Modifier.height(80.dp)) // 底部间距
            }
        }
    }
}
