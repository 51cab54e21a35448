package com.soltanix.app.data.model

/** 常见问题：a question whose answer is the video in file. */
data class Question(
    val id: Int = 0,
    val title: String = "",
    val file: String = ""
)

/** question_list.php: one page of questions. */
data class QuestionListResponse(
    val code: Int,
    val message: String,
    val data: QuestionListData?
)

data class QuestionListData(
    val list: List<Question> = emptyList(),
    val pagination: PaginationInfo
)

/** The FAQ screen's state; more pages exist while currentPage < totalPages. */
data class QuestionListUiState(
    val questions: List<Question> = emptyList(),
    val currentPage: Int = 1,
    val totalPages: Int = 1,
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val errorMessage: String? = null
) {
    val hasMoreData: Boolean get() = currentPage < totalPages
}
