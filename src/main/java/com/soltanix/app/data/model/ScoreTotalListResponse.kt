package com.soltanix.app.data.model

/** user_score_total.php: one page of the user's score entries. */
data class ScoreTotalListResponse(
    val code: Int,
    val message: String?,
    val data: ScoreTotalListData?
) {
    val isSuccess: Boolean get() = code == 200
    val list: List<ScoreTotalItem> get() = data?.list.orEmpty()
    val pagination: PaginationInfo? get() = data?.pagination
}

data class ScoreTotalListData(
    val list: List<ScoreTotalItem> = emptyList(),
    val pagination: PaginationInfo? = null
)

/** One score entry: a check-in, a task reward or an addition. */
data class ScoreTotalItem(
    val id: Int = 0,
    val type: String = "",
    val score: Int = 0,
    val memo: String = "",
    val createtime: String = ""
)
