/*
 * Shows a list of HomePageResp Terracelist entries as rows that each hold an image and a name,
 * inflated from item_home_pt. onCreateViewHolder builds a ViewHolder that looks up the row's views
 * once. onBindViewHolder fills those views from dataList at the given position. A tap on a row's
 * ly_item container is passed to ptRegisterInterface, which the caller sets after construction;
 * while it is null, taps do nothing.
 */
package com.zt.slcx.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.zt.slcx.R
import com.zt.slcx.base.BaseRecyclerView
import com.zt.slcx.http.entity.HomePageResp
import com.zt.slcx.utils.glide.GlideUtils

class HomePtAdapter(ctx: Context, list: List<HomePageResp.Content.Terracelist>) :
    BaseRecyclerView<HomePageResp.Content.Terracelist, HomePtAdapter.ViewHolder>(ctx, list) {


    /**
     * Receives the position the tapped row had when it was bound.
     */
    interface PtRegisterInterface {
        fun onClick(position: Int)
    }

    var ptRegisterInterface: PtRegisterInterface? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.item_home_pt, parent, false)
        return ViewHolder(view)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        GlideUtils.loadCircleImage(mContext, holder.ivPtPic, dataList[position].image)
        holder.tvPtName.text = dataList[position].name
        holder.lyItem.setOnClickListener {
            ptRegisterInterface?.onClick(position)
        }
    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var lyItem = view.findViewById<LinearLayout>(R.id.ly_item)
        var ivPtPic = view.findViewById<ImageView>(R.id.iv_pt_pic)
        var tvPtName = view.findViewById<TextView>(R.id.tv_pt_name)
    }
}
