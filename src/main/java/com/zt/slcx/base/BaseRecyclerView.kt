package com.zt.slcx.base

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater

/**
 * Adapter base holding a copy of the rows it was given.
 */
abstract class BaseRecyclerView<T, VH : RecyclerView.ViewHolder>(ctx: Context, list: List<T>) :
    RecyclerView.Adapter<VH>() {

    val mContext: Context = ctx

    val layoutInflater: LayoutInflater = LayoutInflater.from(ctx)

    /**
     * Copied, so later changes to the caller's list do not reach the adapter. After changing
     * dataList, notify the adapter.
     */
    val dataList: MutableList<T> = ArrayList(list)

    override fun getItemCount(): Int = dataList.size
}
