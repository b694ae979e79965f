package com.zt.slcx.http.entity

/**
 * Gson fills these by field name and ignores Kotlin nullability, so a missing field reads null
 * despite a non-null type.
 */
data class UserInfoResp(
    val code: Int,
    val content: Content,
    val msg: String
) {
    data class Content(
        val user: User
    ) {
        /**
         * The three card fields are the ID photos sent at registration, as picture URLs.
         */
        data class User(
            val realname: String,
            val avatar: String?,
            val mobile: String,
            val front_card: String,
            val back_card: String,
            val hand_card: String
        )
    }
}
