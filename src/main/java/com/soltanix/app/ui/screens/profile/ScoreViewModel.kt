/*
 * Loads a user's score totals page by page and exposes them to the UI as one observable list
 * state. loadScoreList reads the stored user id, posts it with a page number to the score
 * endpoint, parses the reply, and then either replaces or extends the list while recording
 * pagination and any error text. loadMore asks for the next page only after a reply said more
 * pages exist and while no load is running. clearListError lets the UI dismiss a shown error. All
 * three methods read and write the same _listState flow.
 */
package com.soltanix.app.ui.screens.profile

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.soltanix.app.data.model.ScoreTotalListResponse
import com.soltanix.app.utils.NetworkResult
import com.soltanix.app.utils.NetworkUtils
import com.soltanix.app.utils.UserManager
import com.soltanix.app.utils.constants.ApiConfig
import com.soltanix.app.utils.parseApiErrorMessage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ScoreViewModel : ViewModel() {

    private val _listState = MutableStateFlow(ScoreListUiState())
    val listState: StateFlow<ScoreListUiState> = _listState.asStateFlow()

    fun loadScoreList(context: Context, page: Int = 1) {
        viewModelScope.launch {
            // The loading flag is set before the user check, so a missing id still has to clear it
            // again along with the login message.
            _listState.value = _listState.value.copy(isLoading = true, errorMessage = null)
            val userId = UserManager.getUserId(context)
            if (userId.isNullOrEmpty()) {
                _listState.value = _listState.value.copy(isLoading = false, errorMessage = "请先登录")
                return@launch
            }

            val params = mapOf(
                "user_id" to userId,
                "page" to page
            )
            when (val res = NetworkUtils.postJsonWithAuth(context, ApiConfig.User.SCORE_TOTAL, params)) {
                is NetworkResult.Success -> {
                    val resp = NetworkUtils.parseJson(res.data, ScoreTotalListResponse::class.java)
                    // A null parse result counts as a failure and falls to the else branch.
                    if (resp?.isSuccess == true) {
                        val newList = resp.list
                        val pag = resp.pagination
                        // The first page replaces the list; later pages are appended
                        _listState.value = _listState.value.copy(
                            isLoading = false,
                            items = if (page == 1) newList
                                    else _listState.value.items + newList,
                            pagination = pag,
                            currentPage = page
                        )
                    } else {
                        // Each failure branch keeps the items already loaded and only adds an
                        // error text.
                        _listState.value = _listState.value.copy(
                            isLoading = false,
                            errorMessage = resp?.message ?: "获取失败"
                        )
                    }
                }
                is NetworkResult.Error -> {
                    _listState.value = _listState.value.copy(
                        isLoading = false,
                        errorMessage = parseApiErrorMessage(res)
                    )
                }
                is NetworkResult.Exception -> {
                    _listState.value = _listState.value.copy(
                        isLoading = false,
                        errorMessage = "请求失败: ${res.exception.message}"
                    )
                }
            }
        }
    }

    fun loadMore(context: Context) {
        val state = _listState.value
        // For example, with currentPage 2 and hasNext true, this requests page 3, which is
        // appended to the list.
        if (state.pagination?.hasNext == true && !state.isLoading) {
            loadScoreList(context, state.currentPage + 1)
        }
    }

    /**
     * Only the error is reset; items and pagination stay as they were.
     */
    fun clearListError() {
        _listState.value = _listState.value.copy(errorMessage = null)
    }
}
