/*
 * Shows the home tab as a TabRow of four titled sections above a Box holding the selected
 * section's content. The selected index is kept with rememberSaveable. refreshToken is passed only
 * to the warm-heart and medication sections. HomeScrollColumn and HomeSectionCard give sections a
 * shared scrolling column and titled card frame. HealthToolsContent reads today's tool progress
 * from HomeToolStore and opens a bottom sheet for a chosen tool, reloading progress when a tool is
 * saved.
 */
package com.soltanix.app.ui.screens.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.soltanix.app.ui.design.DesignTokens

/**
 * Tab indices must match the when in HomeScreen: 0 warm heart, 1 health tools, 2 zen practice
 * shown by MainHomeContent, 3 medication.
 */
private val homeSections = listOf("暖心", "健康", "禅修", "用药")

/**
 * The home tab: the warm-heart records first, then the health tools, the zen practice and the
 * medication plans, one section at a time.
 */
@Composable
fun HomeScreen(navController: NavController, refreshToken: Int = 0) {
    // rememberSaveable restores the chosen tab after recreation; the first tab is the default.
    var section by rememberSaveable { mutableIntStateOf(0) }
    Column(modifier = Modifier.fillMaxSize().background(DesignTokens.Color.pageBackground)) {
        TabRow(selectedTabIndex = section, containerColor = DesignTokens.Color.cardBackground) {
            homeSections.forEachIndexed { index, title ->
                Tab(selected = section == index, onClick = { section = index }, text = { Text(title) })
            }
        }
        // weight(1f) gives the content all the height left under the tab row.
        Box(modifier = Modifier.weight(1f)) {
            // HealthToolsContent wraps itself in HomeScrollColumn, so only sections 2 and 3 are
            // wrapped here. Any index above 2 shows medication.
            when (section) {
                0 -> WarmHeartHomeContent(refreshToken)
                1 -> HealthToolsContent()
                2 -> HomeScrollColumn { MainHomeContent() }
                else -> HomeScrollColumn { MedicationContent(navController, refreshToken) }
            }
        }
    }
}

@Composable
internal fun HomeScrollColumn(content: @Composable () -> Unit) {
    // Padding is applied after verticalScroll, so the 16dp inset scrolls with the content rather
    // than staying fixed.
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) { content() }
}

/** A titled white card, the frame of every home section. */
@Composable
internal fun HomeSectionCard(title: String, content: @Composable () -> Unit) {
    // Uses the card background and card elevation tokens, so every section shares one look.
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = DesignTokens.Color.cardBackground),
        elevation = CardDefaults.cardElevation(DesignTokens.Elevation.card)
    ) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text(
                title,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold,
                color = DesignTokens.Color.textPrimary
            )
            content()
        }
    }
}

/** Today's plan, the quick tools, water and sleep. */
@Composable
internal fun HealthToolsContent() {
    val context = LocalContext.current
    // Progress is loaded once and refreshed only through onToolSaved.
    var progress by remember { mutableStateOf(HomeToolStore.loadTodayProgress(context)) }
    // null means no bottom sheet is open; a tool from either the plan card or the grid opens one.
    var openTool by remember { mutableStateOf<HomeToolType?>(null) }
    HomeScrollColumn {
        // The first incomplete tool and the last tool are read from HomeToolStore on each
        // recomposition, for example after progress changes.
        TodayPlanCard(
            progress = progress,
            firstIncomplete = HomeToolStore.getFirstIncompleteTool(context),
            lastTool = HomeToolStore.getLastTool(context),
            onOpenTool = { openTool = it }
        )
        // Completed tools are also reread each time this column recomposes.
        QuickToolGrid(completed = HomeToolStore.getCompletedToolsToday(context), onToolClick = { openTool = it })
        WaterTodaySection()
        SleepTodaySection()
    }
    // The sheet stays while openTool is non-null; dismissing sets it back to null.
    openTool?.let { tool ->
        ToolBottomSheet(
            tool = tool,
            onDismiss = { openTool = null },
            onToolSaved = { progress = HomeToolStore.loadTodayProgress(context) }
        )
    }
}
