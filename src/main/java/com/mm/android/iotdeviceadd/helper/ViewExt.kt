/*
 * Small Android view helpers: visibility setters (also as top-level functions taking the view,
 * under JVM names ending in Of), text setters that skip or clear empty strings, layout-param
 * edits, image loading through Glide or ImageLoader2, dp-to-pixel conversion and tagged logging
 * through NamedLogger.
 */
package com.mm.android.iotdeviceadd.helper

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import com.bumptech.glide.Glide
import com.lc.btl.image.impl.util.ImageLoader2
import com.lc.btl.image.impl.util.imageConfig
import logging.NamedLogger

fun View.setVisible() {
    visibility = View.VISIBLE
}

fun List<View>.setVisibleAll() {
    forEach {
        it.setVisible()
    }
}

fun View.setInvisible() {
    visibility = View.INVISIBLE
}

fun View.setGone() {
    visibility = View.GONE
}

/** The same, as the pages call them with the view. */
@JvmName("setVisibleOf")
fun setVisible(view: View) = view.setVisible()

@JvmName("setInvisibleOf")
fun setInvisible(view: View) = view.setInvisible()

@JvmName("setGoneOf")
fun setGone(view: View) = view.setGone()

@JvmName("setTextResOf")
fun setTextRes(view: TextView, @StringRes id: Int) = view.setTextRes(id)

fun List<View>.setGoneAll() {
    forEach {
        it.setGone()
    }
}

/**
 * The lookup runs on the first read and its result is kept for later reads, so read it only after
 * the activity's content view is set.
 */
fun <T : View> Activity.lazyFindView(@IdRes id: Int): Lazy<T> =
    lazy { findViewById<T>(id) }

/**
 * A null or empty string leaves the TextView's current text unchanged.
 */
fun String?.setTextIfNotEmpty(textView: TextView) {
    this?.let {
        if (it.isNotEmpty()) {
            textView.setText(it)
        }
    }
}

/**
 * Unlike setTextIfNotEmpty, a null or empty string clears the text.
 */
fun String?.setTextOrEmpty(textView: TextView) {
    textView.setText(this?.takeIf { it.isNotEmpty() } ?: "")
}

/**
 * Reassigning layoutParams, rather than only editing the height field, makes the view request a
 * new layout.
 */
fun View.setHeight(height: Int) = layoutParams.apply {
    this.height = height
}.let {
    layoutParams = it
}

/**
 * Does nothing when the layout params are null or not MarginLayoutParams.
 */
fun View.setMargins(
    left: Int, top: Int, right: Int, bottom: Int
) = (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
    leftMargin = left
    topMargin = top
    rightMargin = right
    bottomMargin = bottom
}?.let {
    layoutParams = it
}

fun ImageView.loadImageRes(@DrawableRes resImage: Int, @DrawableRes defaultImage: Int = 0) {
    Glide.with(context).load(resImage).into(this)
}

/**
 * A null url is passed as an empty string; defaultImage is shown while loading and when the load
 * fails.
 */
fun ImageView.loadImageUrl(url: String?, @DrawableRes defaultImage: Int = 0) {
    Glide.with(context).load(url ?: "").placeholder(defaultImage).error(defaultImage).into(this)
}

fun ImageView.loadImageWithConfig(url: String?, @DrawableRes defaultImage: Int = 0) {
    ImageLoader2.loadImage(url ?: "", imageConfig(context) {
        setCacheInMemory(true)
        setCacheOnDisk(true)
    }, this)
}

fun ImageView.loadImageWithPlaceholder(url: String, @DrawableRes defaultImage: Int) {
    Glide.with(context).load(url).placeholder(defaultImage).error(defaultImage).into(this)
}

/**
 * false uses GONE rather than INVISIBLE, so the hidden view also stops taking layout space.
 */
fun View.toggleVisibility(flag: Boolean) = if (flag) setVisible() else setGone()


/**
 * Adding 0.5 before truncating rounds positive results to the nearest pixel: 10 dp at density 2.75
 * gives 27.5 + 0.5 = 28 px.
 */
fun View.dpToPx(dpValue: Int): Int = (dpValue * context.resources.displayMetrics.density + 0.5f)
    .toInt()

/**
 * Every log helper here defaults to the same tag, and logD only forwards to logDebug.
 */
fun logInfo(content: String, tag: String = "354099") {
    NamedLogger.tag(tag).info(content)
}

fun logDebug(content: String, tag: String = "354099") {
    NamedLogger.tag(tag).debug(content)
}

fun logD(content: String, tag: String = "354099") = logDebug(content, tag)

fun logE(content: String, tag: String = "354099") {
    NamedLogger.tag(tag).error(content)
}
