package com.soltanix.app

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.junit4.createComposeRule
import kotlinx.coroutines.Dispatchers

/**
 * A compose rule whose effects run on the main looper, as in the app: the default test dispatcher
 * would resume a screen's coroutine on the IO thread that finished its request.
 */
@OptIn(ExperimentalTestApi::class)
fun appComposeRule() = createComposeRule(Dispatchers.Main)

/**
 * Runs the main looper, letting its clock move on, until the condition holds: network answers
 * and timers come back through it.
 */
fun androidx.compose.ui.test.junit4.ComposeContentTestRule.waitFor(timeoutMs: Long = 5_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        waitForIdle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms; last toast: ${org.robolectric.shadows.ShadowToast.getTextOfLatestToast()}" }
        Thread.sleep(20)
    }
}

/** Scrolls the first scrollable list to the text, waiting while later pages arrive. */
fun androidx.compose.ui.test.junit4.ComposeContentTestRule.scrollListTo(text: String, timeoutMs: Long = 5_000) {
    val list = onAllNodes(androidx.compose.ui.test.hasScrollAction()).onFirst()
    var found = false
    waitFor(timeoutMs) {
        found = runCatching { list.performScrollToNode(androidx.compose.ui.test.hasText(text)) }.isSuccess
        found
    }
}

/** Waits until a node shows the text. */
fun androidx.compose.ui.test.junit4.ComposeContentTestRule.waitForText(text: String, substring: Boolean = false) =
    waitFor { onAllNodes(androidx.compose.ui.test.hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }
