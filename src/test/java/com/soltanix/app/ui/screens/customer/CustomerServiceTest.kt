/*
 * Tests the contact page, message list, message detail and submission form, plus the FAQ list,
 * against the backend rule's server. show() builds a NavHost with the real list and detail screens
 * and a text placeholder for the form; the detail route decodes its message from a JSON argument.
 * submit() seeds messages through NetworkUtils.uploadFileWithAuth, and tests then edit them in the
 * server's customer store to add media, replies or another owner. Paging is checked by counting
 * list requests in the server log.
 */
package com.soltanix.app.ui.screens.customer

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.VideoView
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
import androidx.compose.ui.test.performTextReplacement
import androidx.core.view.children
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.google.gson.Gson
import com.soltanix.app.scrollListTo
import com.soltanix.app.data.model.CustomerMessage
import com.soltanix.app.ui.navigation.rememberNavigationManager
import com.soltanix.app.ui.screens.question.QuestionListScreen
import com.soltanix.app.utils.NetworkUtils
import com.soltanix.app.utils.constants.ApiConfig
import com.soltanix.app.ScreenTest
import com.soltanix.app.waitFor
import com.soltanix.app.waitForText
import com.soltanix.stub.backend.ApiError
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CustomerServiceTest : ScreenTest() {

    /**
     * start chooses the first screen; nav is assigned during composition, so route() needs show()
     * to have run.
     */
    private fun show(start: String) = compose.setContent {
        nav = rememberNavController()
        val manager = rememberNavigationManager(nav, rememberCoroutineScope())
        NavHost(nav, startDestination = start) {
            composable("contact_us") { ContactUsScreen(nav, manager) }
            composable("customer_message_list") { CustomerMessageListScreen(nav, manager) }
            composable("customer_message_detail/{messageData}") { entry ->
                CustomerMessageDetailScreen(nav, Gson().fromJson(entry.arguments!!.getString("messageData"), CustomerMessage::class.java))
            }
            composable("customer_service_form?problem={problem}") { Text("form") }
        }
    }

    /**
     * runBlocking finishes each submission before the next begins, so the server receives them in
     * call order.
     */
    private fun submit(problem: String) = runBlocking {
        NetworkUtils.uploadFileWithAuth(context, ApiConfig.CustomerService.SUBMIT_FORM, mapOf("problem" to problem), emptyMap())
    }

    @Test
    fun contactUsLeadsToTheFormAndMyMessages() {
        backend.loginDemo(context)
        show("contact_us")
        compose.onNodeWithText("提交问题").performClick()
        compose.waitFor { route() == "customer_service_form?problem={problem}" }
        nav.popBackStack()
        compose.onNodeWithText("我的留言").performClick()
        compose.waitFor { route() == "customer_message_list" }
    }

    @Test
    fun problemIsRequiredThenSentWithItsImage() {
        backend.loginDemo(context)
        // Becomes true when home is shown again as the bottom of the stack, which is how the form
        // closing after success is observed.
        var left = false
        compose.setContent {
            val nav = rememberNavController()
            NavHost(nav, "home") {
                composable("home") { Text("home") }
                composable("form") { CustomerServiceFormScreen(nav, initialProblem = "申请注销账号") }
            }
            // Navigating from an effect leaves home beneath the form, so the form has a
            // destination to pop back to.
            androidx.compose.runtime.LaunchedEffect(Unit) { nav.navigate("form") }
            nav.addOnDestinationChangedListener { _, d, _ -> if (d.route == "home" && nav.previousBackStackEntry == null) left = true }
        }
        compose.onNodeWithText("申请注销账号").assertExists()
        // A blank-only description is refused on the client with a toast, so no wait is needed
        // before the assert.
        compose.onNodeWithText("问题描述").performTextReplacement(" ")
        compose.onNodeWithText("提交").performClick()
        assertEquals("请填写问题描述", ShadowToast.getTextOfLatestToast())

        compose.onNodeWithText("问题描述").performTextReplacement("签到积分没有到账")
        compose.onNodeWithText("添加图片").performClick()
        // The activity behind the compose rule is needed to answer the picker that 添加图片 started.
        val activity = (compose as AndroidComposeTestRule<*, *>).activity as ComponentActivity
        val image = File(context.cacheDir, "problem.png").apply { writeBytes(byteArrayOf(7, 7, 7)) }
        // Answers the picker's started intent with RESULT_OK and a file Uri, as a gallery would.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        compose.onNodeWithText("已选图片").assertExists()
        compose.onNodeWithText("提交").performClick()
        compose.waitFor { ShadowToast.getTextOfLatestToast() == "提交成功，客服会尽快回复" }
        compose.waitFor { left }
        val stored = backend.server.customer.messages.single()
        assertEquals("签到积分没有到账", stored["problem"])
        // The three bytes written above are in the server's file store, so the image was sent with
        // the form.
        assertTrue(backend.server.files.values.any { it.bytes.contentEquals(byteArrayOf(7, 7, 7)) })
    }

    @Test
    fun myMessagesPageNewestFirstAndOpenTheirDetail() {
        backend.loginDemo(context)
        (1..12).forEach { submit("问题$it") }
        show("customer_message_list")
        // Newest first: the last submission appears once the first page arrives.
        compose.waitForText("问题12")
        // Scrolling to the end-of-list text pulls in the second page; exactly two logged list
        // requests mean no further page was asked for.
        compose.scrollListTo("没有更多了")
        assertEquals(2, backend.server.log.count { "customer_message_list" in it })
        // 问题1 was submitted first, so it is the last item in the list.
        compose.scrollListTo("问题1")
        compose.onNodeWithText("问题1").performClick()
        compose.waitFor { route() == "customer_message_detail/{messageData}" }
        compose.onNodeWithText("问题1").assertExists()
        // With no answer, the detail shows the waiting text in place of a reply.
        compose.onNodeWithText("客服暂未回复，请耐心等待。").assertExists()
    }

    @Test
    fun detailMarksResolvedOnlyForItsOwnerAndOpensMedia() {
        backend.loginDemo(context)
        submit("视频无法播放")
        // Media paths are added to the stored message after submission, so the detail has an image
        // and a video to open.
        backend.server.customer.messages.single()["video"] = "/media/task.mp4"
        backend.server.customer.messages.single()["image"] = "/media/cover.png"
        backend.server.customer.answer(1, "请更新到最新版本")
        show("customer_message_list")
        compose.waitForText("视频无法播放")
        compose.onNodeWithText("视频无法播放").performClick()
        compose.waitFor { route() == "customer_message_detail/{messageData}" }
        compose.onNodeWithText("请更新到最新版本").assertExists()
        compose.onNodeWithContentDescription("问题图片").performClick()
        compose.onNodeWithContentDescription("查看大图").performClick()
        // Tapping the full-size image closes it again.
        compose.onNodeWithContentDescription("查看大图").assertDoesNotExist()
        compose.onNodeWithText("播放视频").performClick()
        compose.onNodeWithContentDescription("关闭").performClick()
        compose.onNodeWithText("已解决").performScrollTo().performClick()
        // The resolved mark reaches the server, where is_overcome becomes 1, before the status
        // text is checked.
        compose.waitFor { backend.server.customer.messages.single()["is_overcome"] == 1 }
        compose.waitForText("当前状态：已解决")

        // Giving the message another owner on the server makes the next change come from a
        // non-owner; it is refused and is_overcome stays 1.
        backend.server.customer.messages.single()["user_id"] = 2
        compose.onNodeWithText("未解决").performScrollTo().performClick()
        compose.waitFor { ShadowToast.getTextOfLatestToast() == "无权修改该留言" }
        assertEquals(1, backend.server.customer.messages.single()["is_overcome"])
    }

    /**
     * Depth-first search of a view tree for its first VideoView, returning null if there is none.
     */
    private fun View.videoView(): VideoView? =
        this as? VideoView ?: (this as? ViewGroup)?.children?.firstNotNullOfOrNull { it.videoView() }

    /**
     * The w400dp-h860dp qualifier gives a tall window; paging must still reach item 12 with
     * exactly two question_list requests.
     */
    @Test
    @Config(qualifiers = "w400dp-h860dp")
    fun faqPagesToTheLastOnATallScreenAndPlaysItsVideo() {
        compose.setContent { QuestionListScreen(onNavigateBack = {}) }
        compose.waitForText("常见问题1：如何使用暖心居？")
        compose.scrollListTo("常见问题12：如何使用暖心居？")
        assertEquals(2, backend.server.log.count { "question_list" in it })
        compose.onAllNodesWithText("提问").onFirst().performClick()
        compose.onNodeWithContentDescription("关闭").assertExists()
        // The video plays in a dialog outside the compose tree, so its VideoView is reached
        // through the latest dialog's window.
        val video = ShadowDialog.getLatestDialog().window!!.decorView.videoView()!!
        // The player gets the server's base URL joined to the relative media path.
        assertEquals(backend.server.baseUrl + "/media/task.mp4", shadowOf(video).videoURIString)
    }

    @Test
    fun faqShowsTheFailureOfItsLoad() {
        // The replaced handler fails every FAQ request with status 500; the screen shows the
        // status code, not the server's message.
        backend.server.routes["/api/question_list.php"] = { throw ApiError(500, "服务繁忙") }
        compose.setContent { QuestionListScreen(onNavigateBack = {}) }
        compose.waitForText("网络请求失败: 500")
    }
}
