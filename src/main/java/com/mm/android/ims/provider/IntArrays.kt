package com.mm.android.ims.provider

/** True for no array or an array of no items (the widget ids the widget manager gives). */
fun IntArray?.isNullOrEmpty(): Boolean = this == null || this.isEmpty()
