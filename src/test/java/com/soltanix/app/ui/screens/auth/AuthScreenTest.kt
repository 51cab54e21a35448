/*
 * Drives AuthScreen against the backend rule's server by typing into fields found by their labels,
 * then checks the toast, UserManager's stored session and the server's records. Success is seen
 * only through the onLoginSuccess callback setting loggedIn. Code login reads the sent code back
 * from the server log, so requestCode must run before submitCode.
 */
package com.soltanix.app.ui.screens.auth

import androidx.compose.ui.test.isToggleable
import com.soltanix.app.ScreenTest
import com.soltanix.app.waitFor
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.soltanix.app.utils.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AuthScreenTest : ScreenTest() {
    /**
     * Set only by AuthScreen's onLoginSuccess callback, so tests wait on it rather than on
     * navigation.
     */
    private var loggedIn = false

    private fun show() = compose.setContent { AuthScreen(onLoginSuccess = { loggedIn = true }) }

    private fun waitForToast(text: String) =
        compose.waitFor { ShadowToast.getTextOfLatestToast() == text }

    /**
     * Waits for the sent toast before reading the log, because smsCode takes the last log line
     * naming the mobile and would throw, or return an older code, if the request had not reached
     * the server yet.
     */
    private fun requestCode(mobile: String): String {
        compose.onNodeWithText("手机号").performTextInput(mobile)
        compose.onNodeWithText("获取验证码").performClick()
        waitForToast("验证码已发送")
        return backend.smsCode(mobile)
    }

    private fun submitCode(code: String) {
        compose.onNodeWithText("验证码").performTextInput(code)
        // onNode needs exactly one toggleable node on screen, and it must be ticked before 登录 is
        // pressed.
        compose.onNode(isToggleable()).performScrollTo().performClick()
        compose.onNodeWithText("登录").performClick()
    }

    @Test
    fun phoneLoginCreatesTheUserAndRecordsTheInviter() {
        show()
        val code = requestCode("13912345678")
        compose.onNodeWithText("60s").assertExists()
        compose.onNodeWithText("邀请码（选填）").performTextInput("13800000001")
        submitCode(code)
        compose.waitFor { loggedIn }
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast())
        assertEquals("13912345678", UserManager.getPhone(context))
        // The invite field held 13800000001, and the new user's inviterId is 1, so the server
        // resolved that mobile to user 1.
        assertEquals(1, backend.server.users.first { it.mobile == "13912345678" }.inviterId)
    }

    @Test
    fun wrongCodeIsRefused() {
        show()
        val code = requestCode("13912345678")
        // Picks a six-digit code that always differs from the real one, so the refusal cannot be
        // missed by chance.
        val wrong = if (code == "111111") "222222" else "111111"
        submitCode(wrong)
        waitForToast("验证码错误或已过期")
        assertFalse(loggedIn)
        assertFalse(UserManager.isLoggedIn(context))
    }

    @Test
    fun malformedPhoneIsCaughtBeforeAnyRequest() {
        show()
        compose.onNodeWithText("手机号").performTextInput("12345678901")
        compose.onNodeWithText("获取验证码").performClick()
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        // An empty server log shows that the format check refused the number before any request
        // was made.
        assertTrue(backend.server.log.isEmpty())
    }

    @Test
    fun passwordLoginThroughTheSwitchButton() {
        show()
        compose.onNodeWithText("密码登录").performClick()
        compose.onNodeWithText("输入账号").performTextInput("demo")
        compose.onNodeWithText("输入密码").performTextInput("wrong-pass")
        // The toggle is ticked only once; the second attempt reuses it and only replaces the
        // password.
        compose.onNode(isToggleable()).performClick()
        compose.onNodeWithText("登录").performClick()
        waitForToast("用户名或密码错误")
        assertFalse(loggedIn)

        compose.onNodeWithText("输入密码").performTextReplacement("demo123")
        compose.onNodeWithText("登录").performClick()
        compose.waitFor { loggedIn }
        assertEquals("demo", UserManager.getUsername(context))
    }
}
