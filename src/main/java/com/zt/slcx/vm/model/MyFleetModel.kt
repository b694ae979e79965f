/*
 * Holds only a no-argument fleet-info callback interface and sends no requests.
 */
package com.zt.slcx.vm.model

import android.content.Context

import com.zt.slcx.base.BaseModel

class MyFleetModel(ctx: Context): BaseModel(ctx) {

    interface  IFleetInfoCallback{
        fun onFleetInfo()
    }
}
