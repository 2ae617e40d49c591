package unnamed

import android.provider.ContactsContract
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.contact.Contact

/**
 * The contact pickers' list: the contacts handed in by the caller (the watch's, KEY_FILTER_LIST) or
 * else the phone's (READ_CONTACTS), as letter-headed rows narrowed by the search keyword; the
 * select-all state, the picked SOS contact, and the watch's connection.
 */
class ContactViewModel : DeviceViewModel() {
    private val contactList = MutableLiveData<List<ContactItem>>()
    private val selectState = MutableLiveData(0)
    private val selected = MutableLiveData<Contact?>()
    private var contacts: List<Contact> = emptyList()
    private var given: List<Contact>? = null
    private var keyword = ""
    var selectedCount = 0
        private set

    fun getConnectionState(): LiveData<ConnectionEvent> = connectionEvent
    fun getContactList(): LiveData<List<ContactItem>> = contactList
    fun getSelectState(): MutableLiveData<Int> = selectState
    fun setSelectState(state: Int) { selectState.value = state }
    fun selectedContact(): MutableLiveData<Contact?> = selected
    fun updateSelectedCount(count: Int) { selectedCount = count }

    fun setSearchKeyword(keyword: String) {
        this.keyword = keyword
        publish()
    }

    /** The caller's list, or the phone's contacts. */
    fun loadContacts(list: List<Contact>? = null) {
        contacts = list ?: given ?: readPhoneContacts()
        publish()
    }

    fun updateContacts(list: List<Contact>?) {
        given = list.orEmpty()
        loadContacts()
    }

    fun filterContacts(list: List<Contact>?) = updateContacts(list)

    private fun publish() {
        val shown = contacts.filter {
            keyword.isEmpty() || it.name.orEmpty().contains(keyword, true) || it.number.orEmpty().contains(keyword)
        }.sortedBy { it.name.orEmpty().uppercase() }
        contactList.value = shown.groupBy { it.name.orEmpty().take(1).uppercase().ifEmpty { "#" } }
            .flatMap { (letter, group) -> listOf(ContactItem(0, letter, Contact())) + group.map { ContactItem(1, letter, it) } }
    }

    private fun readPhoneContacts(): List<Contact> {
        val phone = ContactsContract.CommonDataKinds.Phone.CONTENT_URI
        val columns = arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER)
        return try {
            SdkCore.instance.application.contentResolver.query(phone, columns, null, null, null)?.use { c ->
                generateSequence { if (c.moveToNext()) Contact(c.getString(0), c.getString(1)) else null }.toList()
            }.orEmpty()
        } catch (e: SecurityException) {
            emptyList()
        }
    }
}
