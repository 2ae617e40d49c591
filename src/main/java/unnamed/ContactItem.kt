package unnamed

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mivira.sdk.bean.contact.Contact

/** A row of a contact list: a letter heading (type 0) or a contact (type 1). */
class ContactItem(val type: Int, val letter: String, val contact: Contact) : MultiItemEntity {
    override val itemType: Int get() = type
    val name: String get() = if (type == 0) letter else contact.name ?: contact.number ?: ""
}
