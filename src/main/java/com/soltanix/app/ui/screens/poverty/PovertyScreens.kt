/*
 * Shows two paged lists: the user's own applications with their review status, and one month's
 * public list. Each list screen starts its first load from a LaunchedEffect and collects its view
 * model's state flow. It hands LoadMoreNearEnd a callback that asks for the next page only when
 * pagination says more exist and nothing is loading. Both screens share PovertyPage's scaffold and
 * switch between a spinner, a message and the rows.
 */
package com.soltanix.app.ui.screens.poverty

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.soltanix.app.ui.components.TopAppBarWithBack
import com.soltanix.app.ui.design.DesignTokens
import com.soltanix.app.ui.navigation.NavigationManager

/** The form's top-bar action: my applications. */
@Composable
fun RowScope.TopBarActions(onMenuClick: () -> Unit) {
    // The icon only forwards the click, and its description is what screen readers announce.
    IconButton(onClick = onMenuClick) { Icon(Icons.AutoMirrored.Filled.List, contentDescription = "申请记录") }
}

/**
 * Static text with no state; the limits it states, such as one to five files, are not checked
 * here.
 */
@Composable
fun FormNotice() {
    Text(
        "请如实填写申请信息，带 * 为必填项，并上传1-5份证明材料；提交后可在“申请记录”查看审核进度。",
        modifier = Modifier.padding(12.dp),
        color = DesignTokens.Color.textPrimary
    )
}

/**
 * Lowercases before matching, so "PASSED" and "passed" both give the approved label. An empty
 * status gets the unknown label. Any other code, such as "Refunded", comes back exactly as passed,
 * because the else branch returns the argument.
 */
internal fun povertyStatusText(status: String) = when (status.lowercase()) {
    "passed" -> "已通过"
    "unpassed" -> "未通过"
    "new" -> "待审核"
    "paid" -> "已打款"
    "" -> "未知"
    else -> status
}

/** Asks for the next page when the list's last item is in view. */
@Composable
private fun LoadMoreNearEnd(listState: LazyListState, loadMore: () -> Unit) {
    // Keyed on the list state, so the collector starts once and restarts only if a different
    // LazyListState is passed. The loadMore captured here is the one from the first composition.
    LaunchedEffect(listState) {
        snapshotFlow {
            // Emits only when this pair changes, and the index is null before layout. With 20
            // rows, index 19 in view gives 19 >= 19 and fires, while 18 does not. The total > 0
            // check keeps an empty list from firing.
            listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index to listState.layoutInfo.totalItemsCount
        }
            .collect { (last, total) -> if (last != null && total > 0 && last >= total - 1) loadMore() }
    }
}

@Composable
private fun PovertyPage(navController: NavController, title: String, content: @Composable () -> Unit) {
    Scaffold(
        topBar = { TopAppBarWithBack(title = title, onBack = { navController.popBackStack() }) },
        containerColor = DesignTokens.Color.pageBackground
    ) { padding -> Box(modifier = Modifier.fillMaxSize().padding(padding)) { content() } }
}

/** Route poverty_application_list: my applications with their status, paged; a row opens its detail. */
@Composable
fun PovertyApplicationListScreen(
    navController: NavController,
    navigationManager: NavigationManager,
    viewModel: PovertyViewModel = viewModel()
) {
    val context = LocalContext.current
    val state by viewModel.listState.collectAsState()
    val listState = rememberLazyListState()
    LaunchedEffect(Unit) { viewModel.loadApplications(context) }
    LoadMoreNearEnd(listState) {
        // state is read through its delegate when this runs, so the check sees the latest
        // pagination even though LoadMoreNearEnd keeps the first lambda. A null pagination before
        // the first page blocks the call, as does a load already in flight.
        if (state.pagination?.hasNext == true && !state.isLoading) viewModel.loadMore(context)
    }
    PovertyPage(navController, "申请记录") {
        // Once any rows exist the list is shown, so an error from a later page does not replace it
        // here.
        if (state.applications.isEmpty()) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                if (state.isLoading) {
                    CircularProgressIndicator()
                } else {
                    Text(state.errorMessage ?: "暂无申请记录", color = DesignTokens.Color.textSecondary)
                }
            }
        } else {
            LazyColumn(
                state = listState,
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // A tap hands the whole application object to the navigation manager. A null month
                // or name renders as empty, so a row with only a name starts with a space.
                items(state.applications) { app ->
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { navigationManager.navigateToPovertyApplicationDetail(app) },
                        colors = CardDefaults.cardColors(containerColor = DesignTokens.Color.cardBackground)
                    ) {
                        Row(modifier = Modifier.padding(14.dp)) {
                            Column(modifier = Modifier.weight(1f)) {
                                Text(
                                    "${app.monthly.orEmpty()} ${app.realname.orEmpty()}",
                                    color = DesignTokens.Color.textPrimary
                                )
                                Text(app.createTimeFormatted.orEmpty(), color = DesignTokens.Color.textTertiary)
                            }
                            Text(povertyStatusText(app.status), color = DesignTokens.Color.primary)
                        }
                    }
                }
            }
        }
    }
}

/** Route poverty_public/{yearMonth}: that month's public rows, paged. */
@Composable
fun PovertyPublicScreen(
    navController: NavController,
    yearMonth: String,
    viewModel: PovertyPublicViewModel = viewModel()
) {
    val context = LocalContext.current
    val state by viewModel.uiState.collectAsState()
    val listState = rememberLazyListState()
    // Keyed on yearMonth: a different month from the route restarts the effect and reloads, while
    // recomposition with the same month does not.
    LaunchedEffect(yearMonth) { viewModel.loadPublicList(context, yearMonth) }
    LoadMoreNearEnd(listState) {
        // This pagination exposes hasMore, not the hasNext used by the application list; a null
        // pagination blocks the call.
        if (state.pagination?.hasMore == true && !state.isLoading) viewModel.loadMore(context)
    }
    PovertyPage(navController, "$yearMonth 公示名单") {
        if (state.items.isEmpty()) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                if (state.isLoading) {
                    CircularProgressIndicator()
                } else {
                    Text(state.errorMessage ?: "本月暂无公示名单", color = DesignTokens.Color.textSecondary)
                }
            }
        } else {
            LazyColumn(
                state = listState,
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Rows are JSON objects read by field name. An absent key or a JSON null gives an
                // empty string, so {"realname":"A","guanqu":null} shows "A " followed by nothing.
                items(state.items) { row ->
                    fun field(name: String) = row.get(name)?.takeIf { !it.isJsonNull }?.asString.orEmpty()
                    Card(colors = CardDefaults.cardColors(containerColor = DesignTokens.Color.cardBackground)) {
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(14.dp),
                            horizontalArrangement = Arrangement.SpaceBetween
                        ) {
                            Text("${field("realname")} ${field("guanqu")}", color = DesignTokens.Color.textPrimary)
                            // An absent or null status becomes an empty string and therefore the
                            // unknown label.
                            Text(povertyStatusText(field("status")), color = DesignTokens.Color.accent)
                        }
                    }
                }
            }
        }
    }
}
