/*
 * Holds the state behind a poverty-family subsidy application form and a user's list of past
 * applications, and exposes both as read-only StateFlows. The context-based submitApplication
 * reads the user id from UserManager and builds the form fields. It turns up to five picked
 * document URIs into multipart file parts (local files) or a JSON list of URLs (http/https), posts
 * them with NetworkUtils.uploadFileWithAuth, and writes the outcome into the form state. The
 * request-based submitApplication works only after uploadDocuments has run, because that call
 * stores the context the submit reuses. loadApplications fetches one page by GET and replaces or
 * appends to the list, and loadMore asks for the page after currentPage.
 */
package com.soltanix.app.ui.screens.poverty

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.soltanix.app.data.model.PovertyApplication
import com.soltanix.app.data.model.PovertyListResponse
import com.soltanix.app.data.model.PovertySubmitResponse
import com.soltanix.app.utils.NetworkResult
import com.soltanix.app.utils.NetworkUtils
import com.soltanix.app.utils.UserManager
import com.soltanix.app.utils.constants.ApiConfig
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 贫困家庭补助申请ViewModel
 */
class PovertyViewModel : ViewModel() {
    /**
     * Used as the log tag when a single document fails to process during submit.
     */
    private val TAG = "PovertyViewModel"

    // 申请表单状态
    private val _formState = MutableStateFlow(PovertyFormUiState())
    /**
     * Read-only view for the UI; only this ViewModel writes through _formState, always by copy so
     * the other fields are kept.
     */
    val formState: StateFlow<PovertyFormUiState> = _formState.asStateFlow()

    // 申请列表状态
    private val _listState = MutableStateFlow(PovertyListUiState())
    /**
     * Read-only view of the list; each load copies the previous value, so existing applications
     * stay visible while a new page loads.
     */
    val listState: StateFlow<PovertyListUiState> = _listState.asStateFlow()

    /**
     * 提交贫困家庭补助申请
     */
    fun submitApplication(
        context: Context,
        realname: String,
        mobile: String,
        guanqu: String? = null,
        zhiwu: String? = null,
        cardid: String? = null,
        address: String? = null,
        bankaddr: String? = null,
        bankno: String? = null,
        referrer: String? = null,
        referrerPhone: String? = null,
        monthly: String? = null,
        documentUris: List<Uri> = emptyList()
    ) {
        // All work runs in viewModelScope, so it is cancelled when the ViewModel is cleared and no
        // state update arrives after that.
        viewModelScope.launch {
            try {
                // Both messages are cleared before each attempt; isSubmitSuccess is not touched
                // here and is only cleared by resetSubmitState.
                _formState.value = _formState.value.copy(isSubmitting = true, errorMessage = null, successMessage = null)
                
                // 获取用户ID
                val userId = UserManager.getUserId(context)
                
                // 检查用户是否已登录
                if (userId.isNullOrEmpty()) {
                    // Without a user id nothing is sent and no document is opened; the form only
                    // shows the login prompt.
                    _formState.value = _formState.value.copy(isSubmitting = false, errorMessage = "请先登录")
                    return@launch
                }
                
                // 构建请求参数
                val params = buildMap {
                    // The map always holds all twelve keys; each null optional argument becomes an
                    // empty string, so a missing guanqu is sent as an empty field rather than left
                    // out.
                    put("user_id", userId) // 必填
                    put("realname", realname) // 必填
                    put("mobile", mobile) // 必填
                    put("guanqu", guanqu ?: "") // 可选
                    put("zhiwu", zhiwu ?: "") // 可选
                    put("cardid", cardid ?: "") // 可选
                    put("address", address ?: "") // 可选
                    put("bankaddr", bankaddr ?: "") // 可选
                    put("bankno", bankno ?: "") // 可选
                    put("referrer", referrer ?: "") // 可选
                    put("referrer_phone", referrerPhone ?: "") // 可选
                    put("monthly", monthly ?: "") // 可选
                }
                
                // 准备证明资料文件（跳过网络URL，只上传本地文件）
                val files = mutableMapOf<String, com.soltanix.app.utils.NetworkUtils.FileUploadData>()
                // Collects document URIs that are already remote; these are sent as a parameter
                // instead of being read and uploaded.
                val documentUrls = mutableListOf<String>() // 用于存储已有的网络 URL
                // 只对成功处理的本地文件计数编号
                var fileIndex = 0
                
                // At most the first five URIs are looked at, remote ones included. For example,
                // with three http URIs and four local files, only the three URLs and the first two
                // local files are used.
                documentUris.take(5).forEach { uri ->
                    try {
                        // A null scheme becomes an empty string and counts as local.
                        // startsWith("http") matches both http and https.
                        val scheme = uri.scheme?.lowercase() ?: ""
                        
                        // 如果是网络 URL（http/https），直接添加到列表，不需要上传
                        if (scheme.startsWith("http")) {
                            documentUrls.add(uri.toString())
                            return@forEach
                        }
                        
                        // A null stream throws here; the catch below logs it and skips the URI,
                        // and fileIndex does not advance.
                        val inputStream = context.contentResolver.openInputStream(uri)
                            ?: throw Exception("无法打开证明材料文件")
                        
                        // 获取 MIME 类型，如果为 null 则使用默认值
                        val mimeType = context.contentResolver.getType(uri) ?: "image/jpeg"
                        
                        // 生成文件名
                        val timestamp = System.currentTimeMillis()
                        // fileIndex + 1 gives a 1-based suffix. With userId "42" and a PNG as the
                        // first local file, the name is document_42_<millis>_1.png. When getType
                        // returns null, the part is labelled image/jpeg but the extension is tmp.
                        val fileName = "document_${userId}_${timestamp}_${fileIndex + 1}.${getFileExtension(context, uri)}"
                        
                        // Keys count only local files that opened. For [local ok, http, local
                        // unreadable, local ok] the parts are documents[0] and documents[1].
                        files["documents[$fileIndex]"] = com.soltanix.app.utils.NetworkUtils.FileUploadData(
                            fileName = fileName,
                            mimeType = mimeType,
                            inputStream = inputStream
                        )
                        // Incremented only after the part is stored, so the indices stay gap-free
                        // even when a file fails.
                        fileIndex++
                    } catch (e: Exception) {
                        // 如果某个文件处理失败，记录错误但不中断整个上传过程
                        android.util.Log.e(TAG, "处理证明资料文件失败: ${e.message}")
                    }
                }
                
                // The documents parameter is added only when at least one remote URL was found.
                // Its value is whatever NetworkUtils.toJson makes of the URL list.
                val finalParams = if (documentUrls.isNotEmpty()) {
                    // 如果有网络 URL，通过 documents 参数传递（JSON 格式）
                    params + mapOf("documents" to NetworkUtils.toJson(documentUrls))
                } else {
                    params
                }
                
                // 调用API，确保传递认证Header
                val result = com.soltanix.app.utils.NetworkUtils.uploadFileWithAuth(
                    context = context,
                    url = ApiConfig.Poverty.SUBMIT,
                    params = finalParams,
                    files = files
                )

                
                // Every outcome sets isSubmitting back to false. Only a parsed response whose
                // isSuccess() is true sets isSubmitSuccess.
                when (result) {
                    is NetworkResult.Success -> {
                        // parseJson may give null for an unparseable body; that case falls to the
                        // else branch with the default "提交失败" message.
                        val response = com.soltanix.app.utils.NetworkUtils.parseJson(
                            result.data,
                            PovertySubmitResponse::class.java
                        )
                        
                        // A parsed response with isSuccess() false shows the server's message when
                        // there is one.
                        if (response?.isSuccess() == true) {
                            _formState.value = _formState.value.copy(
                                isSubmitting = false,
                                isSubmitSuccess = true,
                                successMessage = response.message,
                                errorMessage = null
                            )
                        } else {
                            // A failed submit keeps the previous isSubmitSuccess value, because
                            // this copy does not set it.
                            _formState.value = _formState.value.copy(
                                isSubmitting = false,
                                errorMessage = response?.message ?: "提交失败",
                                successMessage = null
                            )
                        }
                    }
                    is NetworkResult.Error -> {
                        // 使用统一的错误消息解析函数
                        val apiErrorMessage = com.soltanix.app.utils.parseApiErrorMessage(result)
                        // HTTP-level errors get their text from parseApiErrorMessage, not from the
                        // raw result.
                        _formState.value = _formState.value.copy(
                            isSubmitting = false,
                            errorMessage = apiErrorMessage,
                            successMessage = null
                        )
                    }
                    is NetworkResult.Exception -> {
                        // The Exception result already carries display text in errorMessage, so it
                        // is shown unchanged.
                        _formState.value = _formState.value.copy(
                            isSubmitting = false,
                            errorMessage = result.errorMessage,
                            successMessage = null
                        )
                    }
                }
            } catch (e: Exception) {
                // Catches failures outside the per-file handling, such as in UserManager or the
                // upload call, and prefixes the exception message.
                _formState.value = _formState.value.copy(
                    isSubmitting = false,
                    errorMessage = "提交失败: ${e.message}",
                    successMessage = null
                )
            }
        }
    }

    /**
     * 加载申请列表
     */
    fun loadApplications(context: Context, page: Int = 1) {
        // Same scope rule as submit: the request stops if the ViewModel is cleared.
        viewModelScope.launch {
            try {
                // Only the error is cleared; applications and currentPage stay until a page
                // succeeds.
                _listState.value = _listState.value.copy(isLoading = true, errorMessage = null)
                
                // 获取用户ID
                val userId = UserManager.getUserId(context)
                
                // Without a user id no request is made and the list stays as it was.
                if (userId.isNullOrEmpty()) {
                    _listState.value = _listState.value.copy(
                        isLoading = false,
                        errorMessage = "请先登录"
                    )
                    return@launch
                }
                
                // 构建请求参数
                val params = mapOf(
                    "user_id" to userId,
                    "page" to page.toString()
                )
                
                // The token header is added only when a non-empty token is stored; otherwise the
                // GET goes without extra headers.
                val token = UserManager.getToken(context)
                val headers = if (!token.isNullOrEmpty()) {
                    mapOf("token" to token)
                } else {
                    emptyMap<String, String>()
                }
                
                // 调用API
                // Keys and values are URL-encoded and joined by hand, e.g. user_id=42&page=2.
                val queryParams = params.entries.joinToString("&") { "${java.net.URLEncoder.encode(it.key, "UTF-8")}=${java.net.URLEncoder.encode(it.value, "UTF-8")}" }
                // The encoded query is appended to the endpoint, giving for example
                // GET_LIST?user_id=42&page=2.
                val fullUrl = "${ApiConfig.Poverty.GET_LIST}?$queryParams"
                
                // Unlike submit, this call passes the auth header explicitly through headers.
                val result = NetworkUtils.get(
                    url = fullUrl,
                    context = context,
                    headers = headers
                )
                
                // Two body shapes are accepted: the standard PovertyListResponse, or a plain
                // top-level "list" array.
                when (result) {
                    is NetworkResult.Success -> {
                        // 首先尝试解析为标准的 PovertyListResponse 格式
                        val standardResponse = NetworkUtils.parseJson(
                            result.data,
                            PovertyListResponse::class.java
                        )
                        
                        // 如果标准格式解析成功，使用标准格式
                        if (standardResponse?.isSuccess == true) {
                            // Used only when the standard parse succeeds and reports success;
                            // pagination comes from the same response.
                            val applications = standardResponse.applications
                            val pagination = standardResponse.pagination
                            
                            // Page 1 replaces the list and any later page appends. With 10 items
                            // held and page 2 returning 10, the list becomes 20.
                            val currentList = if (page == 1) {
                                applications
                            } else {
                                _listState.value.applications + applications
                            }
                            
                            // currentPage is set only here and in the fallback branch, so it moves
                            // forward only after a page loads.
                            _listState.value = _listState.value.copy(
                                isLoading = false,
                                applications = currentList,
                                currentPage = page,
                                pagination = pagination
                            )
                        } else {
                            // 如果标准格式解析失败，尝试直接解析 list 数组字段
                            val applications = try {
                                // The fallback reads the raw body again with org.json, because the
                                // standard parse did not report success.
                                val jsonObject = JSONObject(result.data)
                                val listArray = jsonObject.optJSONArray("list")
                                
                                if (listArray != null) {
                                    val applicationsJson = listArray.toString()
                                    // The anonymous TypeToken subclass keeps the
                                    // List<PovertyApplication> element type for Gson at runtime.
                                    val applicationType = object : TypeToken<List<PovertyApplication>>() {}.type
                                    Gson().fromJson<List<PovertyApplication>>(applicationsJson, applicationType)
                                } else {
                                    null
                                }
                            } catch (e: Exception) {
                                // A malformed body or an element that cannot be mapped becomes
                                // null, which leads to the error branch below.
                                null
                            }
                            
                            if (applications != null) {
                                // 成功解析数组格式
                                val currentList = if (page == 1) {
                                    // Same replace-or-append rule as the standard branch.
                                    applications
                                } else {
                                    _listState.value.applications + applications
                                }
                                
                                // This shape has no pagination, so the previous pagination value
                                // is kept.
                                _listState.value = _listState.value.copy(
                                    isLoading = false,
                                    applications = currentList,
                                    currentPage = page
                                )
                            } else {
                                // 解析失败
                                val errorMsg = standardResponse?.message ?: "获取失败"
                                // Shows the message from a standard response that parsed but was
                                // not successful; if nothing parsed, it uses "获取失败".
                                _listState.value = _listState.value.copy(
                                    isLoading = false,
                                    errorMessage = errorMsg
                                )
                            }
                        }
                    }
                    is NetworkResult.Error -> {
                        // An HTTP error keeps the loaded applications and only sets the prefixed
                        // message.
                        _listState.value = _listState.value.copy(
                            isLoading = false,
                            errorMessage = "网络错误: ${result.message}"
                        )
                    }
                    is NetworkResult.Exception -> {
                        // Uses the exception's own message, unlike submit, which uses
                        // result.errorMessage.
                        _listState.value = _listState.value.copy(
                            isLoading = false,
                            errorMessage = "请求失败: ${result.exception.message}"
                        )
                    }
                }
            } catch (e: Exception) {
                // Catches failures such as a throwing UserManager call, keeping whatever list is
                // already loaded.
                _listState.value = _listState.value.copy(
                    isLoading = false,
                    errorMessage = "加载失败: ${e.message}"
                )
            }
        }
    }

    /**
     * 加载更多
     */
    fun loadMore(context: Context) {
        // Reads currentPage at call time. If page 4 fails, currentPage stays 3, so the next
        // loadMore asks for page 4 again.
        val currentPage = _listState.value.currentPage
        // Launches a new coroutine each call; nothing here checks isLoading or the pagination
        // before asking for the next page.
        loadApplications(context, currentPage + 1)
    }

    /** The context of the last document check, for the submit that follows it. */
    private var documentContext: Context? = null

    /**
     * The form's required fields: a real name, an 11-character mobile and a 6-character
     * application month.
     */
    fun validateFormInput(request: PovertyApplicationRequest): Boolean =
        request.realName.isNotBlank() && request.mobile.length == 11 && request.monthlyAllowance.length == 6

    /**
     * Checks that each picked document can be read; the files themselves are sent with the
     * application. Gives each document's name and URI.
     */
    suspend fun uploadDocuments(
        context: Context,
        uris: List<Uri>
    ): Result<List<Pair<String, String>>> = withContext(Dispatchers.IO) {
        // Stored before the check runs, so even a failed check lets a later
        // submitApplication(request) go ahead. The application context outlives the calling
        // screen.
        documentContext = context.applicationContext
        // runCatching turns the first unreadable URI into a failed Result. With three URIs and the
        // second unreadable, no pairs are returned at all.
        runCatching {
            // Each stream is opened and closed at once only to prove it is readable. The name is
            // the URI's last path segment, or "document" when there is none.
            uris.take(5).map { uri ->
                context.contentResolver.openInputStream(uri)?.close() ?: throw IllegalStateException("无法打开证明材料文件")
                (uri.lastPathSegment ?: "document") to uri.toString()
            }
        }
    }

    /** Posts the application with its checked documents (see uploadDocuments). */
    fun submitApplication(request: PovertyApplicationRequest) {
        // If uploadDocuments has not run yet, the call returns without sending anything and
        // without changing formState.
        val context = documentContext ?: return
        // Arguments go in position order; monthlyAllowance fills monthly, and each document pair's
        // second element, its URI string, is parsed back into a Uri.
        submitApplication(
            context, request.realName, request.mobile, request.guanqu, request.zhiwu, request.cardId, request.address,
            request.bankAddr, request.bankNo, request.referrer, request.referrerPhone, request.monthlyAllowance,
            request.getDocuments().map { Uri.parse(it.second) }
        )
    }

    /**
     * 重置提交状态
     */
    fun resetSubmitState() {
        // successMessage is not cleared here, so it stays as it was until the next submit starts.
        _formState.value = _formState.value.copy(
            isSubmitting = false,
            isSubmitSuccess = false,
            errorMessage = null
        )
    }

    /**
     * 获取文件扩展名
     */
    private fun getFileExtension(context: Context, uri: Uri): String {
        // Any exception from getType gives "tmp", so building a file name never fails here.
        return try {
            val mimeType = context.contentResolver.getType(uri)
            // The MIME type is matched exactly. An unknown or null type gives "tmp", and
            // "image/jpg" is accepted next to "image/jpeg".
            when (mimeType) {
                "image/jpeg", "image/jpg" -> "jpg"
                "image/png" -> "png"
                "image/gif" -> "gif"
                "application/pdf" -> "pdf"
                "video/mp4" -> "mp4"
                "video/avi" -> "avi"
                "video/quicktime" -> "mov"
                else -> "tmp"
            }
        } catch (e: Exception) {
            "tmp"
        }
    }
}
