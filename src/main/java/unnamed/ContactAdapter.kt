package unnamed

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** A contact list: letter headings and contacts (name, number, and a mark while selected). */
class ContactAdapter(val hasSos: Boolean) : BaseQuickAdapter<ContactItem, BaseViewHolder>(R.layout.item_contact) {
    override fun convert(holder: BaseViewHolder, item: ContactItem) {
        holder.setText(R.id.contact_item_name, item.name)
        holder.setText(R.id.contact_item_number, if (item.type == 0) "" else item.contact.number.orEmpty())
        holder.getView<View>(R.id.contact_item_selected).visibility =
            if (item.type != 0 && item.contact.isSelect) View.VISIBLE else View.INVISIBLE
    }
}
