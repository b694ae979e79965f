/*
 * Binds RankListResp.Content.Rank items into item_ranking_list rows as a ranking. The rank is the
 * list position plus one, so the list must already be in rank order. Rows for ranks one to three
 * show a distinct image in ivJp and hide the number, while every later row shows the number and
 * hides the image. Each row also shows realname and sum_money.
 */
package com.zt.slcx.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.zt.slcx.R
import com.zt.slcx.base.BaseRecyclerView
import com.zt.slcx.http.entity.RankListResp

class RankingListAdapter(ctx: Context, list: MutableList<RankListResp.Content.Rank>) :
    BaseRecyclerView<RankListResp.Content.Rank, RankingListAdapter.ViewHolder>(ctx, list) {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var ivJp = view.findViewById<ImageView>(R.id.iv_jp)
        var tvNumber = view.findViewById<TextView>(R.id.tv_number)
        var tvName = view.findViewById<TextView>(R.id.tv_name)
        var tvMoney = view.findViewById<TextView>(R.id.tv_money)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.item_ranking_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The number text is set even for the top three rows, where it stays hidden. For example,
        // position 4 shows "5".
        holder.tvNumber.text = "${position + 1}"
        if (position + 1 == 1) {
            holder.ivJp.visibility = View.VISIBLE
            // INVISIBLE, unlike GONE, keeps the view's space in the layout.
            holder.tvNumber.visibility = View.INVISIBLE
            holder.ivJp.setImageResource(R.mipmap.icon_jp_one)
        } else if (position + 1 == 2) {
            holder.ivJp.visibility = View.VISIBLE
            holder.tvNumber.visibility = View.INVISIBLE
            holder.ivJp.setImageResource(R.mipmap.icon_jp_two)
        } else if (position + 1 == 3) {
            holder.ivJp.visibility = View.VISIBLE
            holder.tvNumber.visibility = View.INVISIBLE
            holder.ivJp.setImageResource(R.mipmap.icon_jp_three)
        } else {
            // Both visibilities are reset here because a reused holder may still be in a top-three
            // state, with the image shown and the number hidden.
            holder.ivJp.visibility = View.INVISIBLE
            holder.tvNumber.visibility = View.VISIBLE
        }
        holder.tvName.text = dataList[position].realname
        holder.tvMoney.text = dataList[position].sum_money

    }

}
