package com.soltanix.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * 帮扶项目配置数据
 */
data class PovertyConfigData(
    @SerializedName("is_form") val isForm: Int = 0,
    @SerializedName("poster") val poster: String? = null,       // 头图
    @SerializedName("poster_image") val posterImage: String? = null,
    @SerializedName("image") val image: String? = null,
    @SerializedName("message") val message: String? = null,     // 项目说明
    @SerializedName("year_month") val year_month: String? = null, // 申请时间
    @SerializedName("notes") val notes: String? = null,         // 申请须知
    @SerializedName("guanqu") val guanqu: Int = 0,              // 管区
    @SerializedName("zhiwu") val zhiwu: Int = 0,                // 职务
    @SerializedName("realname") val realname: Int = 1,          // 申请人姓名
    @SerializedName("mobile") val mobile: Int = 1,              // 联系方式
    @SerializedName("cardid") val cardid: Int = 0,
    @SerializedName("address") val address: Int = 0,
    @SerializedName("bankaddr") val bankaddr: Int = 0,
    @SerializedName("bankno") val bankno: Int = 0,
    @SerializedName("referrer") val referrer: Int = 0,
    @SerializedName("referrer_phone") val referrerPhone: Int = 0,
    @SerializedName("document") val document: Int = 0,          // 附件上传
    @SerializedName("realname_max") val realnameMax: Int? = null,
    @SerializedName("mobile_max") val mobileMax: Int? = null,
    @SerializedName("cardid_max") val cardidMax: Int? = null,
    @SerializedName("address_max") val addressMax: Int? = null,
    @SerializedName("bankaddr_max") val bankaddrMax: Int? = null,
    @SerializedName("bankno_max") val banknoMax: Int? = null,
    @SerializedName("referrer_max") val referrerMax: Int? = null,
    @SerializedName("referrer_phone_max") val referrerPhoneMax: Int? = null
)
