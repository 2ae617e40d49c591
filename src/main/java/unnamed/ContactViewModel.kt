package unnamed

import android.provider.ContactsContract
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.contact.Contact
import com.jieli.jl_rcsp.interfaces.OnOperationCallback
import com.jieli.jl_rcsp.model.base.BaseError
import com.jieli.jl_rcsp.task.TaskListener
import com.jieli.jl_rcsp.task.contacts.DeviceContacts
import com.jieli.jl_rcsp.task.contacts.ReadContactsTask

/**
 * The contact pickers' list: the contacts handed in by the caller (the watch's, KEY_FILTER_LIST) or
 * else the phone's (READ_CONTACTS), as letter-headed rows narrowed by the search keyword; the
 * select-all state, the picked SOS contact, and the watch's connection; and the watch's own list
 * (contacts), read from and written to the watch.
 */
class ContactViewModel : DeviceViewModel() {
    private val contactList = MutableLiveData<List<ContactItem>>()
    private val selectState = MutableLiveData(0)
    private val selected = MutableLiveData<Contact?>()
    private var pickerContacts: List<Contact> = emptyList()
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

    /** The caller's list, or the phone's contacts; on the contact list page (which observes `contacts`), the watch's list. */
    fun loadContacts(list: List<Contact>? = null) {
        if (list == null && given == null && this.contacts.hasObservers()) return readWatchContacts()
        pickerContacts = list ?: given ?: readPhoneContacts()
        publish()
    }

    fun updateContacts(list: List<Contact>?) {
        given = list.orEmpty()
        loadContacts()
    }

    fun filterContacts(list: List<Contact>?) = updateContacts(list)

    private fun matches(it: Contact) =
        keyword.isEmpty() || it.name.orEmpty().contains(keyword, true) || it.number.orEmpty().contains(keyword)

    private fun publish() {
        contactList.value = ContactListMapper.toItems(pickerContacts.filter(::matches).sortedWith(ContactComparator))
        contacts.value?.let { watchList -> contactsUpdated.value = watchList.filter(::matches).toMutableList() }
    }

    /** The phone's contacts less those the list already holds (same number): the add page's choice. */
    fun excludeContacts(list: List<Contact>?) {
        val numbers = list.orEmpty().map { it.number }.toSet()
        updateContacts(readPhoneContacts().filter { it.number !in numbers })
    }

    // The watch's own contact list (the contact list page, BaseContactFragment2): read and written over the link.
    // Codes of operationResult: 128 reading, 129 read, 130 read failed, 131 read error; 0 writing, 1 written,
    // 2 write failed, 3 write error; 241 a contact without a number (nothing written).
    val contacts = MutableLiveData<List<Contact>>()
    val contactsUpdated = MutableLiveData<MutableList<Contact>>()
    val connectionState: LiveData<ConnectionEvent> @JvmName("connectionStateData") get() = connectionEvent
    val operationResult = MutableLiveData<Int>()

    private fun readWatchContacts() {
        operationResult.value = 128
        try {
            ReadContactsTask(DeviceManager2.getInstance(), SdkCore.getInstance().getConnectedDevice()).start(object : OnOperationCallback<List<DeviceContacts>> {
                override fun onSuccess(result: List<DeviceContacts>) {
                    contacts.value = result.map { Contact(it.name, it.number) }
                    operationResult.value = 129
                }

                override fun onFailed(error: BaseError?) {
                    operationResult.value = 130
                }
            })
        } catch (e: Exception) {
            operationResult.value = 131
        }
    }

    fun setContacts(list: MutableList<Contact>) {
        if (list.any { it.number.isNullOrBlank() }) {
            operationResult.value = 241
            return
        }
        ContactCache.normalizeContacts(ArrayList(list))
        val deviceContacts = ArrayList(list.map { DeviceContacts(it.name.orEmpty(), it.number.orEmpty()) })
        operationResult.value = 0
        CommandDispatcher.dispatch(ContactsUpdateTask(CommandDispatcher, deviceContacts, object : TaskListener {
            override fun onBegin() {}
            override fun onProgress(progress: Int) {}
            override fun onFinish() {
                contacts.value = list
                operationResult.value = 1
            }
            override fun onError(code: Int, message: String?) { operationResult.value = 2 }
            override fun onCancel(reason: Int) { operationResult.value = 3 }
        }))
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
