/*
 * Hosts CheckInScreen in a small NavHost whose other routes only print their route, so a test can
 * tell where a tap led from route() and the back-stack arguments. Check-ins are counted locally in
 * CheckInManager. A test that needs a session calls loginDemo before show. The reply test seeds a
 * message by calling the server's route handler directly, then answers it before the screen loads.
 */
package com.soltanix.app.ui.screens.checkin

import androidx.compose.material3.Text
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.google.gson.Gson
import com.soltanix.app.data.model.CustomerMessage
import com.soltanix.app.ui.navigation.rememberNavigationManager
import com.soltanix.app.utils.CheckInManager
import com.soltanix.app.ScreenTest
import com.soltanix.app.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CheckInScreenTest : ScreenTest() {

    /**
     * nav is assigned during composition, so route() and arg() work only after show() has composed
     * once.
     */
    private fun show() = compose.setContent {
        nav = rememberNavController()
        val manager = rememberNavigationManager(nav, rememberCoroutineScope())
        NavHost(nav, startDestination = "checkin") {
            composable("checkin") { CheckInScreen(manager, onNavigateToQuestionList = manager::navigateToQuestionList) }
            // These route patterns must match the ones the navigation manager navigates to, or
            // navigation to them would fail as an unknown route.
            listOf("mobile_login?returnTo={returnTo}", "daily_task_list", "question_list", "customer_service_form", "customer_message_detail/{messageData}")
                .forEach { route -> composable(route) { Text(route) } }
        }
    }


    @Test
    fun checkInCountsUpToTheDailyLimit() {
        backend.loginDemo(context)
        show()
        // The label shows today's count out of 3. Waiting for the stored count before each tap
        // keeps the next label's text in step, going from 0/3 to 1/3 to 2/3.
        compose.onNodeWithText("签到+10积分（今日 0/3）").performClick()
        compose.waitFor { CheckInManager.getTodayCheckInCount(context) == 1 }
        compose.onNodeWithText("签到+10积分（今日 1/3）").performClick()
        compose.waitFor { CheckInManager.getTodayCheckInCount(context) == 2 }
        compose.onNodeWithText("签到+10积分（今日 2/3）").performClick()
        compose.waitFor { CheckInManager.getTodayCheckInCount(context) == 3 }
        // After the third check-in the button shows its done text, and a further tap must not add
        // a fourth.
        compose.onNodeWithText("签到已完成，明日再来").performClick()
        compose.waitFor { ShadowToast.getTextOfLatestToast() == "??????????" }
        // The count and the stored score both stay at 3 after the extra tap.
        assertEquals(3, CheckInManager.getTodayCheckInCount(context))
        assertEquals(3, CheckInManager.getTotalScore(context))
    }

    @Test
    fun loggedOutCheckInGoesToLogin() {
        show()
        compose.onNodeWithText("签到+10积分（今日 0/3）").performClick()
        // With no session, the tap opens the login route with returnTo set to this screen's route,
        // and no check-in is counted.
        compose.waitFor { route() == "mobile_login?returnTo={returnTo}" }
        assertEquals("checkin", nav.currentBackStackEntry!!.arguments!!.getString("returnTo"))
        assertEquals(0, CheckInManager.getTodayCheckInCount(context))
    }

    @Test
    fun latestReplyShowsAndOpensItsDetailAndTheLinksLeadOn() {
        backend.loginDemo(context)
        // loginDemo created the only session, so the first key is the demo user's token.
        val token = backend.server.sessions.keys.first()
        // Calls the submit handler directly with that token, bypassing the app's network layer, so
        // the message exists before the screen loads.
        backend.server.routes.getValue("/api/customer_message.php")(com.soltanix.stub.backend.ApiRequest("", mapOf("problem" to "签到积分没有到账"), emptyMap(), token))
        // Answers message 1, the one just created, so the latest-reply card has text to show.
        backend.server.customer.answer(1, "已为您补发积分")
        show()
        compose.waitFor { compose.onAllNodes(androidx.compose.ui.test.hasText("已为您补发积分")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("签到积分没有到账").assertExists()
        compose.onNodeWithText("查看详细回复").performScrollTo().performClick()
        compose.waitFor { route() == "customer_message_detail/{messageData}" }
        // The detail route carries the whole message as JSON in messageData; decoding it confirms
        // that the tapped card passed message 1.
        val opened = Gson().fromJson(nav.currentBackStackEntry!!.arguments!!.getString("messageData"), CustomerMessage::class.java)
        assertEquals(1, opened.id)

        // Each link below is tried from the check-in screen by first popping the previous
        // placeholder.
        nav.popBackStack()
        compose.onNodeWithText("每日任务").performScrollTo().performClick()
        compose.waitFor { route() == "daily_task_list" }
        nav.popBackStack()
        compose.onNodeWithText("常见问题").performScrollTo().performClick()
        compose.waitFor { route() == "question_list" }
        nav.popBackStack()
        compose.onNodeWithText("我要投稿").performScrollTo().performClick()
        compose.waitFor { route() == "customer_service_form" }
    }
}
