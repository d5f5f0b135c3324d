package com.mm.android.mine.localfile

import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity

/**
 * A local file's picture on its own page: the file at "index" of the "paths" the caller hands
 * over, titled with its "fileName".
 */
class LocalFileDetailActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val paths = intent.getStringArrayListExtra("paths") ?: arrayListOf<String>()
        val index = intent.getIntExtra("index", 0)
        title = intent.getStringExtra("fileName")
        val imageView = ImageView(this)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        paths.getOrNull(index)?.let { imageView.setImageBitmap(BitmapFactory.decodeFile(it)) }
        setContentView(imageView)
    }
}
