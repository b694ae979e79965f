/*
 * An envelope of code and msg whose content holds a single Info record rather than a list.
 */
package com.zt.slcx.http.entity

data class NoticeInfoResp(
    val code: Int,
    val content: Content,
    val msg: String
) {
    data class Content(
        val info: Info
    ) {
        data class Info(
            val content: String,
            val created_at: String,
            val id: Int,
            val title: String
        )
    }
}
