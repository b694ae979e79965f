/*
 * Shows GoodFriendInfo entries as rows with three figures: a total, a daily value and a monthly
 * value, each inside its own tappable container. onBindViewHolder picks the caption texts by
 * position and then copies count, dayHistory and mothHistory from dataList into the value views.
 * Each of the three containers reports the row position to a different method of
 * teamItemInterface, so the caller can tell which figure was tapped. While no callback is set,
 * taps are ignored.
 */
package com.zt.slcx.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.zt.slcx.R
import com.zt.slcx.base.BaseRecyclerView
import com.zt.slcx.entity.GoodFriendInfo

class HomeTeamAdapter(context: Context, list: List<GoodFriendInfo>) :
    BaseRecyclerView<GoodFriendInfo, HomeTeamAdapter.ViewHolder>(context, list) {

    var teamItemInterface: TeamItemInterface? = null

    /**
     * These methods match ly_item, ly_r_item and ly_y_item in that order, and each receives the
     * row position.
     */
    interface TeamItemInterface {
        fun clickItem(position: Int)
        fun clickRItem(position: Int)
        fun clickYItem(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.item_home_team, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Row 0 gets squad-leader captions and row 1 gets driver captions. Any later row keeps the
        // captions its view already shows, either from the layout or from the row the holder last
        // bound.
        when (position) {
            0 -> {
                holder.tvOne.text = "小队长人数"
                holder.tvTwo.text = "小队长日流水"
                holder.tvThree.text = "小队长月流水"
            }
            1 -> {
                holder.tvOne.text = "司机人数"
                holder.tvTwo.text = "司机日流水"
                holder.tvThree.text = "司机月流水"
            }
        }

        holder.tvCount.text = dataList[position].count.toString()
        holder.tvRCount.text = dataList[position].dayHistory
        holder.tvYCount.text = dataList[position].mothHistory
        holder.lyItem.setOnClickListener {
            teamItemInterface?.clickItem(position)
        }
        holder.lyRItem.setOnClickListener {
            teamItemInterface?.clickRItem(position)
        }
        holder.lyYItem.setOnClickListener {
            teamItemInterface?.clickYItem(position)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var lyItem = view.findViewById<LinearLayout>(R.id.ly_item)
        var lyRItem = view.findViewById<LinearLayout>(R.id.ly_r_item)
        var lyYItem = view.findViewById<LinearLayout>(R.id.ly_y_item)
        var tvCount = view.findViewById<TextView>(R.id.tv_count)//总人数
        var tvRCount = view.findViewById<TextView>(R.id.tv_r_count)//日流水
        var tvYCount = view.findViewById<TextView>(R.id.tv_y_count)//月流水
        var tvOne = view.findViewById<TextView>(R.id.tv_one)
        var tvTwo = view.findViewById<TextView>(R.id.tv_two)
        var tvThree = view.findViewById<TextView>(R.id.tv_three)

    }
}
