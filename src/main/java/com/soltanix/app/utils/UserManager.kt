/*
 * All session fields are stored in one private preferences file. saveUserInfo writes them
 * together, and the getters read them one by one. Network helpers read the token and user id from
 * here, and logout clears the whole file after its server call.
 */
package com.soltanix.app.utils

import android.content.Context
import android.content.SharedPreferences
import com.soltanix.app.data.model.LogoutRequest
import com.soltanix.app.data.model.LogoutResponse
import com.soltanix.app.utils.constants.ApiConfig

/**
 * The logged-in user's session, kept in SharedPreferences. Logged in = a token is stored.
 */
object UserManager {
    private const val PREF_NAME = "user_session"
    private const val KEY_USER_ID = "user_id"
    private const val KEY_USERNAME = "username"
    private const val KEY_NICKNAME = "nickname"
    private const val KEY_MOBILE = "mobile"
    private const val KEY_EMAIL = "email"
    private const val KEY_AVATAR_URL = "avatar_url"
    private const val KEY_TOKEN = "token"

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    /**
     * Every field is replaced in one edit, and a null nickname, mobile or email removes that key.
     * apply writes to disk in the background while readers see the new values at once.
     */
    fun saveUserInfo(
        context: Context,
        userId: String,
        username: String,
        nickname: String?,
        mobile: String?,
        email: String?,
        avatarUrl: String,
        token: String
    ) {
        prefs(context).edit()
            .putString(KEY_USER_ID, userId)
            .putString(KEY_USERNAME, username)
            .putString(KEY_NICKNAME, nickname)
            .putString(KEY_MOBILE, mobile)
            .putString(KEY_EMAIL, email)
            .putString(KEY_AVATAR_URL, avatarUrl)
            .putString(KEY_TOKEN, token)
            .apply()
    }

    /**
     * An empty stored token counts as logged out, the same as no token.
     */
    fun isLoggedIn(context: Context): Boolean = !getToken(context).isNullOrEmpty()

    fun getUserId(context: Context): String? = prefs(context).getString(KEY_USER_ID, null)

    fun getToken(context: Context): String? = prefs(context).getString(KEY_TOKEN, null)

    fun getUsername(context: Context): String? = prefs(context).getString(KEY_USERNAME, null)

    fun getNickname(context: Context): String? = prefs(context).getString(KEY_NICKNAME, null)

    fun getPhone(context: Context): String? = prefs(context).getString(KEY_MOBILE, null)

    fun getAvatarUrl(context: Context): String? = prefs(context).getString(KEY_AVATAR_URL, null)

    fun getEmail(context: Context): String? = prefs(context).getString(KEY_EMAIL, null)

    /**
     * Tells the backend that the session ends, then clears it; the session is cleared even when
     * the backend cannot be reached.
     */
    suspend fun logout(context: Context): LogoutResult {
        val userId = getUserId(context).orEmpty()
        // The call runs before clearing, so it still carries the stored token and user id.
        val result = NetworkUtils.postJsonWithAuth(context, ApiConfig.User.LOGOUT, LogoutRequest(userId))
        // The file is cleared whatever the result, wiping every key in it, not only the session
        // fields written here.
        prefs(context).edit().clear().apply()
        return when (result) {
            is NetworkResult.Success -> {
                val response = NetworkUtils.parseJson(result.data, LogoutResponse::class.java)
                // Only an explicit success in the parsed reply gives Success. Unparseable JSON
                // gives the fallback error message.
                if (response?.isSuccess() == true) LogoutResult.Success(response.message)
                else LogoutResult.Error(response?.message ?: "退出失败")
            }
            else -> LogoutResult.Error(result.parseApiErrorMessage())
        }
    }
}
