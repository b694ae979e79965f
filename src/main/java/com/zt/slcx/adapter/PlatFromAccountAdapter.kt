/*
 * Lists PlatFormResp.Content.PlatFormInfo entries, one inflated item_plateform_account_list row
 * each, showing terraceName, phone and statusStr in three TextViews whose ids start with iv_.
 * Binding also picks the status text colour from the raw status field. The adapter exposes a
 * nullable PlatFormAccountDetailInterface field, with details(position) and click(tag) callbacks,
 * for a host to assign.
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
import com.zt.slcx.http.entity.PlatFormResp

class PlatFromAccountAdapter(ctx: Context, list: MutableList<PlatFormResp.Content.PlatFormInfo>) :
    BaseRecyclerView<PlatFormResp.Content.PlatFormInfo, PlatFromAccountAdapter.ViewHolder>(ctx, list) {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvAccountName = view.findViewById<TextView>(R.id.iv_platform_account_name)
        var tvAccountNo = view.findViewById<TextView>(R.id.iv_platform_account_no)
        var tvAccountStatus = view.findViewById<TextView>(R.id.iv_platform_release)
    }

    var platFormAccountDetailInterface: PlatFormAccountDetailInterface? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.item_plateform_account_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvAccountName.text = dataList[position].terraceName
        holder.tvAccountNo.text = dataList[position].phone
        holder.tvAccountStatus.text = dataList[position].statusStr
        // Status "1" recolours the status text; any other status gets the row's own colour back.
        if (dataList[position].status == "1") {
            holder.tvAccountStatus.setTextColor(Color.parseColor("#F1B834"))
        } else {
            // Both branches must set a colour because RecyclerView reuses holders: a row first
            // bound with status "1" and then rebound to another item would otherwise keep the
            // #F1B834 text.
            holder.tvAccountStatus.setTextColor(Color.parseColor("#333333"))
        }

    }

    interface PlatFormAccountDetailInterface {
        fun details(position: Int)
        fun click(tag: String)
    }

}
