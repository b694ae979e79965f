/*
 * Shows NoticeResp.Content entries as rows with a title, a description and a creation time, taken
 * directly from dataList at each position. onCreateViewHolder inflates item_notice_message, and
 * the ViewHolder looks up the row views once. Tapping the ly_message_details container passes the
 * row position to messageDetailsInterface, which the caller sets after construction. While that
 * callback is null, the tap does nothing.
 */
package com.zt.slcx.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.zt.slcx.R
import com.zt.slcx.base.BaseRecyclerView
import com.zt.slcx.http.entity.NoticeResp

class NoticeMessageAdapter(ctx: Context, list: List<NoticeResp.Content>) :
    BaseRecyclerView<NoticeResp.Content, NoticeMessageAdapter.ViewHolder>(ctx, list) {


    var messageDetailsInterface: MessageDetailsInterface? = null


    interface MessageDetailsInterface {
        fun details(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.item_notice_message, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Each bind replaces the listener a recycled holder carried, so a tap always reports the
        // position from the latest bind.
        holder.lyNoticeMessageDetails.setOnClickListener {
            messageDetailsInterface?.details(position)
        }
        holder.tvNoticeTitle.text = dataList[position].title
        holder.tvNoticeDescription.text = dataList[position].description
        holder.tvNoticeCreateTime.text = dataList[position].created_at
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var lyNoticeMessageDetails = view.findViewById<LinearLayout>(R.id.ly_message_details)//消息详情

        var tvNoticeTitle = view.findViewById<TextView>(R.id.tv_notice_title)//标题
        var tvNoticeDescription = view.findViewById<TextView>(R.id.tv_notice_description)//描述
        var tvNoticeCreateTime = view.findViewById<TextView>(R.id.tv_notice_create_time)//时间

    }

}
