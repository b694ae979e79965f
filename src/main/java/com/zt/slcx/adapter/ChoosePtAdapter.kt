package com.zt.slcx.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import com.zt.slcx.R
import com.zt.slcx.base.BaseRecyclerView
import com.zt.slcx.http.entity.CityTerraceResp

/**
 * Adapter for a list of checkable entries; it reports every check change through
 * checkBoxOnCheckInterface.
 */
class ChoosePtAdapter(ctx: Context, list: MutableList<CityTerraceResp.Content.City.Terrace>) :
    BaseRecyclerView<CityTerraceResp.Content.City.Terrace, ChoosePtAdapter.ViewHolder>(ctx, list) {

    /** Positions of the ticked entries. */
    private val checkedPositions = HashSet<Int>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate: View = layoutInflater.inflate(R.layout.item_pt, parent, false)
        return ViewHolder(inflate)
    }

    /**
     * Replaces the whole list in place and redraws every row, unticked, so positions handed out
     * earlier may no longer match.
     */
    fun refresh(list: List<CityTerraceResp.Content.City.Terrace>) {
        checkedPositions.clear()
        dataList.clear()
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.checkBoxPt.text = dataList.get(position).name
        // A recycled CheckBox is given this entry's tick before its listener is set, so the old
        // row's listener does not fire and no other entry shows as ticked.
        holder.checkBoxPt.setOnCheckedChangeListener(null)
        holder.checkBoxPt.isChecked = checkedPositions.contains(position)
        holder.checkBoxPt.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) checkedPositions.add(position) else checkedPositions.remove(position)
            checkBoxOnCheckInterface?.checkBoxCheck(position, isChecked, dataList.get(position))
        }
    }

    interface CheckBoxOnCheckInterface {
        fun checkBoxCheck(
            choosePosition: Int,
            isChecked: Boolean,
            terrace: CityTerraceResp.Content.City.Terrace
        )
    }

    /**
     * May stay null; check changes are then ignored.
     */
    public var checkBoxOnCheckInterface: CheckBoxOnCheckInterface? = null


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var checkBoxPt = view.findViewById<CheckBox>(R.id.checkbox_pt)
    }

}
