/*
 * Pairs a status code and message with a list of id-and-name entries.
 */
package com.zt.slcx.http.entity

data class TerraceResp(val code: Int,
                       val content: Content,
                       val msg: String
) {
    data class Content(val list: List<Data>) {
        data class Data(val id: Int, val name: String)
    }
}
