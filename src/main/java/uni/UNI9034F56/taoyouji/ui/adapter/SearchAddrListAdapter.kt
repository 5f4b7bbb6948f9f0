/*
 * Binds PoiItem search results into item_searchaddr rows with load-more support. Each row shows
 * the title and one line joining provinceName, cityName, adName and snippet.
 */
package uni.UNI9034F56.taoyouji.ui.adapter

import android.content.Context
import android.widget.RadioButton

import com.amap.api.services.core.PoiItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.UNI9034F56.taoyouji.R

class SearchAddrListAdapter(context: Context):
        BaseQuickAdapter<PoiItem, BaseViewHolder>(R.layout.item_searchaddr),LoadMoreModule{
    var mContext = context
    /**
     * Adapter position of the checked row; -1 leaves every radio button unchecked. convert reads
     * it only when a row is bound, so rows must be rebound after it changes.
     */
    var selected = -1


    override fun convert(helper: BaseViewHolder, item: PoiItem) {
        helper.getView<RadioButton>(R.id.rb).isChecked = selected == helper.adapterPosition

        helper.setText(R.id.tvTitle,item.title)

        helper.setText(R.id.tvDetail,item.provinceName+item.cityName+item.adName+item.snippet)


    }
}
