package com.soltanix.app.utils

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.soltanix.app.BackendRule
import com.soltanix.app.data.model.LoginRequest
import com.soltanix.app.data.model.LoginResponse
import com.soltanix.app.utils.constants.ApiConfig
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NetworkUtilsTest {
    @get:Rule
    val backend = BackendRule()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun sessionIsSavedThenLogoutEndsItOnTheBackend() = runBlocking {
        val result = NetworkUtils.postJson(ApiConfig.User.LOGIN, LoginRequest("demo", "demo123"))
        val data = NetworkUtils.parseJson((result as NetworkResult.Success).data, LoginResponse::class.java)!!.data!!
        UserManager.saveUserInfo(context, data.user_id.toString(), data.user_info.username, data.user_info.nickname,
            data.user_info.mobile, data.user_info.email, "logo", data.token)
        assertTrue(UserManager.isLoggedIn(context))
        assertEquals("13800000001", UserManager.getPhone(context))
        assertEquals(1, backend.server.sessions.size)

        assertTrue(UserManager.logout(context) is LogoutResult.Success)
        assertTrue(backend.server.sessions.isEmpty())
        assertFalse(UserManager.isLoggedIn(context))
        assertEquals(null, UserManager.getUserId(context))
    }

    @Test
    fun errorBodyGivesTheServerMessage() = runBlocking {
        val result = NetworkUtils.postJson(ApiConfig.User.LOGIN, LoginRequest("demo", "wrong"))
        assertEquals(401, (result as NetworkResult.Error).code)
        assertEquals("用户名或密码错误", parseApiErrorMessage(result))
    }

    @Test
    fun uploadSendsFieldsAndFileWithTheToken() = runBlocking {
        backend.loginDemo(context)
        val result = NetworkUtils.uploadFileWithAuth(
            context, ApiConfig.CustomerService.SUBMIT_FORM, mapOf("problem" to "无法签到"),
            mapOf("image" to NetworkUtils.FileUploadData("shot.png", "image/png", "png-bytes".byteInputStream()))
        )
        assertTrue(result.isSuccess)
        val stored = backend.server.customer.messages.single()
        assertEquals("无法签到", stored["problem"])
        assertEquals("png-bytes", NetworkUtils.get(stored["image"] as String).dataOrNull)
    }

    @Test
    fun backendSettingReplacesOnlyTheApiBase() {
        assertEquals(backend.server.baseUrl + "/api/login.php", NetworkUtils.resolveUrl(ApiConfig.User.LOGIN))
        assertEquals("https://other.example/a", NetworkUtils.resolveUrl("https://other.example/a"))
    }
}
