package unnamed

import android.app.Activity
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** The profile rows: title, value and an arrow on editable rows. */
class UserInfoAdapter(val activity: Activity) : BaseQuickAdapter<UserInfoItem, BaseViewHolder>(R.layout.item_user_info) {
    override fun convert(holder: BaseViewHolder, item: UserInfoItem) {
        holder.setText(R.id.tv_item_title, item.title)
        holder.setText(R.id.tv_item_value, item.value)
        holder.getView<View>(R.id.tv_item_arrow).visibility = if (item.arrow) View.VISIBLE else View.INVISIBLE
    }
}
