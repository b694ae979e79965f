/*
 * Models a response whose content is a list of notices, with code and message.
 */
package com.zt.slcx.http.entity

data class NoticeResp(
    val code: Int,
    val content: List<Content>,
    val msg: String
) {
    data class Content(
        val created_at: String,
        val description: String,
        val id: Int,
        val title: String
    )
}
