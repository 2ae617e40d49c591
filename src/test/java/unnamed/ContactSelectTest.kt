package unnamed

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jieli.healthaide.ui.ContentActivity
import com.mivira.sdk.bean.contact.Contact
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The contact list's delete picker: the watch's contacts picked there go back to the list page. */
@RunWith(RobolectricTestRunner::class)
class ContactSelectTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun pickedContactsGoBack() {
        val contacts = listOf(Contact("Alice", "13900000001"), Contact("Bob", "13900000002"), Contact("Cindy", "13900000003"))
        // As the contact list's Delete menu opens it, with the watch's contacts.
        ContentActivity.startContentActivity(app, ContactSelectFragment::class.java.canonicalName, bundleOf("KEY_FILTER_LIST" to Gson().toJson(contacts)))
        val activity = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(app).nextStartedActivity).setup().get() as FragmentActivity
        val page = activity.supportFragmentManager.fragments.single() as ContactSelectFragment
        val list = page.binding.rvContacts
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.getChildAt(1).performClick() // Alice
        list.getChildAt(5).performClick() // Cindy
        assertEquals(app.getString(R.string.contact_selected_count, 2), page.binding.layoutTopBar.tvTopTitle.text.toString())

        page.binding.layoutTopBar.viewTopRight.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val picked: List<Contact> = Gson().fromJson(shadowOf(activity).resultIntent.getStringExtra("KEY_RETURN_LIST"), object : TypeToken<List<Contact>>() {}.type)
        assertEquals(listOf("Alice", "Cindy"), picked.map { it.name })
    }
}
