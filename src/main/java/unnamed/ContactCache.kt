/*
 * Keeps a per-device contact cache keyed by MAC address, cleans contact numbers and names, and
 * works out how many contacts a device can hold. putContacts replaces a device's list, getContacts
 * returns it or null, and removeContacts drops it. normalizeContacts edits the Contact objects in
 * place: numbers lose every character from U+0080 upward, and names lose characters outside the
 * XML character range.
 */
package unnamed

import android.util.Log
import com.mivira.sdk.bean.contact.Contact
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

object ContactCache {

    val LOG = Logger2.tag("Contact")
    /**
     * Whole lists are stored per MAC, not merged, so a later putContacts for the same MAC
     * overwrites the earlier list.
     */
    private val contactsByMac = ConcurrentHashMap<String, List<Contact>>()

    fun removeContacts(mac: String) {
        if (contactsByMac.containsKey(mac)) {
            LOG.log(Log.DEBUG, "移除[$mac]的联系人缓存")
            contactsByMac.remove(mac)
        }
    }

    /**
     * Null or empty input does nothing. A number is rebuilt only if it has a non-ASCII character:
     * "138 0013" stays as it is, while a full-width "１38" becomes "38".
     */
    fun normalizeContacts(contacts: ArrayList<Contact>?) {
        if (contacts.isNullOrEmpty()) {
            return
        }
        for (contact in contacts) {
            val phone = contact.number
            if (!phone.isNullOrEmpty()) {
                if ((0 until phone.length).any { phone[it] >= '\u0080' }) {
                    val sb = StringBuilder()
                    (0 until phone.length).forEach { index ->
                        val c = phone[index]
                        if (c < '\u0080') {
                            sb.append(c)
                        }
                    }
                    contact.number = sb.toString()
                }
            }
            val name = contact.name
            if (!name.isNullOrEmpty()) {
                if (hasInvalidChar(name)) {
                    contact.name = stripInvalidChars(name)
                }
            }
        }
    }

    fun putContacts(mac: String, contacts: List<Contact>) {
        contactsByMac[mac] = contacts
        LOG.log(Log.DEBUG, "更新[$mac]的联系人缓存 : ${contactsByMac[mac]?.size}")
    }

    fun getContacts(mac: String): List<Contact>? {
        LOG.log(Log.DEBUG, "读取[$mac]的联系人缓存")
        return contactsByMac[mac]
    }

    fun getMaxContacts(mac: String): Int {
        val proxy = DeviceRecordManager.getRecordProxy(mac)
            ?: return 10
        val maxContacts = proxy.miviraRecord?.device?.contactsNum
        // The device-reported contactsNum takes priority. Without it, a firmware code above 80
        // gives 300, and anything else gives 10, including a missing code (read as 0) or a missing
        // record (the early return). For example, firmware 81 gives 300 and firmware 80 gives 10.
        return if (maxContacts != null) {
            maxContacts
        } else if (proxy.miviraRecord?.device?.firmwareVersionCode?:0 > 80) 300 else 10
    }


    

    @Throws(IOException::class)
    fun stripInvalidChars(str: String): String {
        val sb = StringBuilder()
        for (i in str.indices) {
            val ch = str[i]
            if (!isInvalidChar(ch)) {
                sb.append(ch)
            }
        }

        return sb.toString()
    }

    fun hasInvalidChar(str: String): Boolean {
        for (i in str.indices) {
            val ch = str[i]
            if (isInvalidChar(ch)) {
                return true
            }
        }

        return false
    }

    /**
     * 判断字符是否不属于XML允许的字符范围
     */
    private fun isInvalidChar(c: Char): Boolean {
        // Tab, LF, CR, U+0020–U+D7FF and U+E000–U+FFFD pass. Other control characters, the
        // surrogate range U+D800–U+DFFF, and U+FFFE/U+FFFF count as invalid.
        return !(c == '\t'
                || c == '\n'
                || c == '\r'
                || c >= ' ' && c <= '\uD7FF'
                || c >= '\uE000' && c <= '\uFFFD'
                || c.code >= 65536 && c.code <= 1114111)
    }
}
