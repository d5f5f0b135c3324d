package slider

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lc.btl.image.impl.util.ImageConfig
import com.lc.btl.image.impl.util.ImageLoader2
import com.lc.lib.ui.widget.imageslider.ImageSliderView
import download.manager.ImageConfig as ImageDecryptInfo

/**
 * The pages of an image alarm's picture slider: one picture a page, fetched from its URL and
 * decrypted with the device's password (did). A tapped picture goes to the item click listener.
 */
class ImageSliderAdapter(
    private val did: String,
    private val password: String,
    private val urls: List<String>,
    private val onItemClick: ImageSliderView.OnItemClickListener?
) : RecyclerView.Adapter<ImageSliderAdapter.PageHolder>() {

    class PageHolder(val image: ImageView) : RecyclerView.ViewHolder(image)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        val image = ImageView(parent.context)
        image.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        return PageHolder(image)
    }

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        val config = ImageConfig(holder.image.context).decrypt(ImageDecryptInfo(password, did))
        ImageLoader2.loadImage(urls[position], config, holder.image)
        holder.image.setOnClickListener { v: View -> onItemClick?.onItemClick(v) }
    }

    override fun getItemCount(): Int = urls.size
}
