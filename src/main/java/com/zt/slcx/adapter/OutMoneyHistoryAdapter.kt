/*
 * Shows a list of OutOfMoneyHistoryResp.Content.Data records in a RecyclerView. onCreateViewHolder
 * inflates item_out_money_history and wraps it in a ViewHolder, which looks up its five TextViews
 * once. onBindViewHolder then copies the amount, creation time, alipaycode, status text and remark
 * of the item at the given position into those views. The dataList and layoutInflater it uses are
 * inherited from BaseRecyclerView.
 */
package com.zt.slcx.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zt.slcx.R
import com.zt.slcx.base.BaseRecyclerView
import com.zt.slcx.http.entity.OutOfMoneyHistoryResp

class OutMoneyHistoryAdapter(ctx: Context, list: MutableList<OutOfMoneyHistoryResp.Content.Data>) :
    BaseRecyclerView<OutOfMoneyHistoryResp.Content.Data, OutMoneyHistoryAdapter.ViewHolder>(ctx, list) {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvOutMoney = view.findViewById<TextView>(R.id.tv_out_money)
        var tvOutTime = view.findViewById<TextView>(R.id.tv_out_time)
        /**
         * The alipaycode value is shown in the view whose id is tv_email.
         */
        var tvAlipayCode = view.findViewById<TextView>(R.id.tv_email)
        var tvState = view.findViewById<TextView>(R.id.tv_state)
        var tvRemark = view.findViewById<TextView>(R.id.tv_remark)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.item_out_money_history, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvOutMoney.text = dataList[position].money
        holder.tvOutTime.text = dataList[position].created_at
        holder.tvAlipayCode.text = dataList[position].alipaycode
        holder.tvState.text = dataList[position].statusStr
        holder.tvRemark.text = dataList[position].remark

    }

}
