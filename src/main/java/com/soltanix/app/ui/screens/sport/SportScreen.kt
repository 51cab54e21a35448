/*
 * Shows a paged article feed grouped into topic cards, and each card has a small calculator and a
 * daily completion action. SportScreen keeps all list state in remembered MutableState values.
 * refresh replaces the list with page 1, and loadMore appends the next page; both are guarded by
 * isLoading, so only one fetch runs at a time. Pull-to-refresh, the panel's reload button, the
 * first composition and scrolling near the end all lead into these two suspend lambdas. Articles
 * are mapped to normalized topic names, filtered by the selected chip, grouped and sorted before
 * TopicCard renders each group, while tool results and completions are written through
 * FeaturedTopicStore.
 */
package com.soltanix.app.ui.screens.sport

import android.content.Context
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshContainer
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.soltanix.app.data.model.ArticleItem
import com.soltanix.app.data.repository.ArticleRepository
import com.soltanix.app.ui.design.DesignTokens
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * Chip value that means no filter; it is always the first option and the fallback when the
 * selected topic disappears.
 */
private const val TOPIC_ALL = "全部"
/**
 * Topic name given to articles whose type is blank or only whitespace, so they still share one
 * group and one chip.
 */
private const val TOPIC_DEFAULT = "推荐"

/**
 * Owns every piece of screen state; the child composables receive only values and callbacks, so
 * the article list changes only through refresh or loadMore.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SportScreen(
    onArticleClick: (ArticleItem) -> Unit = {}
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // Every fetched page in arrival order; the topic options, filtered list and groups are all
    // derived from it and never written back.
    val allArticles = remember { mutableStateOf<List<ArticleItem>>(emptyList()) }
    // Number of the last page merged into allArticles; loadMore requests currentPage + 1.
    val currentPage = remember { mutableStateOf(1) }
    // Shared guard for both fetches, and also the switch between the spinner items and the content
    // in the list.
    val isLoading = remember { mutableStateOf(false) }
    // Starts true so the first near-end check may load; after each successful fetch it holds only
    // the server's hasNext answer.
    val hasMore = remember { mutableStateOf(true) }
    // Set only by refresh; the effect keyed on it ends the pull indicator once a refresh finishes.
    val isRefreshing = remember { mutableStateOf(false) }
    // Makes the initial refresh run once for as long as this remembered value lives.
    val initialized = remember { mutableStateOf(false) }
    val selectedTopic = remember { mutableStateOf(TOPIC_ALL) }
    // Counter whose value has no meaning beyond changing; it keys todayDoneTopics so that the
    // completed count is recomputed after a card records a completion in FeaturedTopicStore.
    val toolProgressVersion = remember { mutableStateOf(0) }
    val listState = rememberLazyListState()

    // Fetches page 1 of route "jx" and replaces the list. It returns at once when any load is
    // running, without touching isRefreshing. On an exception the list, page and hasMore keep
    // their old values and the error is only logged, while finally always clears both flags.
    val refresh: suspend () -> Unit = refresh@{
        if (isLoading.value) return@refresh
        isRefreshing.value = true
        isLoading.value = true
        try {
            val (items, serverPagination) = ArticleRepository.getArticleListWithPagination(
                context = context,
                page = 1,
                routeKey = "jx"
            )
            // Replacing instead of appending drops every page loaded earlier, and the page counter
            // is reset so the next loadMore asks for page 2.
            allArticles.value = items
            currentPage.value = 1
            // A null pagination counts as no further pages, which stops loadMore until the next
            // refresh.
            hasMore.value = serverPagination?.hasNext == true
        } catch (e: Exception) {
            Log.e("SportScreen", "refresh failed", e)
        } finally {
            isRefreshing.value = false
            isLoading.value = false
        }
    }

    // Appends the next page unless a load is running or the server said there is nothing more.
    // Example: with currentPage 3 it requests page 4, appends the items and sets currentPage to 4;
    // if the call throws, currentPage stays 3, so the next trigger asks for page 4 again.
    val loadMore: suspend () -> Unit = loadMore@{
        if (isLoading.value || !hasMore.value) return@loadMore
        isLoading.value = true
        try {
            val page = currentPage.value + 1
            val (items, serverPagination) = ArticleRepository.getArticleListWithPagination(
                context = context,
                page = page,
                routeKey = "jx"
            )
            // New items go after the existing ones as they arrive, so earlier pages keep their
            // order in the list.
            allArticles.value = allArticles.value + items
            currentPage.value = page
            hasMore.value = serverPagination?.hasNext == true
        } catch (e: Exception) {
            Log.e("SportScreen", "loadMore failed", e)
        } finally {
            isLoading.value = false
        }
    }

    // Pull state whose nested scroll connection is attached to the Box below; its isRefreshing
    // flag turns on when the user pulls far enough.
    val refreshState = rememberPullToRefreshState()

    // Runs when the pull state's refreshing flag changes, and the fetch runs inside this effect's
    // coroutine.
    LaunchedEffect(refreshState.isRefreshing) {
        if (refreshState.isRefreshing) {
            // Suspends until the fetch has finished, so the indicator is not ended before the new
            // data is in.
            refresh()
            // A refresh that bails out while a page loads never sets isRefreshing, so the effect
            // below would not fire: the pull indicator is ended here as well.
            refreshState.endRefresh()
        }
    }

    // Second path to end the indicator: it fires when this screen's own refresh flag drops back to
    // false while the pull state still reports refreshing.
    LaunchedEffect(isRefreshing.value) {
        if (!isRefreshing.value && refreshState.isRefreshing) {
            refreshState.endRefresh()
        }
    }

    // Loads the next page once the last visible item comes near the end of the list.
    LaunchedEffect(listState) {
        // Near means the last visible index is within two of the end, e.g. 20 items and index 18
        // visible. With no items the index falls back to 0, which is at least -2, so "total > 0"
        // stops that from counting as near. The layout is part of the value, so each new layout
        // emits again: a page that still leaves the end in view asks for the next one.
        snapshotFlow {
            val visible = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            val total = listState.layoutInfo.totalItemsCount
            (visible >= total - 2 && total > 0) to listState.layoutInfo
        }.distinctUntilChanged().collect { (near, _) ->
            if (near && !isLoading.value && hasMore.value) {
                // Launched in the screen scope instead of being awaited in collect, so collection
                // goes on during the fetch; loadMore checks the flags again when it starts, which
                // drops a second launch made before the first has set isLoading.
                scope.launch { loadMore() }
            }
        }
    }

    // Initial load on first composition, using the same refresh path as the pull gesture and the
    // reload button.
    LaunchedEffect(Unit) {
        if (!initialized.value) {
            initialized.value = true
            refresh()
        }
    }

    // TOPIC_ALL followed by at most eight distinct normalized topics in first-seen order. Example:
    // types "跑步", " 跑步 ", "" and "饮食" give 全部, 跑步, 推荐, 饮食. The cap applies only to the chips, so
    // with no filter the list can still show cards for topics that have no chip.
    val topicOptions = remember(allArticles.value) {
        listOf(TOPIC_ALL) + allArticles.value
            .map { normalizeTopic(it.type) }
            .distinct()
            .take(8)
    }

    // Keyed on both values so the check runs again after either changes; a topic that drops out of
    // the options, for example after a refresh, falls back to TOPIC_ALL instead of leaving an
    // empty filter.
    LaunchedEffect(topicOptions, selectedTopic.value) {
        if (selectedTopic.value !in topicOptions) {
            selectedTopic.value = TOPIC_ALL
        }
    }

    // Compares normalized types, so selecting the default topic chip matches articles whose type
    // is blank.
    val filteredArticles = remember(allArticles.value, selectedTopic.value) {
        if (selectedTopic.value == TOPIC_ALL) {
            allArticles.value
        } else {
            allArticles.value.filter { normalizeTopic(it.type) == selectedTopic.value }
        }
    }

    // One entry per normalized topic, with the largest group first; sortedByDescending is stable,
    // so groups of equal size keep first-seen order. Example: sizes A 2, B 5, C 2 give B, A, C.
    val topicGroups = remember(filteredArticles) {
        filteredArticles
            .groupBy { normalizeTopic(it.type) }
            .toList()
            .sortedByDescending { it.second.size }
    }

    // Counts only the groups on screen, so while one topic is selected the result is 0 or 1.
    val todayDoneTopics = remember(topicGroups, toolProgressVersion.value) {
        topicGroups.count { (topic, _) ->
            FeaturedTopicStore.isTopicDoneToday(context, topic)
        }
    }

    // The list sits below and the indicator is drawn on top; nestedScroll passes the list's
    // overscroll to the pull state.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(DesignTokens.Color.pageBackground)
            .nestedScroll(refreshState.nestedScrollConnection)
    ) {
        // Items are the panel first, then either a first-load spinner, an empty message, or the
        // topic cards followed by one footer item.
        LazyColumn(
            state = listState,
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(
                start = DesignTokens.Spacing.pageHorizontal,
                end = DesignTokens.Spacing.pageHorizontal,
                top = DesignTokens.Spacing.s,
                bottom = 120.dp
            ),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The panel is the first list item, so it counts toward totalItemsCount in the
            // near-end check.
            item {
                FeaturedToolPanel(
                    topicOptions = topicOptions,
                    selectedTopic = selectedTopic.value,
                    articleCount = filteredArticles.size,
                    completedTopics = todayDoneTopics,
                    onSelectTopic = { selectedTopic.value = it },
                    onRefreshClick = {
                        scope.launch {
                            refresh()
                        }
                    }
                )
            }

            // The spinner shows only while nothing is loaded yet; during a refresh that already
            // has articles, the old cards stay visible.
            if (allArticles.value.isEmpty() && isLoading.value) {
                item { CircularProgressIndicator(modifier = Modifier.padding(20.dp)) }
            } else if (topicGroups.isEmpty()) {
                item { Text("暂无内容", color = DesignTokens.Color.textSecondary, modifier = Modifier.padding(vertical = 10.dp)) }
            } else {
                // Keys are topic names, which groupBy makes distinct; stable keys keep each card's
                // remembered tool inputs attached to its topic when the group order changes.
                items(
                    count = topicGroups.size,
                    key = { index -> topicGroups[index].first }
                ) { index ->
                    val (topic, articles) = topicGroups[index]
                    TopicCard(
                        topic = topic,
                        articles = articles,
                        onArticleClick = onArticleClick,
                        onCompleteToday = {
                            toolProgressVersion.value++
                        }
                    )
                }

                // Footer shows a spinner while a later page loads, or an end marker once the
                // server reports no further pages.
                if (isLoading.value && allArticles.value.isNotEmpty()) {
                    item { CircularProgressIndicator(modifier = Modifier.padding(12.dp)) }
                } else if (!hasMore.value && allArticles.value.isNotEmpty()) {
                    item { Text("已显示全部内容", color = DesignTokens.Color.textSecondary, modifier = Modifier.padding(10.dp)) }
                }
            }
        }

        // Drawn last so it overlays the top of the list.
        PullToRefreshContainer(
            state = refreshState,
            modifier = Modifier.align(Alignment.TopCenter)
        )
    }
}

/**
 * Stateless header: the selection, counts and reload action all come from SportScreen, and chip
 * taps and the reload button are reported through callbacks.
 */
@Composable
internal fun FeaturedToolPanel(
    topicOptions: List<String>,
    selectedTopic: String,
    articleCount: Int,
    completedTopics: Int,
    onSelectTopic: (String) -> Unit,
    onRefreshClick: () -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(DesignTokens.Radius.card),
        colors = CardDefaults.cardColors(containerColor = DesignTokens.Color.cardBackground),
        elevation = CardDefaults.cardElevation(defaultElevation = DesignTokens.Elevation.card)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(DesignTokens.Spacing.cardPadding),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        brush = Brush.horizontalGradient(
                            listOf(
                                DesignTokens.Color.gradientStart,
                                DesignTokens.Color.gradientEnd
                            )
                        ),
                        shape = RoundedCornerShape(12.dp)
                    )
                    .padding(horizontal = 12.dp, vertical = 10.dp)
            ) {
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(
                        text = "精选专题 · 工具 + 内容",
                        color = Color.White,
                        fontSize = DesignTokens.Typography.body,
                        fontWeight = FontWeight.SemiBold
                    )
                    Text(
                        text = "每个专题都能先算目标、再读内容，再完成打卡",
                        color = Color.White.copy(alpha = 0.9f),
                        fontSize = 12.sp
                    )
                }
            }

            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                contentPadding = PaddingValues(end = 4.dp)
            ) {
                // Chip keys are the topic strings, kept distinct by the distinct call that builds
                // topicOptions.
                items(topicOptions, key = { it }) { topic ->
                    val selected = selectedTopic == topic
                    TopicFilterChip(label = topic, selected = selected) {
                        onSelectTopic(topic)
                    }
                }
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Both tags use weight(1f), so they split the row's width equally.
                SummaryTag(
                    modifier = Modifier.weight(1f),
                    label = "内容数量",
                    value = "$articleCount 篇"
                )
                SummaryTag(
                    modifier = Modifier.weight(1f),
                    label = "今日完成专题",
                    value = "$completedTopics 个"
                )
            }

            OutlinedButton(
                onClick = onRefreshClick,
                shape = RoundedCornerShape(18.dp)
            ) {
                Text("重新加载精选内容")
            }
        }
    }
}

/**
 * Small label-over-value box; the caller supplies the modifier, which is where the row's weight
 * comes from.
 */
@Composable
private fun SummaryTag(
    modifier: Modifier = Modifier,
    label: String,
    value: String
) {
    Column(
        modifier = modifier
            .background(
                color = DesignTokens.Color.pageBackground,
                shape = RoundedCornerShape(10.dp)
            )
            .padding(horizontal = 10.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top
    ) {
        Text(
            text = label,
            color = DesignTokens.Color.textTertiary,
            fontSize = 11.sp
        )
        Text(
            text = value,
            color = DesignTokens.Color.textPrimary,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}

/**
 * Selection changes only the background, text color and font weight; tapping a chip always calls
 * onClick, even when it is already selected.
 */
@Composable
internal fun TopicFilterChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    val background = if (selected) {
        DesignTokens.Color.primary.copy(alpha = 0.15f)
    } else {
        DesignTokens.Color.pageBackground
    }
    val textColor = if (selected) {
        DesignTokens.Color.primary
    } else {
        DesignTokens.Color.textSecondary
    }
    Box(
        modifier = Modifier
            .background(background, RoundedCornerShape(18.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 7.dp)
    ) {
        Text(
            text = label,
            color = textColor,
            fontSize = 12.sp,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Medium
        )
    }
}

/**
 * Store values are read during composition and therefore reflect the store as of this card's
 * latest recomposition; doneToday disables the main action button.
 */
@Composable
internal fun TopicCard(
    topic: String,
    articles: List<ArticleItem>,
    onArticleClick: (ArticleItem) -> Unit,
    onCompleteToday: () -> Unit
) {
    val context = LocalContext.current
    val doneToday = FeaturedTopicStore.isTopicDoneToday(context, topic)
    val doneCountLast7 = FeaturedTopicStore.getDoneCountLast7Days(context, topic)
    // Remembered per topic so the substring checks run once for each topic.
    val toolType = remember(topic) { resolveTopicTool(topic) }

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(DesignTokens.Radius.card),
        colors = CardDefaults.cardColors(containerColor = DesignTokens.Color.cardBackground),
        elevation = CardDefaults.cardElevation(defaultElevation = DesignTokens.Elevation.card)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(DesignTokens.Spacing.cardPadding),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = topic,
                    color = DesignTokens.Color.textPrimary,
                    fontSize = DesignTokens.Typography.body,
                    fontWeight = FontWeight.SemiBold
                )
                Text(
                    text = "今日完成 $doneCountLast7/7 个",
                    color = DesignTokens.Color.accent,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }

            Text(
                text = topicIntro(topic),
                color = DesignTokens.Color.textSecondary,
                fontSize = 13.sp
            )

            // Finishing the tool also marks the topic done, through saveTopicToolAndComplete.
            TopicToolSection(
                topic = topic,
                type = toolType,
                onToolCompleted = {
                    onCompleteToday()
                }
            )

            // Records today's completion in the store before bumping the screen counter, so the
            // recount sees the new mark.
            TopicActionRow(
                doneToday = doneToday,
                onActionClick = {
                    FeaturedTopicStore.markTopicDoneToday(context, topic)
                    onCompleteToday()
                }
            )

            Text(
                text = "精选内容",
                color = DesignTokens.Color.textPrimary,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold
            )

            if (articles.isEmpty()) {
                Text(
                    text = "暂无内容",
                    color = DesignTokens.Color.textTertiary,
                    fontSize = 12.sp
                )
            } else {
                // All of the group's articles are laid out inside the card at once, not lazily.
                articles.forEach { item ->
                    TopicArticleRow(item = item, onClick = { onArticleClick(item) })
                }
            }
        }
    }
}

/**
 * Order matters: the result is shown and the error cleared, then inputs and result are saved as
 * the topic's snapshot, the topic is marked done, and only then is the callback run, so anything
 * it recomputes reads the updated store.
 */
internal fun saveTopicToolAndComplete(
    context: Context,
    topic: String,
    onToolCompleted: () -> Unit,
    result: MutableState<String>,
    errorText: MutableState<String?>,
    inputA: MutableState<String>,
    inputB: MutableState<String>,
    resultText: String
) {
    result.value = resultText
    errorText.value = null
    FeaturedTopicStore.saveToolSnapshot(context, topic, inputA.value, inputB.value, resultText)
    FeaturedTopicStore.markTopicDoneToday(context, topic)
    onToolCompleted()
}

@Composable
private fun TopicToolSection(
    topic: String,
    type: TopicToolType,
    onToolCompleted: () -> Unit
) {
    val context = LocalContext.current
    // Read once per topic; the inputs and result below are seeded from it and reset only when this
    // section is given a different topic.
    val snapshot = remember(topic) { FeaturedTopicStore.getToolSnapshot(context, topic) }

    val inputA = remember(topic) { mutableStateOf(snapshot.inputA) }
    val inputB = remember(topic) { mutableStateOf(snapshot.inputB) }
    val result = remember(topic) { mutableStateOf(snapshot.result) }
    // Errors are never saved, so they are gone after the state is recreated, and only a successful
    // calculation clears them.
    val error = remember(topic) { mutableStateOf<String?>(null) }

    // Binds the section's own state so each tool branch passes only its result text.
    fun saveAndComplete(nextResult: String) =
        saveTopicToolAndComplete(context, topic, onToolCompleted, result, error, inputA, inputB, nextResult)

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = DesignTokens.Color.pageBackground)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Text(
                text = type.title,
                color = DesignTokens.Color.textPrimary,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold
            )

            // Each branch parses its inputs, sets an error message on invalid values, and
            // otherwise builds the result text and hands it to saveAndComplete.
            when (type) {
                TopicToolType.HEART_RATE -> {
                    ToolInputField(
                        label = "年龄",
                        value = inputA.value,
                        placeholder = "例如 30",
                        onValueChange = { inputA.value = it }
                    )
                    ToolInputField(
                        label = "运动强度 % (50-90)",
                        value = inputB.value,
                        placeholder = "例如 70",
                        onValueChange = { inputB.value = it }
                    )
                    Button(
                        enabled = true,
                        onClick = {
                            val ageValue = inputA.value.toIntOrNull()
                            val intensityValue = inputB.value.toIntOrNull()
                            if (ageValue == null || ageValue !in 1..120) {
                                error.value = "请输入有效年龄（1-120）"
                            } else if (intensityValue == null || intensityValue !in 50..90) {
                                error.value = "请输入运动强度（50-90）"
                            } else {
                                // Example: age 30 gives 220 - 30 = 190, and intensity 70 gives 190
                                // * 70 / 100f = 133.0, which rounds to 133.
                                val maxHeart = 220 - ageValue
                                val target = (maxHeart * intensityValue / 100f).roundToInt()
                                saveAndComplete("最大心率 $maxHeart，目标心率 $target 次/分")
                            }
                        },
                        colors = ButtonDefaults.buttonColors(containerColor = DesignTokens.Color.primary)
                    ) {
                        Text("完成")
                    }
                }
                TopicToolType.WATER -> {
                    ToolInputField(
                        label = "体重 (kg)",
                        value = inputA.value,
                        placeholder = "例如 60",
                        onValueChange = { inputA.value = it }
                    )
                    ToolInputField(
                        label = "运动分钟 (可选)",
                        value = inputB.value,
                        placeholder = "例如 30",
                        onValueChange = { inputB.value = it }
                    )
                    Button(
                        enabled = true,
                        onClick = {
                            val weightValue = inputA.value.toFloatOrNull()
                            val exerciseMinutes = inputB.value.toIntOrNull() ?: 0
                            if (weightValue == null || weightValue <= 0f) {
                                error.value = "请输入有效体重（kg）"
                            } else {
                                // Example: 60 kg and 30 minutes give 60 * 35 = 2100 plus 30 * 1.2
                                // = 36, so 2136 / 1000 = 2.136, shown as 2.1. Blank or non-integer
                                // minutes such as 30.5 count as 0.
                                val baseWater = weightValue * 35f
                                val exerciseBonus = exerciseMinutes * 1.2f
                                val totalLiters = (baseWater + exerciseBonus) / 1000f
                                // String.format uses the default locale, so the decimal separator
                                // follows the device locale.
                                saveAndComplete("建议今日饮水：${"%.1f".format(totalLiters)} L")
                            }
                        },
                        colors = ButtonDefaults.buttonColors(containerColor = DesignTokens.Color.primary)
                    ) {
                        Text("完成")
                    }
                }
                TopicToolType.SLEEP -> {
                    ToolInputField(
                        label = "年龄",
                        value = inputA.value,
                        placeholder = "例如 28",
                        onValueChange = { inputA.value = it }
                    )
                    Button(
                        enabled = true,
                        onClick = {
                            val ageValue = inputA.value.toIntOrNull()
                            if (ageValue == null || ageValue !in 1..120) {
                                error.value = "请输入有效年龄（1-120）"
                            } else {
                                // Branches are tried in order: ages 1 to 17 take the first range,
                                // 18 to 64 the second, and 65 to 120 the last.
                                val recommended = when {
                                    ageValue < 18 -> "8-10 小时"
                                    ageValue <= 64 -> "7-9 小时"
                                    else -> "7-8 小时"
                                }
                                saveAndComplete("建议睡眠时长：$recommended+")
                            }
                        },
                        colors = ButtonDefaults.buttonColors(containerColor = DesignTokens.Color.primary)
                    ) {
                        Text("完成")
                    }
                }
                TopicToolType.BMI -> {
                    ToolInputField(
                        label = "身高 (cm)",
                        value = inputA.value,
                        placeholder = "例如 170",
                        onValueChange = { inputA.value = it }
                    )
                    ToolInputField(
                        label = "体重 (kg)",
                        value = inputB.value,
                        placeholder = "例如 60",
                        onValueChange = { inputB.value = it }
                    )
                    Button(
                        enabled = true,
                        onClick = {
                            val heightCm = inputA.value.toFloatOrNull()
                            val weightKg = inputB.value.toFloatOrNull()
                            if (heightCm == null || heightCm <= 0f || weightKg == null || weightKg <= 0f) {
                                error.value = "请输入有效的身高和体重"
                            } else {
                                // Example: 170 cm and 60 kg give 1.7 m, and 60 / 2.89 is about
                                // 20.76, shown as 20.8 and placed in the second band because it is
                                // below 25.
                                val heightM = heightCm / 100f
                                val bmi = weightKg / (heightM * heightM)
                                val level = when {
                                    bmi < 18.5f -> "偏轻"
                                    bmi < 25f -> "标准"
                                    bmi < 30f -> "偏重"
                                    else -> "肥胖"
                                }
                                saveAndComplete("BMI: ${"%.1f".format(bmi)}（${level}）")
                            }
                        },
                        colors = ButtonDefaults.buttonColors(containerColor = DesignTokens.Color.primary)
                    ) {
                        Text("完成")
                    }
                }
            }

            // Shown under the tool's button until a later successful calculation clears it.
            if (error.value != null) {
                Text(
                    text = error.value.orEmpty(),
                    color = DesignTokens.Color.statusError,
                    fontSize = 12.sp
                )
            }

            // A result restored from the snapshot appears on first composition, and a blank result
            // hides the line.
            if (result.value.isNotBlank()) {
                Text(
                    text = result.value,
                    color = DesignTokens.Color.statusInfo,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
}

/**
 * Both buttons call the same action; only the filled one is disabled once the topic is done today.
 */
@Composable
private fun TopicActionRow(
    doneToday: Boolean,
    onActionClick: () -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        Button(
            modifier = Modifier.weight(1f),
            onClick = onActionClick,
            enabled = !doneToday,
            colors = ButtonDefaults.buttonColors(
                containerColor = if (doneToday) DesignTokens.Color.textTertiary else DesignTokens.Color.accent,
                disabledContainerColor = DesignTokens.Color.textTertiary
            )
        ) {
            Text(if (doneToday) "今日已完成" else "完成今日行动", color = Color.White)
        }
        OutlinedButton(
            modifier = Modifier.weight(1f),
            onClick = onActionClick
        ) {
            Text("去打卡")
        }
    }
}

/**
 * The whole row is clickable; the title takes the remaining width and is cut to one line with an
 * ellipsis.
 */
@Composable
private fun TopicArticleRow(item: ArticleItem, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .background(DesignTokens.Color.pageBackground, RoundedCornerShape(10.dp))
            .padding(horizontal = 10.dp, vertical = 9.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Box(
            modifier = Modifier
                .size(width = 4.dp, height = 16.dp)
                .background(DesignTokens.Color.accent, RoundedCornerShape(2.dp))
        )
        Text(
            text = item.title,
            modifier = Modifier
                .weight(1f)
                .padding(start = 8.dp),
            color = DesignTokens.Color.textPrimary,
            fontSize = 13.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        Text(
            text = "\u93cc\u30e7\u6e45",
            color = DesignTokens.Color.primary,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium
        )
    }
}

/**
 * Drops every character that is not a digit or '.', so signs and commas cannot be typed; text with
 * several dots still passes through and then fails parsing, which shows the tool's error. Example:
 * typing 1,7a0 leaves 170.
 */
@Composable
private fun ToolInputField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String
) {
    OutlinedTextField(
        modifier = Modifier.fillMaxWidth(),
        value = value,
        onValueChange = { next ->
            val filtered = next.filter { it.isDigit() || it == '.' }
            onValueChange(filtered)
        },
        label = { Text(label) },
        placeholder = { Text(placeholder) },
        singleLine = true
    )
}

/**
 * Trims surrounding whitespace, and an empty or blank type becomes TOPIC_DEFAULT. Example: "  "
 * gives the default topic.
 */
private fun normalizeTopic(raw: String): String {
    val text = raw.trim()
    return if (text.isBlank()) TOPIC_DEFAULT else text
}

/**
 * Checks run top to bottom and the first match wins, so a topic containing several of the
 * substrings gets the earliest tool; a topic matching none of them gets BMI.
 */
private fun resolveTopicTool(topic: String): TopicToolType {
    return when {
        topic.contains("运动", ignoreCase = true) -> TopicToolType.HEART_RATE
        topic.contains("\u690b?", ignoreCase = true) || topic.contains("\u9480\u30e5\u5407", ignoreCase = true) -> TopicToolType.WATER
        topic.contains("\u942b?", ignoreCase = true) -> TopicToolType.SLEEP
        else -> TopicToolType.BMI
    }
}

/**
 * Built from resolveTopicTool, so the intro always matches the tool that TopicToolSection shows
 * for the same topic.
 */
private fun topicIntro(topic: String): String {
    return when (resolveTopicTool(topic)) {
        TopicToolType.HEART_RATE -> "先算出适合你的目标心率，再按专题内容安排训练。"
        TopicToolType.WATER -> "先算今日饮水目标，再结合专题文章调整饮食结构。"
        TopicToolType.SLEEP -> "先确认睡眠建议时长，再通过专题内容优化作息。"
        TopicToolType.BMI -> "先做体重状态评估，再按专题文章执行行动计划。"
    }
}
