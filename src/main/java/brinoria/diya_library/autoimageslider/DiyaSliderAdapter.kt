/*
 * Fills an auto image slider from a list of SliderItem values, loading each image with Glide and
 * showing a loading drawable until it arrives. Clicking a page first checks the network. A product
 * link is split into its product id, campaign and language parts, which are saved to preferences
 * before the product screen opens. Any other link goes to DiyaUtils.openUrl.
 */
package brinoria.diya_library.autoimageslider

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import app.diya.DiyaConstants
import app.diya.DiyaUtils
import app.diya.DrawableIds
import app.diya.IdRes
import app.diya.LayoutRes
import brinoria.diya_library.activity.DiyaProductView
import brinoria.diya_library.pojo.SliderItem

class DiyaSliderAdapter(private val context: Context) : BaseSliderAdapter() {

    /**
     * Items keep insertion order and only addItem grows the list, so a bound position indexes it
     * directly.
     */
    private var items: MutableList<SliderItem> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup): SliderViewHolder {
        // A null root means the slider container does not apply the item root's layout parameters.
        return SliderViewHolder(
            LayoutInflater.from(parent.context).inflate(LayoutRes.diya_layout_image_slider_item, null))
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder here only ever creates SliderViewHolder.
        bindViewHolder(holder as SliderViewHolder, position)
    }

    override fun getItemCount(): Int = items.size

    fun addItem(item: SliderItem) {
        items.add(item)
        // Every page is rebound, so each added item appears at once.
        notifyDataSetChanged()
    }

    fun bindViewHolder(viewHolder: SliderViewHolder, position: Int) {
        val item = items[position]

        // The same drawable serves while loading and after a failed load.
        val placeholderRes = DrawableIds.diya_image_loading
        viewHolder.titleView.textSize = 16f
        viewHolder.titleView.setTextColor(Color.WHITE)

        // Glide request options keep their shrunk names
        Glide.with(viewHolder.itemView)
            .load(item.imageUrl)
            .placeholder(placeholderRes)
            .error(placeholderRes)
            .centerCrop()
            .into(viewHolder.imageView)
        // The listener captures this position's item, and a later bind replaces it.
        viewHolder.itemView.setOnClickListener {
            onSliderItemClick(item, it)
        }
    }

    private fun onSliderItemClick(diyaSliderItem: SliderItem,view: View) {
        // Offline clicks end here with a toast and no navigation.
        if (!DiyaUtils.isNetworkAvailable(view.context)){
            DiyaUtils.showCenteredToast(view.context,DiyaConstants.NET_CHECK)
            return
        }
        println("=== image url : ${diyaSliderItem.imageUrlClick}")
        // Other links skip all parsing and open unchanged.
        if (diyaSliderItem.imageUrlClick.contains("single-product.php?pro_id")){
            var productId = ""
            var campaignName = ""
            var lang = ""
            if (diyaSliderItem.imageUrlClick.trim().isNotEmpty()) {
                // Segments are tested in order, and the first matching branch wins. For example,
                // single-product.php?pro_id=42&c=spring&lang=en gives productId 42, campaignName
                // spring and lang en.
                diyaSliderItem.imageUrlClick.split("&").dropLastWhile { it.isEmpty() }.toTypedArray() .forEach{splitAmpersand-> println("== diya url : $splitAmpersand")
                    if (splitAmpersand.contains("single-product.php?pro_id")){
                        val urlTrimmed = splitAmpersand.substring(splitAmpersand.indexOf("pro_id="))
                        val pro = urlTrimmed.trim()
                        productId = pro.trim().replace("pro_id=".toRegex(), "")
                    }else if ( splitAmpersand.contains("c=")){
                        campaignName =  splitAmpersand.trim().replace("c=".toRegex(), "")
                    }else if ( splitAmpersand.contains("lang=")){
                        lang =  splitAmpersand.trim().replace("lang=".toRegex(), "")
                    }
                }
            }
            println("== diya pro_id : $productId")
            println("== diya c : $campaignName")
            println("== diya lang : $lang")
            // A link language only fills a blank saved language. Without one, the saved language
            // is overwritten with the app's meta value.
            if (lang.trim().isNotEmpty()){
                val userLanguage =
                    DiyaUtils.getPreference().getString(view.context, "USER_LANGUAGE")
                if (userLanguage.trim().isEmpty()){
                    DiyaUtils.getPreference().putString(view.context, "USER_LANGUAGE", lang)
                }
            }else{
                DiyaUtils.getPreference().putString(
                    view.context,
                    "USER_LANGUAGE",
                    "${DiyaUtils.getMetaValue(view.context,"app_language_id_diya_store")}"
                )
            }
            // A blank campaign leaves any saved USER_CAMPAIGN as it was.
            if (campaignName.trim().isNotEmpty()){
                DiyaUtils.getPreference().putString(
                    view.context,
                    "USER_CAMPAIGN",
                    "$campaignName"
                )
            }
            // With no product id, the whole click URL is opened instead of the product screen.
            if (productId.trim().isNotEmpty()){
                val intent = Intent(view.context, DiyaProductView::class.java)
                intent.putExtra("activity_from", "from_slider")
                intent.putExtra("product_id", "$productId")
                view.context.startActivity(intent)
            }else{
                DiyaUtils.openUrl(view.context, diyaSliderItem.imageUrlClick)
            }
        }else{
            DiyaUtils.openUrl(view.context, diyaSliderItem.imageUrlClick)
        }
    }

    /**
     * Looks up its views once per inflated page, so binding does no searches.
     */
    inner class SliderViewHolder(itemView: View) : BaseViewHolder(itemView) {

        val imageView = itemView.findViewById<ImageView>(IdRes.iv_auto_image_slider)
        private val gifContainer = itemView.findViewById<ImageView>(IdRes.iv_gif_container)
        val titleView = itemView.findViewById<TextView>(IdRes.tv_auto_image_slider)

    }
}
