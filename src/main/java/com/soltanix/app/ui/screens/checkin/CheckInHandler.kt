package com.soltanix.app.ui.screens.checkin

import android.content.Context
import androidx.compose.runtime.MutableState
import com.soltanix.app.data.model.CustomerMessage
import com.soltanix.app.ui.navigation.NavigationManager
import com.soltanix.app.utils.CheckInManager
import com.soltanix.app.utils.CheckInResult
import com.soltanix.app.utils.ToastUtils
import com.soltanix.app.utils.UserManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// State accessors for the check-in screen and the handler that runs a check-in.
private fun readIntState(state: MutableState<Int>): Int = state.value
private fun writeTotalScore(state: MutableState<Int>, v: Int) { state.value = v }
private fun readCounter(state: MutableState<Int>): Int = state.value
private fun writeCounter(state: MutableState<Int>, v: Int) { state.value = v }
private fun readSecondCounter(state: MutableState<Int>): Int = state.value
private fun writeSecondCounter(state: MutableState<Int>, v: Int) { state.value = v }
private fun readThirdCounter(state: MutableState<Int>): Int = state.value
private fun writeThirdCounter(state: MutableState<Int>, v: Int) { state.value = v }
private fun readFourthCounter(state: MutableState<Int>): Int = state.value
private fun writeFourthCounter(state: MutableState<Int>, v: Int) { state.value = v }
private fun readMaxCheckInPerDay(state: MutableState<Int>): Int = state.value
private fun readIsCheckingIn(state: MutableState<Boolean>): Boolean = state.value
private fun writeIsCheckingIn(state: MutableState<Boolean>, v: Boolean) { state.value = v }
private fun readFlag(state: MutableState<Boolean>): Boolean = state.value
private fun writeFlag(state: MutableState<Boolean>, v: Boolean) { state.value = v }
private fun readSecondFlag(state: MutableState<Boolean>): Boolean = state.value
private fun writeSecondFlag(state: MutableState<Boolean>, v: Boolean) { state.value = v }
private fun readThirdFlag(state: MutableState<Boolean>): Boolean = state.value
private fun writeThirdFlag(state: MutableState<Boolean>, v: Boolean) { state.value = v }
private fun readFourthFlag(state: MutableState<Boolean>): Boolean = state.value
private fun writeFourthFlag(state: MutableState<Boolean>, v: Boolean) { state.value = v }
private fun readString(state: MutableState<String>): String = state.value
private fun readLong(state: MutableState<Long>): Long = state.value
private fun writeLong(state: MutableState<Long>, v: Long) { state.value = v }
private fun readAllowCheckIn(state: MutableState<Int>): Int = state.value
private fun writeAllowCheckIn(state: MutableState<Int>, v: Int) { state.value = v }
private fun readCustomerMessage(state: MutableState<CustomerMessage>): CustomerMessage = state.value

// Starts a check-in unless one is already running; the busy flag is always cleared when it ends.
internal fun handleCheckIn(
    scope: CoroutineScope,
    isCheckingIn: MutableState<Boolean>,
    context: Context,
    navigationManager: NavigationManager,
    updateCheckInInitData: () -> Any,
    allowCheckIn: MutableState<Int>,
    todayCheckInCount: MutableState<Int>,
    totalScore: MutableState<Int>,
    maxCheckInPerDay: MutableState<Int>
) {
    // A tap while a check-in is still running is ignored, so one press produces at most one
    // request.
    if (readIsCheckingIn(isCheckingIn)) {
        return
    }

    scope.launch {
        try {
            // The flag is set inside the coroutine, so it only becomes true once the launched
            // block starts running.
            writeIsCheckingIn(isCheckingIn, true)
            if (!UserManager.isLoggedIn(context)) {
                // The busy flag is cleared before navigating away to login.
                writeIsCheckingIn(isCheckingIn, false)
                navigationManager.navigateToLogin("checkin")
                return@launch
            }

            // Only a value of 0 blocks the check-in; any other value lets it continue.
            if (readAllowCheckIn(allowCheckIn) == 0) {
                writeIsCheckingIn(isCheckingIn, false)
                ToastUtils.showErrorToast(context, "??????????????")
                return@launch
            }

            if (!CheckInManager.canCheckInToday(context)) {
                writeIsCheckingIn(isCheckingIn, false)
                ToastUtils.showErrorToast(context, "??????????")
                return@launch
            }

            // Success overwrites today's count and the total with the returned values. Error shows
            // its message. Any other result changes nothing.
            val result = CheckInManager.performCheckIn(context)
            when (result) {
                is CheckInResult.Success -> {
                    writeTodayCheckInCount(todayCheckInCount, result.todayCheckinCount)
                    writeTotalScore(totalScore, result.totalScore)
                    // The daily maximum is read again from CheckInManager after a success, not
                    // taken from the result.
                    writeMaxCheckInPerDay(maxCheckInPerDay, CheckInManager.maxCheckInPerDay)
                    // The return value is ignored; the call is made only for its effect.
                    updateCheckInInitData()
                    ToastUtils.showSuccessToast(context, "????")
                }
                is CheckInResult.Error -> {
                    ToastUtils.showErrorToast(context, result.message)
                }
                else -> {}
            }
        } catch (e: Exception) {
            // When the exception has no message, the template prints "null" after the prefix.
            ToastUtils.showErrorToast(context, "????: ${e.message}")
        } finally {
            // Runs on every exit from the coroutine, including the early return@launch paths and
            // caught exceptions, so the busy flag never stays true.
            writeIsCheckingIn(isCheckingIn, false)
        }
    }
}

private fun readTodayCheckInCount(state: MutableState<Int>): Int = state.value
private fun writeTodayCheckInCount(state: MutableState<Int>, v: Int) { state.value = v }
private fun writeMaxCheckInPerDay(state: MutableState<Int>, v: Int) { state.value = v }
private fun writeString(state: MutableState<String>, v: String) { state.value = v }
private fun writeCustomerMessage(state: MutableState<CustomerMessage>, v: CustomerMessage) { state.value = v }
