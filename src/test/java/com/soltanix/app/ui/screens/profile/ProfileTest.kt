/*
 * Exercises the profile area under Robolectric: profile, personal settings, settings, phone
 * binding, invite tree and score history. Each test mutates the test backend's users, sessions,
 * captchas or scores and asserts both on-screen text and the resulting server and `UserManager`
 * state. `show` starts a NavHost at a given route. `BindPhoneScreen` is instead composed on its
 * own with a back callback.
 */
package com.soltanix.app.ui.screens.profile

import androidx.compose.material3.Text
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.soltanix.app.scrollListTo
import com.soltanix.app.ui.navigation.rememberNavigationManager
import com.soltanix.app.utils.UserManager
import com.soltanix.app.utils.constants.ApiConfig
import com.soltanix.app.ScreenTest
import com.soltanix.app.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ProfileTest : ScreenTest() {
    /**
     * A getter, so every read fetches the server's current demo user and sees edits made during
     * the test.
     */
    private val demo get() = backend.server.users.first { it.username == "demo" }

    /** The profile's own screens on a NavHost; the routes they leave for show their name. */
    private fun show(start: String) = compose.setContent {
        nav = rememberNavController()
        val manager = rememberNavigationManager(nav, rememberCoroutineScope())
        NavHost(nav, startDestination = start) {
            composable("profile") { ProfileScreen(nav, manager) }
            composable("personal_settings") { PersonalSettingsScreen(nav, manager) }
            composable("settings") { SettingsScreen(nav, manager) }
            composable("invite_tree") { InviteTreeScreen(nav, manager) }
            composable("score_total_list") { ScoreTotalListScreen(nav) }
            composable("edit_nickname/{source}") { EditNicknameScreen(nav) }
            composable("edit_avatar/{source}") { EditAvatarScreen(nav) }
            // The bind-email screen receives an empty string whatever the `emailData` argument is.
            composable("bind_email/{emailData}") { BindEmailScreen(nav, "") }
            listOf("main", "mobile_login?returnTo={returnTo}", "customer_service_form?problem={problem}", "webview/{url}/{title}", "bind_phone/{phoneData}")
                .forEach { route -> composable(route) { Text(route) } }
        }
    }

    /**
     * Polls because toasts raised after a network call arrive later. The direct `ShadowToast`
     * asserts elsewhere are used for input checks whose toast already appears by the time
     * `performClick` returns.
     */
    private fun waitForToast(text: String) = compose.waitFor { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun profileShowsTheSessionAndEditsNicknameAndAvatar() {
        backend.loginDemo(context)
        show("profile")
        // The phone number can appear in more than one node, so only the first match is checked.
        compose.onAllNodesWithText("13800000001").onFirst().assertExists()
        compose.onAllNodesWithText("暖心用户").onFirst().performClick()
        compose.onNodeWithText("昵称").performTextReplacement("  ")
        compose.onNodeWithText("保存").performClick()
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast())
        compose.onNodeWithText("昵称").performTextReplacement("阿暖")
        compose.onNodeWithText("保存").performClick()
        compose.waitFor { route() == "profile" }
        compose.onAllNodesWithText("阿暖").onFirst().assertExists()
        assertEquals("阿暖", demo.nickname)

        compose.onNodeWithText("头像").performClick()
        compose.onNodeWithContentDescription("avatar_5").performClick()
        compose.onNodeWithText("保存").performClick()
        compose.waitFor { route() == "profile" }
        assertEquals("avatar_5", UserManager.getAvatarUrl(context))
        assertEquals("avatar_5", demo.avatar)
    }

    @Test
    fun unbindNeedsTheCaptchaAndSmsAndSubmitsTheBoundPhone() {
        backend.loginDemo(context)
        var back = false
        compose.setContent { BindPhoneScreen(onNavigateBack = { back = true }) }
        compose.waitFor { backend.server.profile.captchas.isNotEmpty() }
        compose.onNodeWithText("换绑").performClick()
        compose.onNodeWithText("手机号").performTextReplacement("13911112222")
        compose.onNodeWithText("解绑").performClick()
        // A wrong captcha answer must block sending the SMS.
        compose.onNodeWithText("图形验证码").performTextInput("0000")
        compose.onNodeWithText("获取验证码").performClick()
        waitForToast("图形验证码错误")

        // Tapping the captcha image reloads it. Waiting for exactly one stored captcha means the
        // server then holds one entry, whose answer is read back on the next line.
        compose.onNodeWithContentDescription("验证码").performClick()
        compose.waitFor { backend.server.profile.captchas.size == 1 }
        compose.onNodeWithText("图形验证码").performTextReplacement(backend.server.profile.captchas.values.single())
        compose.onNodeWithText("获取验证码").performClick()
        waitForToast("验证码已发送")
        val code = backend.smsCode("13800000001")
        // Picks a code guaranteed to differ from the real one, so the rejection path is hit before
        // the correct code is entered.
        compose.onNodeWithText("短信验证码").performTextInput(if (code == "000000") "111111" else "000000")
        compose.onNodeWithText("确认解绑").performScrollTo().performClick()
        waitForToast("短信验证码错误或已过期")
        compose.onNodeWithText("短信验证码").performTextReplacement(code)
        compose.onNodeWithText("确认解绑").performScrollTo().performClick()
        compose.waitFor { back }
        // Unbinding clears the mobile on the server and the phone held by `UserManager`.
        assertEquals(null, demo.mobile)
        assertTrue(UserManager.getPhone(context).isNullOrEmpty())
    }

    @Test
    fun personalSettingsBindEmailClearCacheAndLogOut() {
        backend.loginDemo(context)
        File(context.cacheDir, "image.tmp").writeBytes(ByteArray(2048))
        show("personal_settings")
        compose.onNodeWithText("2.0KB").assertExists()
        compose.onNodeWithText("缓存大小").performClick()
        waitForToast("缓存清理成功")
        compose.onNodeWithText("0B").assertExists()

        compose.onNodeWithText("邮箱").performClick()
        compose.onNodeWithText("邮箱").performTextInput("not-an-email")
        compose.onNodeWithText("保存").performClick()
        assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast())
        compose.onNodeWithText("邮箱").performTextReplacement("warm@soltanix.cn")
        compose.onNodeWithText("保存").performClick()
        compose.waitFor { route() == "personal_settings" }
        compose.onNodeWithText("warm@soltanix.cn").assertExists()
        assertEquals("warm@soltanix.cn", demo.email)

        compose.onNodeWithText("退出登录").performClick()
        compose.onNodeWithText("确定").performClick()
        compose.waitFor { route() == "mobile_login?returnTo={returnTo}" }
        assertFalse(UserManager.isLoggedIn(context))
        assertTrue(backend.server.sessions.isEmpty())
    }

    @Test
    fun profileDialogsCancelTheAccountOrLogOut() {
        backend.loginDemo(context)
        show("profile")
        compose.onNodeWithText("注销账号").performScrollTo().performClick()
        compose.onNodeWithText("确定").performClick()
        compose.waitFor { route() == "customer_service_form?problem={problem}" }
        assertTrue(arg("problem")!!.startsWith("申请注销账号"))
        nav.popBackStack()
        compose.onNodeWithText("退出登录").performScrollTo().performClick()
        compose.onNodeWithText("确定").performClick()
        compose.waitFor { route() == "main" }
        assertFalse(UserManager.isLoggedIn(context))

        nav.navigate("settings")
        compose.onNodeWithText("隐私政策").performClick()
        compose.waitFor { route() == "webview/{url}/{title}" }
        assertEquals(ApiConfig.Agreement.PRIVACY_POLICY, arg("url"))
    }

    @Test
    fun inviteTreeNestsInviteesWithTheirScores() {
        val li = backend.server.users.first { it.nickname == "小李" }
        backend.server.addScore(li, 6, "task", "完成任务")
        backend.loginDemo(context)
        show("invite_tree")
        compose.waitFor { compose.onAllNodes(hasText("小王")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("小李").assertExists()
        compose.onNodeWithText("手机号：139****0002 · 邀请人数：1").assertExists()
        compose.onNodeWithText("2").assertExists()
        compose.onNodeWithText("6").assertExists()
    }

    @Test
    fun scoreHistoryPagesUntilTheLast() {
        repeat(12) { backend.server.addScore(demo, it + 1, "task", "任务奖励${it + 1}") }
        backend.loginDemo(context)
        show("score_total_list")
        compose.waitFor { compose.onAllNodes(hasText("任务奖励12")).fetchSemanticsNodes().isNotEmpty() }
        compose.scrollListTo("任务奖励1")
        compose.scrollListTo("没有更多了")
        assertEquals(2, backend.server.log.count { "user_score_total" in it })
    }
}
