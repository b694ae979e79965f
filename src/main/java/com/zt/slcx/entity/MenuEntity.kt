package com.zt.slcx.entity

/**
 * 菜单实体类
 * 用于存储菜单项的基本信息
 * 
 * @property id 菜单ID
 * @property image 菜单图片URL
 * @property name 菜单名称
 */
class MenuEntity(
    val id: String,      // 菜单ID
    val image: String,   // 菜单图片URL
    val name: String     // 菜单名称
)
