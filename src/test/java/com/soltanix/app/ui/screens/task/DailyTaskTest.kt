/*
 * Tests the daily task list and the screenshot-proof upload. `showList` hosts the list screen with
 * text-only webview and upload routes, so a test can check where a card's action navigates and
 * with which arguments. Download progress is driven by editing the Robolectric shadow of the
 * `DownloadManager` request the screen enqueues. The upload test composes its screen directly and
 * feeds the image picker's result through the activity shadow.
 */
package com.soltanix.app.ui.screens.task

import android.app.DownloadManager
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.material3.Text
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.soltanix.app.scrollListTo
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
class DailyTaskTest : ScreenTest() {

    /**
     * Back from the list pops the NavHost. The other two routes render only their pattern, so
     * `arg()` can read the arguments passed to them.
     */
    private fun showList() = compose.setContent {
        nav = rememberNavController()
        val manager = rememberNavigationManager(nav, rememberCoroutineScope())
        NavHost(nav, startDestination = "daily_task_list") {
            composable("daily_task_list") { DailyTaskListScreen(onBackClick = { nav.popBackStack() }, navigationManager = manager) }
            listOf("webview/{url}/{title}", "upload_screenshot/{taskName}?taskId={taskId}").forEach { route -> composable(route) { Text(route) } }
        }
    }


    @Test
    fun listPagesNearTheEndAndStopsAtTheLast() {
        showList()
        compose.waitForText("暖心任务1")
        compose.scrollListTo("暖心任务12")
        compose.scrollListTo("没有更多任务了")
        assertEquals(listOf("1", "2"), backend.server.log.filter { "daily_task_list" in it }.map { it.substringAfter("page=") })
    }

    @Test
    fun cardActionsStartPlayCopyDownloadAndUpload() {
        showList()
        compose.waitForText("暖心任务1")
        compose.onAllNodesWithText("复制链接").onFirst().performClick()
        val clip = (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("https://backend.example/app/task.html", clip.getItemAt(0).text.toString())

        compose.onAllNodesWithText("播放视频").onFirst().performClick()
        compose.onNodeWithContentDescription("关闭").performClick()
        compose.onNodeWithContentDescription("关闭").assertDoesNotExist()

        compose.onAllNodesWithText("下载视频").onFirst().performClick()
        compose.onNodeWithText("正在下载视频").assertExists()
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val request = shadowOf(shadowOf(manager).getRequest(0))
        assertEquals(backend.server.baseUrl + "/media/task.mp4", request.uri.toString())
        request.totalSize = 200
        request.bytesSoFar = 100
        request.status = DownloadManager.STATUS_RUNNING
        compose.waitFor { compose.onAllNodes(hasText("50%")).fetchSemanticsNodes().isNotEmpty() }
        request.status = DownloadManager.STATUS_SUCCESSFUL
        compose.waitFor { ShadowToast.getTextOfLatestToast() == "视频已保存到下载目录" }
        compose.onNodeWithText("正在下载视频").assertDoesNotExist()

        compose.onAllNodesWithText("开始任务").onFirst().performClick()
        compose.waitFor { arg("url") != null }
        assertEquals("https://backend.example/app/task.html", arg("url"))
        nav.popBackStack()
        compose.onAllNodesWithText("上传截图").onFirst().performClick()
        compose.waitFor { arg("taskName") != null }
        assertEquals("暖心任务1" to "1", arg("taskName") to arg("taskId"))
    }

    @Test
    fun proofIsCheckedThenUploadedAndRewarded() {
        backend.loginDemo(context)
        var back = false
        compose.setContent { UploadScreenshotScreen("暖心任务2", preselectedTaskId = 2, onNavigateBack = { back = true }) }
        compose.waitForText("暖心任务2（+7积分）")
        fun submitExpecting(toast: String) {
            compose.onNodeWithText("上传任务").performClick()
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
        }
        submitExpecting("请输入账号昵称")
        compose.onNodeWithText("账号昵称").performTextInput("小暖")
        submitExpecting("请输入完成说明")
        compose.onNodeWithText("完成说明").performTextInput("陪老人聊天半小时")
        submitExpecting("请上传截图")

        // The picker started by the click is answered with this file's URI. The button then
        // changes to the re-select label, and the proof is sent on the next submit.
        val image = File(context.cacheDir, "proof.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        compose.onNodeWithText("选择截图").performClick()
        val activity = (compose as AndroidComposeTestRule<*, *>).activity as ComponentActivity
        val started = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(started.intent, android.app.Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        compose.onNodeWithText("重新选择截图").assertExists()
        compose.onNodeWithText("上传任务").performScrollTo().performClick()
        compose.waitFor { back }
        // The server stores one proof, with `t_id` 2 and the nickname and description in `field_1`
        // and `field_2`, plus an uploaded file whose bytes are 1, 2, 3.
        val proof = backend.server.tasks.proofs.single()
        assertEquals(listOf(2, "小暖", "陪老人聊天半小时"), listOf(proof["t_id"], proof["field_1"], proof["field_2"]))
        assertTrue(backend.server.files.values.any { it.bytes.contentEquals(byteArrayOf(1, 2, 3)) })
        assertEquals("提交成功，积分已到账", ShadowToast.getTextOfLatestToast())
    }
}
