/*
 * Shows the URLs from the intent's "imageUrls" extra in a ViewPager2, one full-screen image per
 * page loaded with Glide, and updates an index label on each page change. A missing extra gives an
 * empty list, so the pager stays empty and the label is never set. The back button finishes the
 * activity.
 */
package com.mm.lc.media.recordplay

import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide

/**
 * 图片回放：按顺序翻看一条报警的图片（imageUrls），标题显示当前是第几张；uuid 为图片所属通道。
 */
class ImagePlaybackActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.record_play_image_playback_layout)
        val imageUrls = intent.getStringArrayListExtra("imageUrls").orEmpty()
        val indexView = findViewById<TextView>(R.id.image_playback_index)
        val pager = findViewById<ViewPager2>(R.id.image_playback_pager)
        pager.adapter = ImageAdapter(imageUrls)
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Position is zero-based, so on the first of five images the format string
                // receives 1 and 5.
                indexView.text = getString(R.string.record_image_playback_index, position + 1, imageUrls.size)
            }
        })
        findViewById<ImageView>(R.id.image_playback_back).setOnClickListener { finish() }
    }

    private class ImageAdapter(private val urls: List<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val imageView = ImageView(parent.context)
            // Each page is a bare ImageView filling the pager, so no layout resource is needed and
            // the anonymous holder only carries the view.
            imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            return object : RecyclerView.ViewHolder(imageView) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder always creates an ImageView.
            Glide.with(holder.itemView).load(urls[position]).into(holder.itemView as ImageView)
        }

        override fun getItemCount(): Int = urls.size
    }
}
