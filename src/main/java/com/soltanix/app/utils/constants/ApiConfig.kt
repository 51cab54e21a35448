/*
 * Holds the backend addresses as compile-time string constants, one nested object per feature,
 * each built by appending a path to the private base address. Callers read the constants directly.
 * getFullUrl turns a relative path into an absolute URL under the same base, and isValidApiUrl
 * tests a URL by its prefix. The only state is the constant base, so calls need no particular
 * order.
 */
package com.soltanix.app.utils.constants

/**
 * API 配置
 * 统一管理所有 API 端点地址，避免硬编码
 *
 * 使用方式：
 * ```
 * val url = ApiConfig.User.LOGIN
 * val fullUrl = ApiConfig.getFullUrl(endpoint)
 * ```
 */
object ApiConfig {
    /**
     * 基础 URL
     */
    private const val BASE_URL = "https://backend.example/app"

    /**
     * 公告
     */
    object Article {
        /**
         * Article and Poverty both define GET_LIST, so callers must qualify the name with its
         * object.
         */
        const val GET_LIST = "${BASE_URL}/api/article_list.php"
    }

    /**
     * 反馈
     */
    object CustomerService {
        const val SUBMIT_FORM = "${BASE_URL}/api/customer_message.php"
        const val GET_MESSAGES = "${BASE_URL}/api/customer_message_list.php"
        const val CHECK_IN_MESSAGE = "${BASE_URL}/api/customer_message_checkin.php"
        const val MODIFY_MESSAGE = "${BASE_URL}/api/customer_message_modify.php"
    }

    /**
     * 用户管理
     */
    object User {
        const val LOGIN = "${BASE_URL}/api/login.php"
        const val LOGIN_MOBILE = "${BASE_URL}/api/login_mobile.php"
        const val LOGOUT = "${BASE_URL}/api/logout.php"
        const val REGISTER = "${BASE_URL}/api/register.php"
        const val SEND_SMS = "${BASE_URL}/api/send_sms.php"
        const val UPDATE_USER = "${BASE_URL}/api/update_user.php"
        const val CHECK_IN = "${BASE_URL}/api/check_in.php"
        const val CHECK_IN_INIT = "${BASE_URL}/api/check_in_init.php"
        const val GET_CALENDAR = "${BASE_URL}/api/get_calendar.php"
        const val GET_CAPTCHA = "${BASE_URL}/api/get_captcha.php"
        const val ADD_SCORE = "${BASE_URL}/api/add_score.php"
        const val SCORE_TOTAL = "${BASE_URL}/api/user_score_total.php"
    }

    /**
     * 问卷调查
     */
    object Question {
        const val GET_QUESTION = "${BASE_URL}/api/question_list.php"
    }

    /**
     * 帮扶申请
     */
    object Poverty {
        const val SUBMIT = "${BASE_URL}/api/poverty.php"
        const val GET_PUBLIC = "${BASE_URL}/api/poverty_public.php"
        const val GET_CONFIG = "${BASE_URL}/api/poverty_config.php"
        const val GET_LIST = "${BASE_URL}/api/poverty_list.php"
    }

    /**
     * 邀请码
     */
    object Invite {
        const val INVITE = "${BASE_URL}/api/invite.php"
    }

    /**
     * 短信验证
     */
    object Sms {
        const val VERIFY_SMS = "${BASE_URL}/api/verify_sms.php"
    }

    /**
     * 协议
     */
    object Agreement {
        /**
         * These two point at HTML pages directly under the base, not under the api path the other
         * constants use.
         */
        const val USER_AGREEMENT = "${BASE_URL}/soltanix-UserAgreement.html"
        const val PRIVACY_POLICY = "${BASE_URL}/soltanix-PrivacyPolicy.html"
    }

    /**
     * 系统配置
     */
    object System {
        const val GET_CONFIG = "${BASE_URL}/api/system_config.php"
    }

    /**
     * 每日任务
     */
    object DailyTask {
        const val GET_LIST = "${BASE_URL}/api/daily_task_list.php"
        const val DO_TASK_INIT = "${BASE_URL}/api/do_task_init.php"
        const val DO_TASK = "${BASE_URL}/api/do_task.php"
    }

    /**
     * 获取完整的 API URL
     * @param endpoint API 端点路径
     * @return 完整的 URL
     */
    fun getFullUrl(endpoint: String): String {
        // Anything starting with "http" (so also "https") is returned unchanged; otherwise one
        // leading slash is removed before joining, e.g. "/api/x.php" and "api/x.php" both give
        // base + "/api/x.php".
        if (!endpoint.startsWith("http")) {
            return "$BASE_URL/" + endpoint.removePrefix("/")
        }
        return endpoint
    }

    /**
     * 验证 URL 是否有效
     * @param url URL 地址
     * @return true 如果 URL 以 BASE_URL 开头或为 HTTPS
     */
    fun isValidApiUrl(url: String): Boolean {
        return url.startsWith(BASE_URL) || url.startsWith("https://")
    }
}
