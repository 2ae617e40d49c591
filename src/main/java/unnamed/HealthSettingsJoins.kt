package unnamed

import android.content.res.Resources
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jieli.healthaide.ui.device.health.HealthOptionsViewModel
import com.kyleduo.switchbutton.SwitchButton

// The health settings list's names for things the tree holds under other names (sleep).

/** The watch's health settings, as the device health pages keep them. */
typealias HealthSettingsViewModel = HealthOptionsViewModel

/** The watch's health settings as it last reported them. */
val HealthOptionsViewModel.healthInfo get() = observeHealthSettingInfo()

/** Asks the watch for the health settings of the mask. */
fun HealthOptionsViewModel.requestSettings(options: Int) = requestHealthSettingInfo(options)

/** A row of the list under the name the reminder list uses. */
typealias SettingItem = HealthOption

/** The page the starter opens pages from. */
fun FragmentStarter.host() = host

object ResourceDrawables {
    fun getDrawable(resources: Resources, id: Int, theme: Resources.Theme?) = ResourcesCompat.getDrawable(resources, id, theme)
}

/** The heart-rate setting page the list names for type 4; the tree holds none (no row is of that type). */
class HeartRateSettingFragment : Fragment()

/** The health settings rows: title, subtitle, and a switch or an arrow. */
class HealthSettingsAdapter : BaseQuickAdapter<HealthOption, BaseViewHolder>(R.layout.item_health_settings) {
    override fun convert(holder: BaseViewHolder, item: HealthOption) {
        holder.setText(R.id.health_option_title, item.title)
        holder.setText(R.id.health_option_subtitle, item.subtitle)
        holder.getView<SwitchButton>(R.id.health_option_switch).apply {
            visibility = if (item.showSwitch) View.VISIBLE else View.GONE
            setCheckedImmediatelyNoEvent(item.checked)
        }
        holder.setGone(R.id.health_option_arrow, !item.showArrow)
    }
}

/** The navigation controller of a view's navigation host. */
object ViewNavigation {
    fun findNavController(view: View) = androidx.navigation.Navigation.findNavController(view)
}
