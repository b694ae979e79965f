package com.zt.slcx.adapter

import android.content.Context
import android.view.ViewGroup

import com.zt.slcx.R
import com.zt.slcx.base.BaseRecyclerView
import com.zt.slcx.http.entity.RankListResp

/**
 * Rows of the YJ, HY and PT rankings: the rank, the name, and the amount (YJ, PT) or the member
 * count (HY), whichever the reply carries; the rows are those of RankingListAdapter.
 */
class RankingVehicleListAdapter(ctx: Context, list: List<RankListResp.Content.Rank>) :
    BaseRecyclerView<RankListResp.Content.Rank, RankingListAdapter.ViewHolder>(ctx, list) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankingListAdapter.ViewHolder {
        // Uses the same layout and holder as RankingListAdapter, so both rankings look alike.
        val view = layoutInflater.inflate(R.layout.item_ranking_list, parent, false)
        return RankingListAdapter.ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RankingListAdapter.ViewHolder, position: Int) {
        val rank = dataList[position]
        // The rank is the 1-based row position (row 0 shows "1"), so the rows must arrive already
        // in rank order.
        holder.tvNumber.text = "${position + 1}"
        holder.tvName.text = rank.realname
        // Gson leaves the field the reply lacks null, whatever its declared type.
        holder.tvMoney.text = (rank.sumMoney as String?) ?: rank.sumUser
    }
}
