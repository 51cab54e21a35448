/*
 * Shows the user's invite tree as a stats card, an optional inviter line and a flat list of cards
 * indented by depth. The screen keeps three remembered states (a loading flag, the inviter name
 * and the root nodes) and hands them to refreshInviteTree. That call runs once on first
 * composition and again from the refresh button. Whenever the roots list changes, the tree is
 * walked twice: flattenInviteTree turns it into depth-tagged rows in pre-order, and
 * calculateInviteStats turns it into counts and a score sum. While loading is true, only a spinner
 * is drawn.
 */
package com.soltanix.app.ui.screens.profile

import androidx.compose.foundation.background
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.soltanix.app.data.model.InviteNode
import com.soltanix.app.ui.components.TopAppBarWithBack
import com.soltanix.app.ui.design.DesignTokens
import com.soltanix.app.ui.navigation.NavigationManager
import kotlinx.coroutines.launch

@Composable
fun InviteTreeScreen(navController: NavController, navigationManager: NavigationManager) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The refresh button is disabled while this is true, and the list is replaced by the spinner.
    val loading = remember { mutableStateOf(false) }
    val inviter = remember { mutableStateOf<String?>(null) }
    val roots = remember { mutableStateOf<List<InviteNode>>(emptyList()) }

    // The work runs on the composition's scope, so it is cancelled when the screen leaves
    // composition. The three states are passed in for refreshInviteTree to write.
    fun refreshData() {
        scope.launch {
            refreshInviteTree(context, loading, roots, inviter)
        }
    }

    // The Unit key makes this run once when the screen first enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        refreshData()
    }

    // Both values are keyed on the same list value, so they are recomputed together only when a
    // new list is assigned to roots, and never disagree with each other.
    val rows = remember(roots.value) { flattenInviteTree(roots.value) }
    val stats = remember(roots.value) { calculateInviteStats(roots.value) }

    Scaffold(
        topBar = { TopAppBarWithBack(
                    title = "我的邀请",
                    onBack = { navController.popBackStack() },
                    actions = {
                        IconButton(onClick = { refreshData() }, enabled = !loading.value) {
                            Icon(Icons.Default.Refresh, contentDescription = null)
                        }
                    }
                ) },
        containerColor = DesignTokens.Color.pageBackground
    ) { innerPadding ->
        if (loading.value) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(color = DesignTokens.Color.primary)
            }
            // Returning early skips the LazyColumn, so rows from an earlier load are hidden until
            // loading turns false again.
            return@Scaffold
        }

        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            contentPadding = PaddingValues(top = 12.dp, bottom = 24.dp)
        ) {
            item { StatsCard(stats = stats) }

            val myInviter = inviter.value
            // The inviter line is left out when the value is null, empty or whitespace-only.
            if (!myInviter.isNullOrBlank()) {
                item {
                    Text(text = "邀请人：$myInviter", color = DesignTokens.Color.textSecondary)
                }
            }

            // rows is empty exactly when roots is empty, because flattenInviteTree adds one row
            // for every node.
            if (rows.isEmpty()) {
                item {
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(12.dp),
                        colors = CardDefaults.cardColors(containerColor = DesignTokens.Color.cardBackground)
                    ) {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp, vertical = 30.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Text("暂无邀请记录")
                        }
                    }
                }
            } else {
                items(rows) { row ->
                    InviteRowItem(row = row)
                }
            }
        }
    }
}

@Composable
private fun StatsCard(stats: InviteStats) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = DesignTokens.Color.cardBackground)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            StatsMetric("\u93b4\u612c\u61b3", stats.totalMembers.toString())
            StatsMetric("签到", stats.checkedMembers.toString())
            StatsMetric("积分", stats.totalScore.toString())
        }
    }
}

@Composable
private fun StatsMetric(label: String, value: String) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value, fontWeight = FontWeight.Bold, color = DesignTokens.Color.primary)
        Text(label, color = DesignTokens.Color.textSecondary)
    }
}

/**
 * Draws one card per flattened row: an indented name, a check-in badge, and a line with the masked
 * phone and invite count.
 */
@Composable
private fun InviteRowItem(row: InviteRow) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = DesignTokens.Color.cardBackground)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 10.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The indent is 14 dp per depth level. A root (level 0) gets none and a
                    // grandchild (level 2) gets 28 dp. Padding on an empty Spacer gives it that
                    // width.
                    Spacer(modifier = Modifier.padding(start = (14 * row.level).dp))
                    // Falls back to username when nickname is empty or whitespace-only.
                    val displayName = row.node.nickname.ifBlank { row.node.username }
                    Text(
                        text = displayName,
                        fontWeight = FontWeight.Medium,
                        color = DesignTokens.Color.textPrimary
                    )
                }

                Box(
                    modifier = Modifier
                        .background(
                            color = if (row.node.isCheck == "1") {
                                DesignTokens.Color.accent.copy(alpha = 0.16f)
                            } else {
                                DesignTokens.Color.divider.copy(alpha = 0.45f)
                            },
                            shape = RoundedCornerShape(100.dp)
                        )
                        .padding(horizontal = 8.dp, vertical = 3.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        text = if (row.node.isCheck == "1") "已签到" else "未签到",
                        color = if (row.node.isCheck == "1") {
                            DesignTokens.Color.accent
                        } else {
                            DesignTokens.Color.textSecondary
                        }
                    )
                }
            }

            Spacer(modifier = Modifier.height(6.dp))

            // inviteCount is read from the node as given, not counted from its child list.
            Text(
                text = "手机号：${maskMobile(row.node.mobile)} · 邀请人数：${row.node.inviteCount}",
                color = DesignTokens.Color.textSecondary
            )
        }
    }
}

/**
 * A pre-order depth-first walk adds each node before its children, so every child row comes right
 * after its parent or after a sibling's subtree. For root A with children B (which has child C)
 * and D, the result is A at 0, B at 1, C at 2, D at 1. A null child list is treated as empty. The
 * recursion goes as deep as the tree.
 */
private fun flattenInviteTree(nodes: List<InviteNode>): List<InviteRow> {
    val rows = mutableListOf<InviteRow>()

    fun dfs(items: List<InviteNode>, level: Int) {
        for (item in items) {
            rows.add(InviteRow(item, level))
            dfs(item.child.orEmpty(), level + 1)
        }
    }

    dfs(nodes, 0)
    return rows
}

/**
 * Walks the same tree as flattenInviteTree, so totalMembers counts every node at every depth, not
 * only the roots. For checkedMembers, isCheck counts when it is "1" or "true" in any letter case.
 * Each node adds checkScore + moreScore + inviteScore to totalScore; for example, 5 + 0 + 10 adds
 * 15.
 */
private fun calculateInviteStats(nodes: List<InviteNode>): InviteStats {
    var totalMembers = 0
    var checkedMembers = 0
    var totalScore = 0

    fun dfs(items: List<InviteNode>) {
        for (item in items) {
            totalMembers += 1
            if (item.isCheck == "1" || item.isCheck.equals("true", ignoreCase = true)) {
                checkedMembers += 1
            }
            totalScore += item.checkScore + item.moreScore + item.inviteScore
            dfs(item.child.orEmpty())
        }
    }

    dfs(nodes)
    return InviteStats(totalMembers = totalMembers, checkedMembers = checkedMembers, totalScore = totalScore)
}

/**
 * Only strings of exactly 11 characters are masked: "12345678901" becomes "123****8901". Any other
 * length, including empty, is returned unchanged.
 */
private fun maskMobile(mobile: String): String {
    return if (mobile.length == 11) "${mobile.take(3)}****${mobile.takeLast(4)}" else mobile
}
