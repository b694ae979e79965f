package com.zt.slcx.entity

import android.graphics.Bitmap

/**
 * 图片信息实体类
 * 用于存储图片相关信息
 * 
 * @property picPath 图片路径
 * @property id 图片ID
 * @property type 图片类型
 * @property bitmap 图片位图对象
 */
class PicInfo(
    val picPath: String,   // 图片路径
    val id: String,        // 图片ID
    val type: String,      // 图片类型
    val bitmap: Bitmap?    // 图片位图对象
)
