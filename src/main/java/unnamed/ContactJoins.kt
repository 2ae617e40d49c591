package unnamed

import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.contact.Contact

/** The watch the phone is connected to, as ContactsUpdateTask asks SdkCore for it. */
fun SdkCore.getConnectedDevice() = WatchManager.getInstance().connectedDevice

/** The watch's SOS contact (custom command 0x20): {0xFF, 0x20, length, the number's bytes}; an empty number clears it. */
fun CustomCommand.Companion.createSettingSosContactCmd(number: String): com.jieli.jl_rcsp.model.base.CommandBase<com.jieli.jl_rcsp.model.base.BaseParameter, com.jieli.jl_rcsp.model.base.CommonResponse> {
    val bytes = number.toByteArray()
    return com.jieli.jl_rcsp.util.CommandBuilder.buildCustomCmd(byteArrayOf(0xFF.toByte(), 0x20, bytes.size.toByte(), *bytes))
}

/** A contact's heading letter: the first letter of its name (or number), upper case; "#" for none. */
private fun Contact.letter() = (name ?: number).orEmpty().take(1).uppercase().ifEmpty { "#" }

/** Contacts in the list's order: by heading letter, then by name. */
object ContactComparator : Comparator<Contact> {
    override fun compare(a: Contact, b: Contact) =
        compareValuesBy(a, b, { it.letter() }, { it.name.orEmpty().uppercase() })
}

/** A sorted contact list as list rows: each letter's heading (type 0), then its contacts (type 1). */
object ContactListMapper {
    fun toItems(contacts: List<Contact>?): List<ContactItem> = contacts.orEmpty().groupBy { it.letter() }
        .flatMap { (letter, group) -> listOf(ContactItem(0, letter, Contact())) + group.map { ContactItem(1, letter, it) } }
}

/** The SOS number as the contact list's SOS result sends it (ContactPickerFragment). */
object DataConverter {
    fun convert(number: String) = CustomCommand.createSettingSosContactCmd(number)
}

typealias ActivityResultLauncher<I> = androidx.activity.result.ActivityResultLauncher<I>
