/*
 * Lists the user's score entries from ScoreViewModel. The first page loads on entry, a layout
 * watcher calls loadMore whenever the last visible row is within two of the end, and a footer row
 * appears once hasMoreData is false. With no rows the screen shows a spinner while loading, else
 * the error or an empty message.
 */
package com.soltanix.app.ui.screens.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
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

/** Route score_total_list: the user's score entries, more pages as the list nears its end. */
@Composable
fun ScoreTotalListScreen(navController: NavController, viewModel: ScoreViewModel = viewModel()) {
    val context = LocalContext.current
    val state by viewModel.listState.collectAsState()
    val listState = rememberLazyListState()
    // Runs once per entry into composition.
    LaunchedEffect(Unit) { viewModel.loadScoreList(context) }
    LaunchedEffect(listState) {
        snapshotFlow {
            // Fires when the last visible index is at least total - 2, so with 20 rows, index 18
            // or 19 triggers. There is no loading or has-more check here, so repeated or
            // final-page calls are left to ScoreViewModel.loadMore.
            listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index to listState.layoutInfo.totalItemsCount
        }
            .collect { (last, total) -> if (last != null && last >= total - 2) viewModel.loadMore(context) }
    }
    Scaffold(
        topBar = { TopAppBarWithBack(title = "我的积分", onBack = { navController.popBackStack() }) },
        containerColor = DesignTokens.Color.pageBackground
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Only an empty list shows the spinner or message; once rows exist they stay on
            // screen.
            if (state.items.isEmpty()) {
                if (state.isLoading) {
                    CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                } else {
                    Text(
                        state.errorMessage ?: "暂无积分记录",
                        color = DesignTokens.Color.textSecondary,
                        modifier = Modifier.align(Alignment.Center)
                    )
                }
            } else {
                LazyColumn(
                    state = listState,
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Keys come from id, so ids must be unique across all loaded pages, since
                    // LazyColumn throws on a duplicate key.
                    items(state.items, key = { it.id }) { item ->
                        Card(colors = CardDefaults.cardColors(containerColor = DesignTokens.Color.cardBackground)) {
                            Row(modifier = Modifier.fillMaxWidth().padding(14.dp)) {
                                Column(modifier = Modifier.weight(1f)) {
                                    // Memo and time are shown as received, with no formatting.
                                    Text(item.memo, color = DesignTokens.Color.textPrimary)
                                    Text(item.createtime, color = DesignTokens.Color.textTertiary)
                                }
                                // Non-negative scores get a plus: 5 shows "+5", 0 shows "+0", and
                                // -3 keeps its own sign as "-3".
                                Text(
                                    if (item.score >= 0) "+${item.score}" else "${item.score}",
                                    color = DesignTokens.Color.accent
                                )
                            }
                        }
                    }
                    // The footer is an extra item, so it counts in the totalItemsCount that the
                    // watcher compares against.
                    if (!state.hasMoreData()) {
                        item {
                            Text("没有更多了", color = DesignTokens.Color.textTertiary, modifier = Modifier.padding(8.dp))
                        }
                    }
                }
            }
        }
    }
}
