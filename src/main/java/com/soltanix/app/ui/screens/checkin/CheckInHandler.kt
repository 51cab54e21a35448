/*
 * Runs one check-in from a Compose screen inside the given coroutine scope. It checks login, the
 * allowCheckIn flag and CheckInManager's daily limit before calling performCheckIn. On success it
 * writes the returned counts into the caller's MutableState holders and calls the refresh
 * callback; every failure path is reported as a toast.
 */
package com.soltanix.app.ui.screens.checkin

import android.content.Context
import androidx.compose.runtime.MutableState
import com.soltanix.app.ui.navigation.NavigationManager
import com.soltanix.app.utils.CheckInManager
import com.soltanix.app.utils.CheckInResult
import com.soltanix.app.utils.ToastUtils
import com.soltanix.app.utils.UserManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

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
    // The flag is read here but only set inside the launched coroutine.
    if (isCheckingIn.value) {
        return
    }

    scope.launch {
        try {
            // Each early return below clears the flag itself, and finally clears it again.
            isCheckingIn.value = true
            if (!UserManager.isLoggedIn(context)) {
                isCheckingIn.value = false
                navigationManager.navigateToLogin("checkin")
                return@launch
            }

            // A value of 0 blocks checking in; any other value moves on to the daily-limit check.
            if (allowCheckIn.value == 0) {
                isCheckingIn.value = false
                ToastUtils.showErrorToast(context, "??????????????")
                return@launch
            }

            if (!CheckInManager.canCheckInToday(context)) {
                isCheckingIn.value = false
                ToastUtils.showErrorToast(context, "??????????")
                return@launch
            }

            // Only Success and Error are handled; any other result changes no state.
            when (val result = CheckInManager.performCheckIn(context)) {
                is CheckInResult.Success -> {
                    todayCheckInCount.value = result.todayCheckinCount
                    totalScore.value = result.totalScore
                    // The daily maximum is read from CheckInManager after the call, not from the
                    // result.
                    maxCheckInPerDay.value = CheckInManager.maxCheckInPerDay
                    // The callback's return value is ignored.
                    updateCheckInInitData()
                    ToastUtils.showSuccessToast(context, "????")
                }
                is CheckInResult.Error -> {
                    ToastUtils.showErrorToast(context, result.message)
                }
                else -> {}
            }
        } catch (e: Exception) {
            // The exception's message is appended to the toast text; a null message shows as
            // "null".
            ToastUtils.showErrorToast(context, "????: ${e.message}")
        } finally {
            isCheckingIn.value = false
        }
    }
}

