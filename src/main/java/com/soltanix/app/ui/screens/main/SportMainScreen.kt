/*
 * Builds the second bottom tab: a header with up to three recent good-deed records, the article
 * feed from SportScreen filling the remaining height, and the bottom bar. Opening an article is
 * plain local state. The click marks an article read in HomeToolStore and stores the item, and
 * while it is set the whole screen is replaced by ArticleDetailScreen until its back callback
 * clears it. Tab switches navigate with PopUpToSportMain, and the profile tab goes through login
 * when no user is logged in.
 */
package com.soltanix.app.ui.screens.main

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.soltanix.app.data.model.ArticleItem
import com.soltanix.app.ui.components.common.BottomNavigationBar
import com.soltanix.app.ui.design.DesignTokens
import com.soltanix.app.ui.navigation.NavigationManager
import com.soltanix.app.ui.screens.home.HomeToolStore
import com.soltanix.app.ui.screens.home.ZenPracticeStore
import com.soltanix.app.ui.screens.home.warmDateLabel
import com.soltanix.app.ui.screens.sport.ArticleDetailScreen
import com.soltanix.app.ui.screens.sport.SportScreen
import com.soltanix.app.utils.NetworkUtils
import com.soltanix.app.utils.UserManager
import com.soltanix.app.utils.constants.ApiConfig
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Tab "暖心记录": the recent warm-heart records above the featured topics and articles; an opened
 * article shows in full until Back.
 */
@Composable
fun SportMainScreen(
    navController: NavController,
    navigationManager: NavigationManager
) {
    val context = LocalContext.current
    // Null means the list view is shown; a non-null value switches to the detail view.
    var openArticle by remember { mutableStateOf<ArticleItem?>(null) }

    openArticle?.let { article ->
        ArticleDetailScreen(
            title = article.title,
            category = article.type,
            imageRes = if (article.cover_image.isBlank()) {
                ""
            } else {
                NetworkUtils.resolveUrl(ApiConfig.getFullUrl(article.cover_image))
            },
            detail = article.content,
            onBack = { openArticle = null }
        )
        // Returning early skips the header, feed and bottom bar while the detail view is open.
        return
    }

    Column(modifier = Modifier.fillMaxSize().background(DesignTokens.Color.pageBackground)) {
        // Without a key, the records are read once per entry into composition, so an entry added
        // elsewhere appears only after the screen is composed again.
        val recent = remember { recentWarmRecords(context) }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(DesignTokens.Color.cardBackground)
                .padding(horizontal = 16.dp, vertical = 10.dp)
        ) {
            Text("最近暖心记录", color = DesignTokens.Color.textPrimary, fontWeight = FontWeight.SemiBold)
            // With no records, only the hint line shows.
            if (recent.isEmpty()) Text("还没有记录，去首页记一件小事吧。", color = DesignTokens.Color.textSecondary)
            recent.forEach { entry ->
                Text(
                    "${warmDateLabel(entry.date)}  ${WarmHeartRecordLabel(entry)}",
                    color = DesignTokens.Color.textSecondary
                )
            }
        }
        // weight(1f) gives the feed all the height between the header and the bar, and
        // clipToBounds keeps its drawing inside that box.
        Box(modifier = Modifier.weight(1f).clipToBounds()) {
            SportScreen(onArticleClick = { article ->
                HomeToolStore.markArticleRead(context)
                openArticle = article
            })
        }
        // Index 1 marks this tab as selected. Tapping it again matches no branch and does nothing.
        BottomNavigationBar(
            selectedIndex = 1,
            onTabSelected = { index ->
                when (index) {
                    0 -> navController.navigate("main", PopUpToSportMain)
                    // A logged-out user goes to login with "profile_main" passed as the
                    // destination.
                    2 -> if (UserManager.isLoggedIn(context)) {
                        navController.navigate("profile_main", PopUpToSportMain)
                    } else {
                        navigationManager.navigateToLogin("profile_main")
                    }
                }
            }
        )
    }
}

/** The newest three records of the last seven days. */
private fun recentWarmRecords(context: android.content.Context) = (0 until 7).flatMap { daysAgo ->
    val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -daysAgo) }
    // A fresh Calendar is moved back daysAgo days for each of the seven days (0 to 6) and
    // formatted as yyyy-MM-dd in the default locale. All days' entries are then merged before the
    // timestamp sort, so fewer than three in total are all shown.
    ZenPracticeStore.getGoodDeedEntries(context, SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(day.time))
}.sortedByDescending { it.timestamp }.take(3)
