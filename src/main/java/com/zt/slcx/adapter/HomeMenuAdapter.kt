/*
 * Shows home menu entries as icon-and-name tiles and reports a tile tap by its position through
 * menuInterface. It does not extend BaseRecyclerView. The constructor copies the given list into
 * its own dataList, so later changes to the caller's list are not seen here.
 */
package com.zt.slcx.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.zt.slcx.R
import com.zt.slcx.entity.MenuEntity

class HomeMenuAdapter(ctx: Context, list: List<MenuEntity>) :
    RecyclerView.Adapter<HomeMenuAdapter.ViewHolder>() {
    var menuInterface: MenuInterface? = null
    var dataList: ArrayList<MenuEntity> = ArrayList()
    var mContext: Context? = null

    init {
        mContext = ctx
        dataList.addAll(list)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate: View = LayoutInflater.from(mContext)
            .inflate(R.layout.item_home_menu, parent, false)

        return ViewHolder(inflate)
    }

    override fun getItemCount(): Int {
        return dataList.size

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvMenuName.text = dataList.get(position).name
        // The "全部" entry has no remote icon to load: it shows the layout's own icon
        if (dataList.get(position).name != "全部") {
            // The image value is handed straight to Glide, which loads it into the row's ImageView
            // asynchronously.
            Glide.with(mContext!!).load(dataList.get(position).image).into(holder.ivMenuIcon)
        } else {
            Glide.with(mContext!!).load(R.mipmap.ic_launcher).into(holder.ivMenuIcon)
        }

        holder.lyHomeMenuItem.setOnClickListener {
            // menuInterface must be set before any tile is tapped, since the !! throws when it is
            // null.
            menuInterface!!.itemClick(position)
        }
    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each findViewById result is asserted non-null, so item_home_menu must contain all three
         * ids or creating a holder throws.
         */
        var ivMenuIcon: ImageView = view.findViewById<ImageView>(R.id.iv_menu_icon)!!
        var tvMenuName: TextView = view.findViewById<TextView>(R.id.tv_menu_name)!!
        var lyHomeMenuItem: LinearLayout = view.findViewById<LinearLayout>(R.id.ly_home_menu_item)!!
    }

    interface MenuInterface {
        fun itemClick(position: Int)
    }
}
