package com.zt.slcx.utils.glide;

import com.bumptech.glide.request.RequestOptions;

/**
 * The options GlideRequests keeps its default request options as.
 */
public final class GlideOptions extends RequestOptions {
}
