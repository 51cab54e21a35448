/*
 * Robolectric end-to-end tests that launch MainActivity beside the backend rule and drive the UI
 * through Compose test finders. Each test starts at the privacy consent screen, so it either
 * agrees first or tests declining. Tests that need a session call backend.loginDemo and seed data
 * before consent. Together they check consent, tab switching, password login, a message round trip
 * and profile routes that carry their arguments.
 */
package com.soltanix.app

import android.content.Context
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.soltanix.app.utils.NetworkUtils
import com.soltanix.app.utils.PrivacyPolicyManager
import com.soltanix.app.utils.UserManager
import com.soltanix.app.utils.constants.ApiConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule
    val backend = BackendRule()

    /**
     * Dispatchers.Main is passed as the effect context for the composition.
     */
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>(Dispatchers.Main)
    private val context: Context = ApplicationProvider.getApplicationContext()


    /**
     * Clicks the consent button the activity shows first. Every test except the declining one
     * calls it before touching the app.
     */
    private fun agree() = compose.onNodeWithText("同意并继续").performClick()

    @Test
    fun consentFirstThenTheMainScreenAndATabSwitch() {
        compose.onNodeWithText("隐私政策").assertExists()
        agree()
        // Agreeing must also be stored, not only dismiss the dialog.
        assertTrue(PrivacyPolicyManager.hasUserAgreedToPrivacyPolicy(context))
        compose.onNodeWithText("关心家人").assertExists()
        compose.onNodeWithText("暖心记录").performClick()
        compose.waitForText("最近暖心记录")
        compose.waitForText("精选专题 · 工具 + 内容")
    }

    @Test
    fun decliningTheConsentClosesTheApp() {
        compose.onNodeWithText("不同意").performClick()
        // Declining should finish the activity rather than leave it open.
        assertTrue(compose.activity.isFinishing)
    }

    @Test
    fun aLoggedOutUserLogsInAndGoesOnToTheGatedTab() {
        agree()
        compose.onNodeWithText("我的").performClick()
        compose.onNodeWithText("密码登录").performClick()
        compose.onNodeWithText("输入账号").performTextInput("demo")
        compose.onNodeWithText("输入密码").performTextInput("demo123")
        // onNode demands exactly one toggleable node, so the login form must show a single toggle,
        // which is switched on before logging in.
        compose.onNode(isToggleable()).performClick()
        compose.onNodeWithText("登录").performClick()
        compose.waitForText("暖心用户")
        assertTrue(UserManager.isLoggedIn(context))
        // The number may appear in several nodes, so only the first match is checked.
        compose.onAllNodes(hasText("13800000001")).onFirst().assertExists()
    }

    @Test
    fun aMessageWithSpacesTravelsIntactToItsDetail() {
        backend.loginDemo(context)
        runBlocking {
            // Posted straight through NetworkUtils with no files, so the text with its spaces and
            // slash reaches the backend exactly as written before any screen shows it.
            NetworkUtils.uploadFileWithAuth(context, ApiConfig.CustomerService.SUBMIT_FORM, mapOf("problem" to "签到 页面 打不开 / 闪退"), emptyMap())
        }
        agree()
        compose.onNodeWithText("我的").performClick()
        compose.onNodeWithText("联系我们").performScrollTo().performClick()
        compose.onNodeWithText("我的留言").performClick()
        compose.waitForText("签到 页面 打不开 / 闪退")
        compose.onNodeWithText("签到 页面 打不开 / 闪退").performClick()
        compose.waitForText("留言详情")
        compose.onNodeWithText("签到 页面 打不开 / 闪退").assertExists()
    }

    @Test
    fun profileMenuLeadsToTasksAndHelpApplicationsWithTheirRouteArguments() {
        backend.loginDemo(context)
        // Seeds one application with status "new". The list should label it month then real name,
        // and the detail should show the status as 待审核.
        backend.server.poverty.applications.add(
            mutableMapOf("id" to 1, "user_id" to 1, "status" to "new", "realname" to "赵六", "monthly" to "202612", "createtime" to 1765000000L)
        )
        agree()
        compose.onNodeWithText("我的").performClick()
        compose.onNodeWithText("每日任务").performScrollTo().performClick()
        compose.waitForText("暖心任务1")
        compose.onAllNodes(hasText("上传截图")).onFirst().performScrollTo().performClick()
        compose.waitForText("暖心任务1（+6积分）")
        // Two back presses leave the upload screen and then the task list, returning to the
        // profile menu.
        compose.activity.onBackPressedDispatcher.onBackPressed()
        compose.activity.onBackPressedDispatcher.onBackPressed()
        compose.onNodeWithText("帮扶申请").performScrollTo().performClick()
        compose.onNodeWithText("申请记录").performScrollTo().performClick()
        compose.waitForText("202612 赵六")
        compose.onNodeWithText("202612 赵六").performClick()
        compose.waitForText("状态：待审核")
    }
}
