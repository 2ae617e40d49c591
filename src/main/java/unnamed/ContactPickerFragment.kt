/*
 * Asks for the read-contacts permission through a chained permission request and runs the caller's
 * Runnable once it is granted. A rationale dialog is shown before the system prompt, and a
 * settings dialog is shown when the request is forwarded to settings. Separately, the fragment
 * reads a JSON contact list from a result Intent extra and takes the first contact as the
 * emergency contact. It strips whitespace from that contact's number and sends the number as a
 * device command. The two companion dialog builders are reached only through the request chain's
 * callbacks.
 */
package unnamed

import android.Manifest
import android.content.Intent
import android.util.Log
import unnamed.BaseFragment as f
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mivira.sdk.bean.contact.Contact

abstract class ContactPickerFragment : f() {

    /**
     * Builds a new request chain on each call. The name only labels the PermissionGrantedTask, and
     * grantedCallback runs only from that task's onGranted. The title and description are read up
     * front because both dialog callbacks reuse them.
     */
    fun requestContactsPermission(name: String, grantedCallback: Runnable) {
        val title = getString(ResourceIds.permissionTitle)
        val desc = getString(ResourceIds.permissionDescription)
        PermissionRequester.init(this)
            .permissions(Manifest.permission.READ_CONTACTS)
            .explainReasonBeforeRequest()
            .onExplainRequestReason { scope, deniedList ->
                showPermissionDeniedDialog(this, desc, title, scope, deniedList)
            }
            .onForwardToSettings { scope, deniedList ->
                showPermissionSettingsDialog(this, desc, title, scope, deniedList)
            }
            .request(PermissionGrantedTask(name, grantedCallback))
    }

    // The names the contact list page (BaseContactFragment2) calls them by.
    fun checkAndRun(name: String, grantedCallback: Runnable) = requestContactsPermission(name, grantedCallback)
    fun sosContactFromIntent(data: Intent) = saveEmergencyContact(data)

    /**
     * Returns null when the "KEY_RETURN_LIST" extra is missing or empty, or when Gson throws while
     * parsing it. The exception is logged at debug level together with the whole Intent. A JSON
     * array of two objects yields a two-element list.
     */
    fun parseContactList(data: Intent): List<Contact>? {
        val content = data.getStringExtra("KEY_RETURN_LIST")
        if (content.isNullOrEmpty()) return null
        return try {
            // The anonymous TypeToken subclass keeps the generic List<Contact> type, so Gson
            // builds Contact objects rather than generic maps.
            val type = object : TypeToken<List<Contact>>() {}.type
            Gson().fromJson(content, type)
        } catch (e: Exception) {
            Logger2.tag("Contact")
                .log(Log.DEBUG, "onContactsData $data exception", e)
            null
        }
    }

    fun saveEmergencyContact(data: Intent) {
        // A null list and an empty list both end the method silently, so contacts[0] below always
        // exists.
        val contacts = parseContactList(data).takeUnless { it.isNullOrEmpty() }
            ?: return
        val emergencyContact = contacts[0]
        Log.e("Marlow", "紧急联系人 = $emergencyContact")
        // A null number becomes an empty string, so the command is still sent, with an empty
        // value.
        val phoneNumber = emergencyContact.number.orEmpty()
        // Removes every run of whitespace before DataConverter builds the payload; for example,
        // "12 34  56" becomes "123456".
        val tmp = Regex("\\s+").replace(phoneNumber, "")
        CustomCommandSender.sendCommand("设置紧急联系人", DataConverter.convert(tmp))
    }

    companion object {
        /**
         * Used for the explain-reason step that runs before the system prompt. The dialog carries
         * the contacts rationale text and is handed to the chain scope through runWithDialog.
         */
        private fun showPermissionDeniedDialog(
            fragment: ContactPickerFragment,
            permissionDesc: String,
            title: String,
            scope: ChainTaskLauncher,
            deniedList: List<String>
        ) {
            val msg = fragment.getString(ResourceIds.contactsPermissionReason)
            val fm = fragment.requireContext()
            val dialog = PermissionRationaleDialog(fm, deniedList, msg, title, permissionDesc, -1, -1)
            scope.runWithDialog(dialog)
        }

        private fun showPermissionSettingsDialog(
            fragment: ContactPickerFragment,
            permissionDesc: String,
            title: String,
            scope: ChainDialogPresenter,
            deniedList: List<String>
        ) {
            // Nests three strings: the contacts label is formatted into the permission-item
            // format, and that result is formatted into the settings tip.
            val msg = fragment.getString(
                ResourceIds.settingsPermissionTip,
                fragment.getString(ResourceIds.permissionItemFormat, fragment.getString(ResourceIds.contactsPermissionLabel))
            )
            val fm = fragment.requireContext()
            val dialog = PermissionRationaleDialog(fm, deniedList, msg, title, permissionDesc, -1, -1)
            scope.showDialog(dialog)
        }
    }
}
