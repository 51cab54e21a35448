package com.soltanix.app

import android.content.Context
import com.soltanix.app.utils.NetworkUtils
import com.soltanix.app.utils.UserManager
import com.soltanix.stub.backend.BackendServer
import org.junit.rules.ExternalResource

/** Starts the backend stand-in on a free loopback port and points the app's backend setting at it. */
class BackendRule : ExternalResource() {
    lateinit var server: BackendServer

    override fun before() {
        server = BackendServer().start()
        System.setProperty(NetworkUtils.BACKEND_PROPERTY, server.baseUrl)
    }

    override fun after() {
        server.stop()
        System.clearProperty(NetworkUtils.BACKEND_PROPERTY)
    }

    /** Logs the seeded user in on the backend and stores the session as a login would. */
    fun loginDemo(context: Context) {
        val user = server.users.first { it.username == "demo" }
        val token = server.newSession(user)["token"] as String
        UserManager.saveUserInfo(context, user.id.toString(), user.username, user.nickname, user.mobile, user.email, user.avatar ?: "", token)
    }

    /** The last SMS code the backend wrote to its log for that mobile. */
    fun smsCode(mobile: String): String =
        server.log.last { it.contains(mobile) }.substringAfterLast(": ")
}
