/*
 * Shows MyTeamListResp records as rows of four text fields and does not react to taps.
 * onCreateViewHolder inflates item_my_flow_list, and the ViewHolder finds the views once.
 * onBindViewHolder then copies realname, terrace, money and created_at from the record at that
 * position, assigning money and created_at as they arrive without any formatting.
 */
package com.zt.slcx.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zt.slcx.R
import com.zt.slcx.base.BaseRecyclerView
import com.zt.slcx.http.entity.MyTeamListResp

class MyFlowListAdapter(ctx: Context, list: List<MyTeamListResp.Content.Data>) :
    BaseRecyclerView<MyTeamListResp.Content.Data, MyFlowListAdapter.ViewHolder>(ctx, list) {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.item_my_flow_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvName.text = dataList[position].realname
        holder.tvPt.text = dataList[position].terrace
        holder.tvMoney.text = dataList[position].money
        holder.tvTime.text = dataList[position].created_at

    }

    /**
     * Holds the four TextViews so that binding does not search the row's view tree again.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvName = view.findViewById<TextView>(R.id.tv_name)
        var tvPt = view.findViewById<TextView>(R.id.tv_pt)
        var tvMoney = view.findViewById<TextView>(R.id.tv_money)
        var tvTime = view.findViewById<TextView>(R.id.tv_time)
    }
}
