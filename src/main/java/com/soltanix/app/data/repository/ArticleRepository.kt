package com.soltanix.app.data.repository

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.soltanix.app.data.model.ApiResponse
import com.soltanix.app.data.model.ArticleItem
import com.soltanix.app.data.model.ArticleListData
import com.soltanix.app.data.model.ArticlePagination
import com.soltanix.app.utils.NetworkResult
import com.soltanix.app.utils.NetworkUtils
import com.soltanix.app.utils.constants.ApiConfig
import com.soltanix.app.utils.parseApiErrorMessage
import java.io.IOException

object ArticleRepository {
    private val pageType = object : TypeToken<ApiResponse<ArticleListData>>() {}.type

    /**
     * One page of the articles under routeKey, with its pagination; a failed request throws, so
     * the caller can ask for the same page again.
     */
    suspend fun getArticleListWithPagination(
        context: Context,
        page: Int,
        routeKey: String
    ): Pair<List<ArticleItem>, ArticlePagination?> {
        val result = NetworkUtils.get("${ApiConfig.Article.GET_LIST}?page=$page&route=$routeKey", context)
        if (result !is NetworkResult.Success) throw IOException(parseApiErrorMessage(result))
        val response = NetworkUtils.parseJson<ApiResponse<ArticleListData>>(result.data, pageType)
        if (response == null || !response.isSuccess) throw IOException(response?.message ?: "文章列表解析失败")
        return response.data.list to response.data.pagination
    }
}
