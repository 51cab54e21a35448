/*
 * Tests the sport article list's paging, its retry after a failed page, the topic calculators and
 * the sport main tab. Paging is observed through `pagesAsked`, which reads the `page` values of
 * `article_list.php` requests from the backend log in order. Two tests replace that route in
 * `backend.server.routes` to change page size or inject a failure. The "N 篇" label counts loaded
 * articles: it reads "10 篇" while page 2 has failed and "12 篇" once it loads.
 */
package com.soltanix.app.ui.screens.sport

import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.soltanix.app.ui.navigation.rememberNavigationManager
import com.soltanix.app.ui.screens.home.HomeToolStore
import com.soltanix.app.ui.screens.home.ZenGoodDeedType
import com.soltanix.app.ui.screens.home.ZenPracticeStore
import com.soltanix.app.ui.screens.main.SportMainScreen
import com.soltanix.app.ScreenTest
import com.soltanix.app.waitFor
import com.soltanix.app.waitForText
import com.soltanix.stub.backend.ApiError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SportScreenTest : ScreenTest() {

    /**
     * From each article-list request in the log, takes the text between `page=` and the next `&`,
     * e.g. "...page=2&size=10" gives "2".
     */
    private fun pagesAsked() = backend.server.log.filter { it.contains("article_list.php") }.map { it.substringAfter("page=").substringBefore('&') }


    /**
     * The first scrollable node is taken as the article list.
     */
    private fun list() = compose.onAllNodes(hasScrollAction()).onFirst()
    /**
     * Used twice by the retry test, so that scrolling back to this index brings the list's end
     * into view again.
     */
    private fun scrollToEnd() = list().performScrollToIndex(6)

    @Test
    fun pagesLoadNearTheEndAndStopAtTheLast() {
        compose.setContent { SportScreen() }
        compose.waitForText("12 篇")
        list().performScrollToNode(hasText("已显示全部内容"))
        list().performScrollToIndex(0)
        compose.onNodeWithText("12 篇").assertExists()
        compose.onAllNodesWithText("运动").onFirst().performClick()
        compose.onNodeWithText("2 篇").assertExists()
        compose.waitForIdle()
        assertEquals(listOf("1", "2"), pagesAsked())
    }

    @Test
    fun pagesThatLeaveTheEndInViewLoadTheNext() {
        backend.server.routes["/api/article_list.php"] = { req ->
            backend.server.page(backend.server.seed.list("articles"), req.page(), size = 1)
        }
        compose.setContent { SportScreen() }
        compose.waitFor { "3" in pagesAsked() }
    }

    @Test
    fun failedPageIsAskedForAgain() {
        val original = backend.server.routes.getValue("/api/article_list.php")
        var failures = 0
        backend.server.routes["/api/article_list.php"] = { req ->
            if (req.page() == 2 && failures++ == 0) throw ApiError(500, "服务繁忙") else original(req)
        }
        compose.setContent { SportScreen() }
        compose.waitForText("10 篇")
        scrollToEnd()
        compose.waitFor { failures >= 1 }
        list().performScrollToIndex(0)
        scrollToEnd()
        compose.waitFor { pagesAsked().size == 3 }
        list().performScrollToIndex(0)
        compose.waitForText("12 篇")
        assertEquals(listOf("1", "2", "2"), pagesAsked())
    }

    @Test
    fun topicToolsValidateComputeAndMarkDone() {
        compose.setContent { SportScreen() }
        compose.waitForText("12 篇")
        compose.onNodeWithText("运动分钟 (可选)").assertDoesNotExist()
        compose.onNodeWithText("年龄").performScrollTo().performTextInput("0")
        compose.onNodeWithText("运动强度 % (50-90)").performTextInput("95")
        compose.onNodeWithText("完成").performScrollTo().performClick()
        compose.onNodeWithText("请输入有效年龄（1-120）").assertExists()
        compose.onNodeWithText("年龄").performTextReplacement("30")
        compose.onNodeWithText("完成").performScrollTo().performClick()
        compose.onNodeWithText("请输入运动强度（50-90）").assertExists()
        compose.onNodeWithText("运动强度 % (50-90)").performTextReplacement("70")
        compose.onNodeWithText("完成").performScrollTo().performClick()
        compose.onNodeWithText("最大心率 190，目标心率 133 次/分").assertExists()
        assertTrue(FeaturedTopicStore.isTopicDoneToday(context, "运动"))
        list().performScrollToIndex(0)
        compose.onNodeWithText("1 个").assertExists()

        compose.onNodeWithText("饮食").performClick()
        // At 170 cm, BMI = weight / 1.7² = weight / 2.89. That gives 50→17.3, 60→20.8, 80→27.7 and
        // 90→31.1, and each value lands in a different band label.
        val bands = listOf("50" to "BMI: 17.3（偏轻）", "60" to "BMI: 20.8（标准）", "80" to "BMI: 27.7（偏重）", "90" to "BMI: 31.1（肥胖）")
        compose.onNodeWithText("身高 (cm)").performScrollTo().performTextInput("170")
        bands.forEach { (weight, shown) ->
            compose.onNodeWithText("体重 (kg)").performTextReplacement(weight)
            compose.onNodeWithText("完成").performScrollTo().performClick()
            compose.onNodeWithText(shown).assertExists()
        }
    }

    @Test
    fun tabShowsRecordsAndOpensAnArticleThatCountsAsRead() {
        ZenPracticeStore.addGoodDeedEntry(context, ZenGoodDeedType.FAMILY, "陪爸爸散步")
        compose.setContent {
            val nav = rememberNavController()
            val manager = rememberNavigationManager(nav, rememberCoroutineScope())
            NavHost(nav, startDestination = "sport_main") { composable("sport_main") { SportMainScreen(nav, manager) } }
        }
        compose.onNodeWithText("陪爸爸散步", substring = true).assertExists()
        compose.waitForText("12 篇")
        list().performScrollToNode(hasText("运动小贴士1"))
        compose.onNodeWithText("运动小贴士1").performSemanticsAction(SemanticsActions.OnClick)
        compose.onNodeWithText("运动的第1条建议：每天坚持一点点。", substring = true).assertExists()
        compose.waitFor { "GET /media/cover.png" in backend.server.log }
        assertEquals(1, HomeToolStore.getReadArticleCountToday(context))
        compose.onNodeWithContentDescription("返回").performClick()
        compose.onNodeWithText("最近暖心记录").assertExists()
    }
}
