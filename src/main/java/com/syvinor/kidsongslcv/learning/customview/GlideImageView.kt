/*
 * Each chained setter only stores a setting or a view and returns this. load reads them all to
 * build one Glide request into this view, and the request listener hides the wheel and shows the
 * icon when the request ends. isLoading and isLoaded carry the request's state, so a wheel or icon
 * attached partway through gets the right visibility at once.
 */
package com.syvinor.kidsongslcv.learning.customview

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.signature.ObjectKey
import com.syvinor.kidsongslcv.customview.ProgressWheel
import com.syvinor.kidsongslcv.utility.CornerTransformation

/**
 * ImageView whose picture Glide loads from a URL or a file path. The settings apply to the next
 * load: a ProgressWheel shown while it runs, a size to load at, rounded corners and a version key
 * (a saved file's lastModified, so a redrawn file at the same path is not served from the cache).
 * An icon given to setIconVisibility (the "new" ribbon) takes its visibility once the picture shows.
 */
class GlideImageView : AppCompatImageView {

    private var loaderView: ProgressWheel? = null
    private var cornerRadius = 0
    private var cornerType = CornerTransformation.CornerType.ALL
    private var loadWidth = 0
    private var loadHeight = 0
    private var versionKey: Any? = null
    private var icon: ImageView? = null
    private var iconVisibility = View.GONE
    /**
     * True from load until the request fails or succeeds, and cleared by destroy.
     */
    private var isLoading = false
    /**
     * True only after a successful load; the next load sets it back to false, and a failure leaves
     * it false.
     */
    private var isLoaded = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setLoaderView(loader: ProgressWheel?): GlideImageView {
        loaderView = loader
        loader?.visibility = if (isLoading) View.VISIBLE else View.GONE
        return this
    }

    fun setCornerRadius(radius: Int): GlideImageView = setCornerRadius(radius, CornerTransformation.CornerType.ALL)

    fun setCornerRadius(radius: Int, type: CornerTransformation.CornerType): GlideImageView {
        cornerRadius = radius
        cornerType = type
        return this
    }

    fun resize(width: Int, height: Int): GlideImageView {
        loadWidth = width
        loadHeight = height
        return this
    }

    fun setVersionKey(key: Any?): GlideImageView {
        versionKey = key
        return this
    }

    fun setIconVisibility(iconView: ImageView?, visibility: Int): GlideImageView {
        icon = iconView
        iconVisibility = visibility
        // Until a picture has shown, the icon stays hidden whatever visibility is asked for.
        iconView?.visibility = if (isLoaded) visibility else View.GONE
        return this
    }

    fun load(model: Any?) {
        isLoading = true
        isLoaded = false
        loaderView?.visibility = View.VISIBLE
        icon?.visibility = View.GONE
        var request = Glide.with(this).load(model)
        // The key becomes part of Glide's cache key, so the same path with a new lastModified
        // misses the cache and is read again.
        versionKey?.let { request = request.signature(ObjectKey(it)) }
        // Both sizes must be positive; otherwise Glide sizes the load from the view itself.
        if (loadWidth > 0 && loadHeight > 0) request = request.override(loadWidth, loadHeight)
        // CenterCrop runs first, so the corners are cut from the cropped picture; a radius of 0
        // leaves the picture untransformed.
        if (cornerRadius > 0) request = request.transform(CenterCrop(), CornerTransformation(cornerRadius, cornerType))
        request.listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                isLoading = false
                loaderView?.visibility = View.GONE
                // Returning false lets Glide go on and set any error drawable on this view itself.
                return false
            }

            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                isLoading = false
                isLoaded = true
                loaderView?.visibility = View.GONE
                icon?.visibility = iconVisibility
                return false
            }
        }).into(this)
    }

    fun destroy() {
        // Clearing cancels a running request for this view and frees what it loaded, so the wheel
        // is hidden here by hand.
        Glide.with(context.applicationContext).clear(this)
        isLoading = false
        loaderView?.visibility = View.GONE
    }
}
