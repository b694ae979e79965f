/*
 * Models a response whose content wraps a list of entries, each with terrace id and name, a name,
 * phone, and status as text.
 */
package com.zt.slcx.http.entity

data class PlatFormResp(
    val code: Int,
    val content: Content,
    val msg: String
) {
    data class Content(
        val list: List<PlatFormInfo>
    ) {
        data class PlatFormInfo(
            val terraceId: String,
            val terraceName: String,
            val name: String,
            val phone: String,
            val status: String,
            val statusStr: String
        )
    }
}
