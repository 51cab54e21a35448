/*
 * Loads one page of a public list for a given year-month from the network and exposes it to the UI
 * as a read-only StateFlow. loadPublicList builds an encoded query URL and adds the stored token
 * as a header when there is one. It then calls NetworkUtils.get, parses the body and merges the
 * result into a single UI state: page 1 replaces the list and later pages append to it. loadMore
 * takes currentPage and yearMonth from that state, so it depends on an earlier load having set
 * them. Each failure path clears isLoading and sets errorMessage.
 */
package com.soltanix.app.ui.screens.poverty

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.soltanix.app.data.model.PovertyPublicResponse
import com.soltanix.app.utils.NetworkResult
import com.soltanix.app.utils.NetworkUtils
import com.soltanix.app.utils.UserManager
import com.soltanix.app.utils.constants.ApiConfig
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 扶贫公示页面 ViewModel
 */
class PovertyPublicViewModel : ViewModel() {

    private val TAG = "PovertyPublicViewModel"

    /**
     * Each update copies the previous value, so any field not named in a copy keeps its last
     * value.
     */
    private val _uiState = MutableStateFlow(PovertyPublicUiState())
    val uiState: StateFlow<PovertyPublicUiState> = _uiState.asStateFlow()

    fun loadPublicList(context: Context, yearMonth: String, page: Int = 1) {
        viewModelScope.launch {
            try {
                _uiState.value = _uiState.value.copy(isLoading = true, errorMessage = null)

                val token = UserManager.getToken(context)
                // A null or empty token sends no header at all rather than an empty one.
                val headers = if (token.isNullOrEmpty()) emptyMap() else mapOf("token" to token)
                // URL-encode each query parameter
                val queryParams = mapOf("year_month" to yearMonth, "page" to page.toString())
                // URLEncoder turns a space into "+" and "&" into "%26", so a value cannot split
                // the query; page 2 yields "page=2".
                val query = queryParams.entries.joinToString("&") { (key, value) ->
                    "${java.net.URLEncoder.encode(key, "UTF-8")}=${java.net.URLEncoder.encode(value, "UTF-8")}"
                }
                val fullUrl = "${ApiConfig.Poverty.GET_PUBLIC}?" + query

                val result = NetworkUtils.get(
                    url = fullUrl,
                    context = context,
                    headers = headers
                )

                when (result) {
                    is NetworkResult.Success -> {
                        val resp = NetworkUtils.parseJson(result.data, PovertyPublicResponse::class.java)
                        if (resp != null && resp.isSuccess) {
                            val items = resp.items
                            // Build pagination using nested data when available
                            val pagination = resp.data?.pagination?.copy(hasMore = if (items.isNotEmpty()) resp.data.pagination.hasMore else false)

                            // With 10 items already held and page 2 returning 5, the state holds
                            // 15 items.
                            val newItems = if (page == 1) items else (_uiState.value.items + items)

                            _uiState.value = _uiState.value.copy(
                                isLoading = false,
                                items = newItems,
                                pagination = pagination,
                                currentPage = page,
                                yearMonth = yearMonth
                            )
                        } else {
                            // A null parse result and an unsuccessful response both end here.
                            val errMsg = resp?.message ?: "获取失败"
                            _uiState.value = _uiState.value.copy(isLoading = false, errorMessage = errMsg)
                        }
                    }
                    is NetworkResult.Error -> {
                        _uiState.value = _uiState.value.copy(isLoading = false, errorMessage = result.errorMessage)
                    }
                    is NetworkResult.Exception -> {
                        _uiState.value = _uiState.value.copy(isLoading = false, errorMessage = result.errorMessage)
                    }
                }
            } catch (e: Exception) {
                android.util.Log.e(TAG, "加载扶贫公示失败: ${e.message}")
                _uiState.value = _uiState.value.copy(isLoading = false, errorMessage = e.message)
            }
        }
    }

    fun loadMore(context: Context) {
        // currentPage changes only on success, so calling this after a failed page requests that
        // same page again.
        val nextPage = _uiState.value.currentPage + 1
        loadPublicList(context, _uiState.value.yearMonth, nextPage)
    }
}
