/*
 * Turns each banner entry into a center-cropped ImageView that loads the entry's image and hands
 * these views to the banner with a fading page transition; a tap reports the tapped entry's path.
 */
package com.zt.slcx.utils

import android.widget.ImageView
import com.zt.bannerlibrary.ConvenientBanner
import com.zt.slcx.http.entity.HomePageResp
import com.zt.slcx.utils.glide.GlideUtils

/**
 * Fills a ConvenientBanner with the banner pictures; a tap reports the banner's path.
 */
class BannerHelper {

    interface BannerClickInterface {
        fun onClick(position: Int, path: String?)
    }

    fun intoConvenientBanner(list: List<HomePageResp.Content.Banner>, banner: ConvenientBanner, clickInterface: BannerClickInterface) {
        val pages = list.map { item ->
            ImageView(banner.context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                GlideUtils.loadImage(context, this, item.image)
            }
        }
        banner.setPages(pages)
        banner.setPageTransformer(AlphaTransformer())
        banner.setOnItemClickListener(object : ConvenientBanner.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // The pages were built from list in the same order, so the page position indexes
                // the matching entry.
                clickInterface.onClick(position, list[position].path)
            }
        })
    }
}
