package com.soltanix.app.ui.screens.checkin

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.soltanix.app.data.model.ApiResponse
import com.soltanix.app.data.model.CheckInInitResult
import com.soltanix.app.data.model.CustomerMessage
import com.soltanix.app.utils.CheckInManager
import com.soltanix.app.utils.NetworkResult
import com.soltanix.app.utils.NetworkUtils
import com.soltanix.app.utils.UserManager
import com.soltanix.app.utils.constants.ApiConfig

/** customer_message_checkin.php's data: the latest message and whether it awaits the user. */
private data class CheckInMessageData(
    val message: CustomerMessage? = null,
    @SerializedName("has_unconfirmed") val hasUnconfirmed: Boolean = false
)

/**
 * Fills the page's counters, limits and notice from CheckInManager's init data.
 */
suspend fun loadCheckInInitData(
    context: Context,
    todayCheckInCount: MutableState<Int>,
    maxCheckInPerDay: MutableState<Int>,
    scoreAgainMore: MutableState<Int>,
    maxScoreAgainMore: MutableState<Int>,
    todayScoreAgainMore: MutableState<Int>,
    todayAddScore: MutableState<Int>,
    noticeMessage: MutableState<String?>,
    allowCheckIn: MutableState<Int>
) {
    when (val result = CheckInManager.refreshCheckInInitData(context, UserManager.getUserId(context))) {
        is CheckInInitResult.Success -> {
            todayCheckInCount.value = result.todayCheckinCount
            maxCheckInPerDay.value = result.maxCheckinPerDay
            scoreAgainMore.value = result.scoreAgainMore
            maxScoreAgainMore.value = result.maxScoreAgainMore
            todayScoreAgainMore.value = result.todayScoreAgainMore
            todayAddScore.value = result.todayAddScore
            noticeMessage.value = result.noticeMessage
            allowCheckIn.value = result.allowCheckin
        }
        is CheckInInitResult.Error -> Log.e("CheckInScreen", "init data failed: ${result.message}")
    }
}

/**
 * Loads the user's latest customer-service message and whether it still awaits confirmation.
 */
suspend fun loadRecentMessageData(
    context: Context,
    isLoading: MutableState<Boolean>,
    hasUnconfirmed: MutableState<Boolean>,
    recentMessage: MutableState<CustomerMessage?>
) {
    isLoading.value = true
    try {
        val result = NetworkUtils.postJsonWithAuth(
            context,
            ApiConfig.CustomerService.CHECK_IN_MESSAGE,
            mapOf("user_id" to UserManager.getUserId(context).orEmpty())
        )
        val data = (result as? NetworkResult.Success)?.let {
            NetworkUtils.parseJson<ApiResponse<CheckInMessageData?>>(
                it.data,
                object : TypeToken<ApiResponse<CheckInMessageData?>>() {}.type
            )?.data
        }
        recentMessage.value = data?.message
        hasUnconfirmed.value = data?.hasUnconfirmed == true
    } finally {
        isLoading.value = false
    }
}
