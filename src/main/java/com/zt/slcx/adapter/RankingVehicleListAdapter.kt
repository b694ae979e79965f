package com.zt.slcx.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zt.slcx.R
import com.zt.slcx.base.BaseRecyclerView
import com.zt.slcx.http.entity.RankListResp

/**
 * Rows of the YJ, HY and PT rankings: the rank, the name, and the amount (YJ, PT) or the member
 * count (HY), whichever the reply carries.
 */
class RankingVehicleListAdapter(ctx: Context, list: List<RankListResp.Content.Rank>) :
    BaseRecyclerView<RankListResp.Content.Rank, RankingVehicleListAdapter.ViewHolder>(ctx, list) {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvNumber = view.findViewById<TextView>(R.id.tv_number)
        var tvName = view.findViewById<TextView>(R.id.tv_name)
        var tvMoney = view.findViewById<TextView>(R.id.tv_money)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.item_ranking_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val rank = dataList[position]
        holder.tvNumber.text = "${position + 1}"
        holder.tvName.text = rank.realname
        // Gson leaves the field the reply lacks null, whatever its declared type.
        holder.tvMoney.text = (rank.sumMoney as String?) ?: rank.sumUser
    }
}
