/*
 * Drives the poverty-assistance screens (plan, application form, my-applications list, detail and
 * public list) under Robolectric against the test backend. Each test seeds or logs in through
 * `backend` if it needs to, then calls `show` with a start route. It acts on nodes by their
 * visible text and checks the outcome in three places: the toast shadow, the current route, and
 * the server's stored applications or request log. `compose`, `nav`, `context` and `route()` come
 * from `ScreenTest`, and `show` must assign `nav` before any test reads the back stack.
 */
package com.soltanix.app.ui.screens.poverty

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.material3.Text
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.google.gson.Gson
import com.soltanix.app.scrollListTo
import com.soltanix.app.data.model.PovertyApplication
import com.soltanix.app.ui.navigation.rememberNavigationManager
import com.soltanix.app.ScreenTest
import com.soltanix.app.waitFor
import com.soltanix.app.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PovertyTest : ScreenTest() {
    /**
     * Set only by the form's `onNavigateToList` callback. The form test waits on this flag rather
     * than on a route, because the form reports success through the callback.
     */
    private var wentToList = false

    /**
     * Builds one NavHost with every poverty route, starting at `start`, so a test can begin
     * mid-flow or navigate between the real screens. The login route renders a bare text, so tests
     * only check that it was reached and with which arguments.
     */
    private fun show(start: String) = compose.setContent {
        nav = rememberNavController()
        val manager = rememberNavigationManager(nav, rememberCoroutineScope())
        NavHost(nav, startDestination = start) {
            composable("poverty_plan") { PovertyPlanScreen(nav, manager) }
            composable("poverty_application_form") { PovertyApplicationFormScreen(nav, manager, onNavigateToList = { wentToList = true }) }
            composable("poverty_application_list") { PovertyApplicationListScreen(nav, manager) }
            // The detail screen gets its application as Gson JSON in the `appData` path argument.
            // A missing argument throws here through `!!`.
            composable("poverty_application_detail/{appData}") { entry ->
                PovertyApplicationDetailScreen(Gson().fromJson(entry.arguments!!.getString("appData"), PovertyApplication::class.java))
            }
            composable("poverty_public/{yearMonth}") { entry -> PovertyPublicScreen(nav, entry.arguments!!.getString("yearMonth")!!) }
            composable("mobile_login?returnTo={returnTo}") { Text("login") }
        }
    }

    /**
     * Finds an input by its label and scrolls to it first, because the form is longer than the
     * screen and text actions need the node laid out in view.
     */
    private fun field(label: String) = compose.onNodeWithText(label).performScrollTo()
    /**
     * Submission can finish asynchronously, so this polls until the latest toast equals `toast`
     * exactly. A stale toast with the same text from an earlier step would also satisfy it.
     */
    private fun submitExpecting(toast: String) {
        compose.onNodeWithText("确认提交").performScrollTo().performClick()
        compose.waitFor { ShadowToast.getTextOfLatestToast() == toast }
    }

    /**
     * Clicking the add button starts an activity for result. This answers that pending request
     * with RESULT_OK and a file URI for a fresh temp PNG holding `bytes`, so each call adds a
     * distinct document. The cast assumes the rule from `ScreenTest` is an
     * `AndroidComposeTestRule`.
     */
    private fun pickDocument(bytes: ByteArray) {
        compose.onNodeWithText("+ 添加").performScrollTo().performClick()
        val activity = (compose as AndroidComposeTestRule<*, *>).activity as ComponentActivity
        val file = File.createTempFile("proof", ".png", context.cacheDir).apply { writeBytes(bytes) }
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    @Test
    fun planShowsTheConfigAndGatesApplyingOnLogin() {
        show("poverty_plan")
        compose.waitForText("本月帮扶申请开放中，审核通过后按月发放补助。", substring = true)
        // The plan's cover image is requested from the test backend, which records it in its log.
        compose.waitFor { "GET /media/cover.png" in backend.server.log }
        compose.onNodeWithText("立即申请").performScrollTo().performClick()
        compose.waitFor { route() == "mobile_login?returnTo={returnTo}" }
        assertEquals("poverty_application_form", nav.currentBackStackEntry!!.arguments!!.getString("returnTo"))
        nav.popBackStack()
        compose.onNodeWithText("查看 202611 名单").performScrollTo().performClick()
        compose.waitFor { route() == "poverty_public/{yearMonth}" }
        compose.waitForText("张**", substring = true)
        compose.onNodeWithText("李** 东区").assertExists()
        compose.onNodeWithText("已打款").assertExists()
    }

    @Test
    fun formValidatesThenSendsTheApplicationWithItsDocuments() {
        backend.loginDemo(context)
        show("poverty_application_form")
        field("真实姓名 *").performTextReplacement("")
        submitExpecting("请完整填写真实姓名、手机号和申请月份")
        field("真实姓名 *").performTextReplacement("赵六")
        field("手机号 *").performTextReplacement("1380000000")
        submitExpecting("请完整填写真实姓名、手机号和申请月份")
        field("手机号 *").performTextReplacement("13800000001")
        field("申请月份 *").performTextReplacement("20261")
        submitExpecting("请完整填写真实姓名、手机号和申请月份")
        field("申请月份 *").performTextReplacement("202612")
        submitExpecting("请至少上传一份证明材料")

        // Five one-byte files, holding bytes 0 to 4. After the fifth the add button must be gone,
        // so the form accepts at most five documents.
        repeat(5) { pickDocument(byteArrayOf(it.toByte())) }
        compose.onNodeWithText("+ 添加").assertDoesNotExist()
        submitExpecting("申请已提交，请等待审核")
        compose.waitFor { wentToList }
        // The submitted application is the last one the server stored. Its fields arrive as
        // `realname`, `mobile` and `monthly`, together with five document entries.
        val app = backend.server.poverty.applications.last()
        assertEquals(listOf("赵六", "13800000001", "202612"), listOf(app["realname"], app["mobile"], app["monthly"]))
        assertEquals(5, (app["documents"] as List<*>).size)
    }

    @Test
    fun myApplicationsPageAndOpenTheirDetail() {
        backend.loginDemo(context)
        repeat(12) { i ->
            backend.server.poverty.applications.add(
                mutableMapOf("id" to i + 1, "user_id" to 1, "status" to if (i == 0) "unpassed" else "new", "instr" to "材料不全",
                    "realname" to "申请$i", "monthly" to "2026%02d".format(i % 12 + 1), "payment_money" to "", "payment_time" to "",
                    "createtime" to 1765000000L, "documents" to listOf("/media/cover.png", "/media/task.mp4"))
            )
        }
        show("poverty_application_list")
        compose.waitForText("202612 申请11", substring = true)
        compose.scrollListTo("202601 申请0")
        // Reaching the oldest entry must have taken exactly two `poverty_list` requests: the first
        // page did not hold all 12, and the second page did.
        assertEquals(2, backend.server.log.count { "poverty_list" in it })
        compose.onNodeWithText("202601 申请0").performClick()
        compose.waitFor { route() == "poverty_application_detail/{appData}" }
        // The unpassed status and its `instr` reason show on the detail screen, and the proof
        // section can be scrolled to.
        compose.onNodeWithText("状态：未通过").assertExists()
        compose.onNodeWithText("材料不全", substring = true).assertExists()
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("证明资料"))
    }

    @Test
    fun anEmptyPublicMonthSaysSo() {
        show("poverty_plan")
        nav.navigate("poverty_public/202612")
        compose.waitForText("本月暂无公示名单", substring = true)
        assertTrue(backend.server.log.any { "year_month=202612" in it })
    }
}
