/*
 * Provides shared Compose chrome: a status-bar row of fixed grey shapes and a three-tab bottom
 * navigation bar whose spacing, height and label size adapt to screen width and the user's font
 * scale. BottomNavigationBar derives all dimensions once per composition and passes them into each
 * BottomNavItem, which only draws and animates. Selection is not stored here: the caller owns
 * selectedIndex and must feed the new index back through onTabSelected for the highlight to move.
 * Tab 0 clicks go through showInterstitialAdOnTabSwitch, while tabs 1 and 2 call onTabSelected
 * directly.
 */
package com.soltanix.app.ui.components.common

import android.content.Context
import android.util.Log
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.soltanix.app.ui.design.DesignTokens
import com.soltanix.app.utils.UserManager

/**
 * 全屏原生广告入口（当前为占位实现）。
 * 仅在标签实际变化时调用 onTabChanged。
 */
fun showInterstitialAdOnTabSwitch(
    context: Context,
    newTabIndex: Int,
    currentTabIndex: Int,
    onTabChanged: (Int) -> Unit
) {
    // Logs on every call, including re-taps of the tab that is already shown.
    Log.d("CommonComponents", "tab switch: $currentTabIndex -> $newTabIndex")
    // Re-tapping the current tab does nothing, e.g. current 0 and new 0 produces no callback.
    if (newTabIndex != currentTabIndex) {
        onTabChanged(newTabIndex)
    }
}

/**
 * 状态栏组件
 */
@Composable
fun StatusBar() {
    // Draws three fixed-size rounded rectangles at the right edge and reads no real connectivity
    // or battery state.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 状态图标
        Row(
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // WiFi图标
            Box(
                modifier = Modifier
                    .size(16.dp, 8.dp)
                    .background(
                        Color.Black.copy(alpha = 0.6f),
                        shape = RoundedCornerShape(2.dp)
                    )
            )

            // 信号图标
            Box(
                modifier = Modifier
                    .size(12.dp, 8.dp)
                    .background(
                        Color.Black.copy(alpha = 0.6f),
                        shape = RoundedCornerShape(2.dp)
                    )
            )

            // 电池图标
            Box(
                modifier = Modifier
                    .size(20.dp, 10.dp)
                    .background(
                        Color.Black.copy(alpha = 0.6f),
                        shape = RoundedCornerShape(2.dp)
                    )
            )
        }
    }
}

/**
 * 底部导航栏组件
 */
@Composable
fun BottomNavigationBar(
    selectedIndex: Int,
    onTabSelected: (Int) -> Unit
) {
    // Context is needed only by the click handler, for the ad helper and the login check.
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    val screenWidthDp = configuration.screenWidthDp
    val density = LocalDensity.current
    val fontScale = density.fontScale
    // Widths of 320dp or less also satisfy the 360dp test, so each if chain below checks the
    // ultra-compact case first.
    val isCompactWidth = screenWidthDp <= 360
    val isUltraCompactWidth = screenWidthDp <= 320
    val NAV_HORIZONTAL_PADDING = if (isUltraCompactWidth) 4.dp else if (isCompactWidth) 6.dp else 10.dp
    val NAV_ITEM_GAP = if (isUltraCompactWidth) 1.dp else if (isCompactWidth) 2.dp else 4.dp
    // Adds 26dp per unit of font scale above 1, with the extra capped at 0.65. For example, 400dp
    // width at 1.3 gives 66 + 7.8 = 73.8dp, and at 2.0 gives 66 + 16.9 = 82.9dp. At 0.85 the extra
    // is clamped to 0, giving 66dp.
    val NAV_ITEM_MIN_HEIGHT = ((if (isUltraCompactWidth) 58 else if (isCompactWidth) 62 else 66).dp +
        (26 * (fontScale - 1f).coerceIn(0f, 0.65f)).dp)
    val NAV_ICON_SIZE = if (isUltraCompactWidth) 18.dp else 20.dp
    val NAV_LABEL_HORIZONTAL_PADDING = if (isUltraCompactWidth) 3.dp else if (isCompactWidth) 5.dp else 8.dp
    val NAV_LABEL_BASE_FONT_SP = if (isUltraCompactWidth) 12.5f else if (isCompactWidth) 13.5f else 14.5f
    // Dividing by the font scale cancels the scaling that sp applies again at render, up to 1.15.
    // At 0.85 the 14.5 base becomes 17.06sp and renders like 14.5. At 1.3 it becomes 12.6sp and
    // renders about 16.4, so only growth beyond 1.15 shows.
    val navFontScaleCompensation = density.fontScale.coerceAtMost(1.15f)
    val NAV_LABEL_FONT_SP = (NAV_LABEL_BASE_FONT_SP / navFontScaleCompensation).sp
    // The list position of each tab is the index passed to onTabSelected (0, 1 or 2).
    val tabs = listOf(
        BottomNavSpec("今日暖心", Icons.Filled.Home),
        BottomNavSpec("暖心记录", Icons.Filled.Favorite),
        BottomNavSpec("我的", Icons.Filled.Person)
    )

    // Background and border are applied before navigationBarsPadding, so they extend under the
    // system navigation bar while the tabs sit above it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(DesignTokens.Color.cardBackground)
            .border(
                width = 0.5.dp,
                color = DesignTokens.Color.divider.copy(alpha = 0.62f)
            )
            .navigationBarsPadding()
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = NAV_HORIZONTAL_PADDING, vertical = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(NAV_ITEM_GAP),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Each item gets weight 1, so the three tabs share the row width equally after the
            // gaps.
            tabs.forEachIndexed { index, tab ->
                BottomNavItem(
                    modifier = Modifier.weight(1f),
                    title = tab.title,
                    icon = tab.icon,
                    isSelected = selectedIndex == index,
                    navItemMinHeight = NAV_ITEM_MIN_HEIGHT,
                    iconSize = NAV_ICON_SIZE,
                    labelFontSize = NAV_LABEL_FONT_SP,
                    labelHorizontalPadding = NAV_LABEL_HORIZONTAL_PADDING,
                    onClick = {
                        if (index != 0 && index != 3) {
                            // This direct path skips the same-index guard, so re-tapping tab 1 or
                            // 2 still reaches the caller.
                            onTabSelected(index)
                            return@BottomNavItem
                        }

                        if (index == 3 && !UserManager.isLoggedIn(context)) {
                            onTabSelected(index)
                            return@BottomNavItem
                        }

                        showInterstitialAdOnTabSwitch(
                            context = context,
                            newTabIndex = index,
                            currentTabIndex = selectedIndex,
                            onTabChanged = onTabSelected
                        )
                    }
                )
            }
        }
    }
}

/**
 * Draws one tab as an icon tile over a single-line label, with a tinted pill behind it when
 * selected. Sizes come from the caller, and the whole cell is clickable without a ripple.
 */
@Composable
fun BottomNavItem(
    modifier: Modifier = Modifier,
    title: String,
    icon: ImageVector,
    isSelected: Boolean,
    navItemMinHeight: androidx.compose.ui.unit.Dp,
    iconSize: androidx.compose.ui.unit.Dp,
    labelFontSize: TextUnit,
    labelHorizontalPadding: androidx.compose.ui.unit.Dp,
    onClick: () -> Unit
) {
    // Springs between 0 and 1 and is used only as the alpha of the selected pill. A newly selected
    // tab fades in, but a deselected tab goes transparent at once because its branch ignores the
    // progress.
    val selectionProgress by animateFloatAsState(
        targetValue = if (isSelected) 1f else 0f,
        animationSpec = spring(
            dampingRatio = 0.84f,
            stiffness = 360f
        )
    )
    val navLabelSp = labelFontSize
    // Trims the label by 1.6, 1.2 or 1.0sp depending on item height, never below 8.8sp.
    // Ultra-compact at font scale 1 gives height 58dp, so 12.5 − 1.6 = 10.9sp. Compact gives 62dp,
    // so 13.5 − 1.0 = 12.5sp.
    val navLabelAdaptiveSp = (navLabelSp.value - when {
        navItemMinHeight <= 58.dp -> 1.6f
        navItemMinHeight <= 60.dp -> 1.2f
        else -> 1.0f
    }).coerceAtLeast(8.8f).sp
    val navLabelSelectedSp = navLabelAdaptiveSp
    // The remembered source, paired with a null indication, removes the press ripple while keeping
    // clicks.
    val interactionSource = remember { MutableInteractionSource() }
    // The click area spans the full minimum height, including the 3dp padding around the visible
    // pill, so the touch target is larger than what is drawn.
    Box(
        modifier = modifier
            .heightIn(min = navItemMinHeight)
            .clip(RoundedCornerShape(14.dp))
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = { onClick() }
            )
            .padding(horizontal = 2.dp, vertical = 3.dp),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = navItemMinHeight - 6.dp)
                .background(
                    color = if (isSelected) {
                        DesignTokens.Color.statusInfoContainer.copy(
                            alpha = selectionProgress
                        )
                    } else {
                        Color.Transparent
                    },
                    shape = RoundedCornerShape(14.dp)
                )
                .padding(horizontal = labelHorizontalPadding, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The tile is 7dp larger than the icon, leaving 3.5dp of colour around it, and turns
            // primary with a white icon when selected.
            Box(
                modifier = Modifier
                    .size(iconSize + 7.dp)
                    .background(
                        color = if (isSelected) DesignTokens.Color.primary else DesignTokens.Color.pageBackground,
                        shape = RoundedCornerShape(10.dp)
                    ),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = Modifier.size(iconSize),
                    tint = if (isSelected) Color.White else DesignTokens.Color.textSecondary
                )
            }

            // The explicit fontSize overrides labelMedium's size. softWrap false with one line
            // makes long titles ellipsize instead of wrapping.
            Text(
                text = title,
                color = if (isSelected) DesignTokens.Color.primaryPressed else DesignTokens.Color.textSecondary,
                fontSize = navLabelSelectedSp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
                style = MaterialTheme.typography.labelMedium
            )
        }
    }
}
