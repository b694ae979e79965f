/*
 * Shows one row per cumulative money entry: a person's real name, a level label and an amount. It
 * extends BaseRecyclerView, which supplies the dataList and layoutInflater these overrides use,
 * and it keeps no state of its own.
 */
package com.zt.slcx.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zt.slcx.R
import com.zt.slcx.base.BaseRecyclerView
import com.zt.slcx.http.entity.CumulativeMoneyResp

class CumulativeAdapter(
    ctx: Context,
    list: MutableList<CumulativeMoneyResp.Content.Cumulative>
) : BaseRecyclerView<CumulativeMoneyResp.Content.Cumulative, CumulativeAdapter.ViewHolder>(
    ctx,
    list
) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate: View = layoutInflater.inflate(R.layout.item_cumulative, parent, false)

        return ViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.tvName.text = dataList.get(position).realname

        // Level is compared as a string: "1" to "4" each pick a fixed label, and any other value
        // sets no text during this bind.
        if (dataList.get(position).level == "1") {
            holder.tvDj.text = "一级"
        } else if (dataList.get(position).level == "2") {
            holder.tvDj.text = "二级"
        } else if (dataList.get(position).level == "3") {
            holder.tvDj.text = "三级"
        } else if (dataList.get(position).level == "4") {
            holder.tvDj.text = "四级"
        }

        // The money value is shown exactly as it arrives, with no formatting.
        holder.tvMoney.text = dataList.get(position).money
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var tvName = view.findViewById<TextView>(R.id.tv_name)
        var tvDj = view.findViewById<TextView>(R.id.tv_dj)
        var tvMoney = view.findViewById<TextView>(R.id.tv_money)

    }

}
