/*
 * Drives each home section (warm-heart records, health goals, quick tools, zen practice,
 * medication) by visible labels, then reads the local stores to check what was saved. There is no
 * backend here, only the compose rule, and results land in stores such as ZenPracticeStore,
 * HomeToolStore and MedicationStore on the application context. show() hosts HomeScreen beside the
 * add-medication route, as the app's NavHost does, and can first open a section tab by its label.
 */
package com.soltanix.app.ui.screens.home

import android.content.Context
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import com.soltanix.app.appComposeRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    @get:Rule
    val compose = appComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var nav: NavHostController

    /** The home tab and the medication route, joined as the app's NavHost joins them. */
    private fun show(section: String? = null) {
        compose.setContent {
            nav = rememberNavController()
            NavHost(nav, startDestination = "main") {
                composable("main") { HomeScreen(nav) }
                composable("add_medication_plan") { AddMedicationPlanScreen(nav) }
            }
        }
        // A null section leaves the default tab open.
        section?.let { compose.onNodeWithText(it).performClick() }
    }

    /**
     * Scrolls the node into view before it is asserted or clicked, for targets further down the
     * page.
     */
    private fun text(value: String) = compose.onNodeWithText(value).performScrollTo()

    @Test
    fun warmHeartRecordKeepsNoteAndMood() {
        show()
        compose.onNodeWithText("关心家人").performClick()
        text("给家人打个电话").performClick()
        // Seventy characters are typed (7 × 10), and the stored note has 50, so the note is cut to
        // 50 characters.
        compose.onNodeWithText("多写一句也可以").performTextReplacement("给妈妈打了电话".repeat(10))
        compose.onNodeWithText("有点紧张").performClick()
        compose.onNodeWithText("保存到今天").performClick()
        compose.onNodeWithText("今天已记 1 件").assertExists()
        val entry = ZenPracticeStore.getGoodDeedEntries(context).single()
        assertEquals(50, entry.note!!.length)
        assertEquals(ZenGoodDeedType.FAMILY, entry.type)
        assertEquals(ZenMood.TENSE, ZenPracticeStore.getMood(context))
    }

    @Test
    fun waterGoalCupAndTypedAmount() {
        show("健康")
        text("设置饮水目标").performClick()
        compose.onNodeWithText("体重（kg）").performTextInput("60")
        compose.onNodeWithText("运动（分钟）").performTextInput("30")
        compose.onNodeWithText("保存").performClick()
        // 60 kg and 30 minutes of exercise give a 2100 ml goal, matching HomeStoresTest.
        text("已喝 0 / 2100 ml").assertExists()
        text("+一杯水").performClick()
        text("录入今日饮水").performClick()
        // The total ends at 550, which is one cup plus 300, so the empty save and the 0 entry
        // added nothing; each refusal keeps the dialog open.
        compose.onNodeWithText("保存").performClick()
        compose.onNodeWithText("饮水量（ml）").performTextInput("0")
        compose.onNodeWithText("保存").performClick()
        compose.onNodeWithText("饮水量（ml）").performTextReplacement("300")
        compose.onNodeWithText("保存").performClick()
        text("已喝 550 / 2100 ml").assertExists()
    }

    @Test
    fun sleepGoalFromAgeAndLastNight() {
        show("健康")
        text("设置睡眠目标").performClick()
        compose.onNodeWithText("年龄").performTextInput("30")
        compose.onNodeWithText("保存").performClick()
        // Age 30 falls in the 7–9 hour band, which HomeStoresTest shows running from 18 to 64.
        text("目标 7-9 小时（30 岁）").assertExists()
        text("记录昨晚睡眠").performClick()
        compose.onNodeWithText("睡眠时长（小时）").performTextInput("0")
        compose.onNodeWithText("保存").performClick()
        // A zero duration was refused and the dialog stayed open, so the same field now takes 7.5.
        compose.onNodeWithText("睡眠时长（小时）").performTextReplacement("7.5")
        compose.onNodeWithText("保存").performClick()
        text("昨晚睡了 7.5 小时").assertExists()
    }

    @Test
    fun quickToolComputesSavesAndMarksTheTodayPlan() {
        show("健康")
        compose.onNodeWithText("BMI计算").performClick()
        // Zero height is refused with an inline message and nothing is saved.
        compose.onNodeWithText("身高（cm）").performTextInput("0")
        compose.onNodeWithText("体重（kg）").performTextInput("65")
        compose.onNodeWithText("计算并保存").performClick()
        compose.onNodeWithText("请输入有效的身高和体重").assertExists()
        compose.onNodeWithText("身高（cm）").performTextReplacement("170")
        compose.onNodeWithText("计算并保存").performClick()
        // 65 / 1.7² ≈ 22.49, which is shown rounded to 22.5.
        compose.onNodeWithText("BMI 22.5，正常").assertExists()
        assertEquals(setOf(HomeToolType.BMI), HomeToolStore.getCompletedToolsToday(context))
        assertEquals("BMI 22.5，正常", HomeToolStore.getToolSnapshot(context, HomeToolType.BMI).resultText)
        assertEquals(HomeToolType.BMI, HomeToolStore.getLastTool(context))
        // The summary counts today's completed tools out of 4, and BMI makes that 1.
        compose.onNodeWithText("签到 0 次 · 工具 1/4 · 阅读 0 篇").assertExists()
    }

    @Test
    fun zenMoodGoodDeedPracticesAndMeditation() {
        show("禅修")
        compose.onNodeWithText(ZenQuoteProvider.todayQuote.text).assertExists()
        compose.onNodeWithText("记录心情").performClick()
        compose.onNodeWithText("放松").performClick()
        compose.onNodeWithText("保存").performClick()
        compose.onNodeWithText("放松").assertExists()
        compose.onNodeWithText("记录善行").performClick()
        compose.onNodeWithText("帮助他人").performClick()
        compose.onNodeWithText("备注（选填）").performTextInput("  ")
        compose.onNodeWithText("保存").performClick()
        text("今日善行 1 件").assertExists()
        // A whitespace-only note is stored as null.
        assertEquals(null, ZenPracticeStore.getGoodDeedEntries(context).single().note)
        text("10分钟").performClick()
        text("今日冥想 10 分钟").assertExists()
        // Meditation was already recorded by the 10-minute tap, so ticking the first toggle leaves
        // both meditation and breathing marked as done.
        compose.onAllNodes(isToggleable())[0].performScrollTo().performClick()
        assertEquals(setOf(ZenPracticeType.MEDITATION, ZenPracticeType.BREATHING), ZenPracticeStore.getCompletedPractices(context))
    }

    @Test
    fun medicationPlanAddedTakenAndDeleted() {
        show("用药")
        text("添加用药方案").performClick()
        compose.onNodeWithText("药品名称").performTextInput("阿司匹林")
        compose.onNodeWithText("剂量").performTextInput("1")
        // 25:00 fails the time check, and no time slot is added.
        compose.onNodeWithText("时间（如 08:00）").performTextInput("25:00")
        text("添加用药时间").performClick()
        assertEquals("请输入正确的时间，如 08:00", ShadowToast.getTextOfLatestToast())
        compose.onNodeWithText("时间（如 08:00）").performTextReplacement("08:00")
        text("保存").performClick()
        // Saving puts medication_need_refresh into the home entry's saved state and pops back, so
        // the list reloads.
        assertTrue(nav.currentBackStackEntry!!.savedStateHandle.get<Boolean>("medication_need_refresh")!!)
        // The dose typed as 1 is shown as 1.0, with 片 and 口服 filled in without any input.
        text("08:00 阿司匹林 1.0片 口服").assertExists()
        text("已服用").performClick()
        assertEquals(MedicationStatus.TAKEN, MedicationStore.getTodayTasks(context).single().status)
        text("删除").performClick()
        assertTrue(MedicationStore.getPlans(context).isEmpty())
    }
}
