/*
 * Shows TerraceResp.Content.Data names as selectable items, with single selection tracked by
 * currentPosition. Binding gives the selected row the bg_rank_pt_shape_s background and white
 * text, and every other row bg_rank_pt_shape_n with dark text. A tap stores that row's position,
 * rebinds all rows so the old selection reverts, then reports the position through
 * ptClickInterface.
 */
package com.zt.slcx.adapter

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zt.slcx.R
import com.zt.slcx.base.BaseRecyclerView
import com.zt.slcx.http.entity.TerraceResp

class RankingPtAdapter(ctx: Context, list: MutableList<TerraceResp.Content.Data>) :
    BaseRecyclerView<TerraceResp.Content.Data, RankingPtAdapter.ViewHolder>(ctx, list) {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvPtName = view.findViewById<TextView>(R.id.tv_pt_name)
    }

    /**
     * Starts at 0, so the first item appears selected before any tap. It holds a position rather
     * than an item, so after the list changes it refers to whatever item now sits there.
     */
    var currentPosition = 0
    var ptClickInterface: PtClickInterface? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.item_ranking_pt, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvPtName.text = dataList[position].name
        if (currentPosition == position) {
            holder.tvPtName.setBackgroundResource(R.drawable.bg_rank_pt_shape_s)
            holder.tvPtName.setTextColor(Color.parseColor("#ffffff"))
        } else {
            holder.tvPtName.setBackgroundResource(R.drawable.bg_rank_pt_shape_n)
            holder.tvPtName.setTextColor(Color.parseColor("#3C3D42"))
        }
        holder.tvPtName.setOnClickListener {
            // The state must change before notifyDataSetChanged so that the rebinding pass reads
            // the new selection.
            currentPosition = position
            notifyDataSetChanged()
            ptClickInterface?.choose(position)
        }
    }

    interface PtClickInterface {
        fun choose(position: Int)
    }
}
