/*
 * Lists fleet members, each row showing a real name, a mobile number, a count of sons and a
 * registration time. Taps go out through two optional callbacks. A tap on the whole row sends its
 * adapter position to fleetInfoDetailInterface, and a tap on the mobile number sends that number
 * string to fleetInfoDetailChildInterface. The host sets either field and looks the entry up
 * itself.
 */
package com.zt.slcx.adapter

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.zt.slcx.R
import com.zt.slcx.base.BaseRecyclerView
import com.zt.slcx.http.entity.MyFleetResp

class FleetInfoAdapter(ctx: Context, list: MutableList<MyFleetResp.Content.FleetInfo>) :
    BaseRecyclerView<MyFleetResp.Content.FleetInfo, FleetInfoAdapter.ViewHolder>(ctx, list) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate: View =
            layoutInflater.inflate(R.layout.item_fleet_info_list, parent, false)

        return ViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The listener captures the position given at bind time; when no callback is set, the tap
        // does nothing.
        holder.itemLayout.setOnClickListener {
            fleetInfoDetailInterface?.details(position)
        }

        holder.tvFleeterName.text = dataList.get(position).realname
        holder.tvFleetName.text = dataList.get(position).mobile
        holder.tvFleetName.setOnClickListener {
            fleetInfoDetailChildInterface?.click(dataList.get(position).mobile)
        }
        // sonCount is converted with toString because the text property takes a CharSequence.
        holder.tvFleetCount.text = dataList.get(position).sonCount.toString()
        holder.tvFleetTime.text = "注册时间: ${dataList.get(position).created_at}"
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var ivHeaderImg = view.findViewById<ImageView>(R.id.tv_header_img)
        var tvFleeterName = view.findViewById<TextView>(R.id.tv_fleet_er_name)
        var tvFleetName = view.findViewById<TextView>(R.id.tv_fleet_name)
        var itemLayout = view.findViewById<ConstraintLayout>(R.id.iv_item_layout)
        var tvFleetCount = view.findViewById<TextView>(R.id.iv_fleet_count)
        var tvFleetTime = view.findViewById<TextView>(R.id.iv_add_time)
    }

    interface FleetInfoDetailInterface {
        fun details(position: Int)
    }

    /**
     * Receives the tapped row's mobile string rather than its position.
     */
    interface FleetInfoDetailChildInterface {
        fun click(childPhone: String)
    }

    var fleetInfoDetailInterface: FleetInfoDetailInterface? =
        null

    var fleetInfoDetailChildInterface: FleetInfoDetailChildInterface? =
        null
}
