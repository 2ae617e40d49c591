/*
 * Feeds a RecyclerView of health cards in which each card's type number is both its view type and
 * its item id. The items list decides which cards appear and in what order. The data each card
 * shows comes from the matching entity field, so a holder binds from that field rather than from
 * its HealthCard. Clicks from holders come back as positions, which are mapped to items and passed
 * to listener.
 */
package unnamed

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mivira.sdk.bean.health.womenhealth.WomenHealthData
import com.mivira.sdk.bean.ui.entity.BloodOxygenEntity
import com.mivira.sdk.bean.ui.entity.BloodPressureEntity
import com.mivira.sdk.bean.ui.entity.BloodSugarEntity
import com.mivira.sdk.bean.ui.entity.HeartRateEntity
import com.mivira.sdk.bean.ui.entity.SleepEntity
import com.mivira.sdk.bean.ui.entity.WeightEntity

@SuppressLint("NotifyDataSetChanged")
class HealthCardAdapter(
    val listener: ValueCallback<HealthCard>?
) : RecyclerView.Adapter<HealthCardViewHolder>() {

    var heartRate: HeartRateEntity? = null
    var sleep: SleepEntity? = null
    var bloodPressure: BloodPressureEntity? = null
    var bloodSugar: BloodSugarEntity? = null
    var bloodOxygen: BloodOxygenEntity? = null
    var weight: WeightEntity? = null
    var womenHealth: WomenHealthData? = null
    /**
     * Replaced as a whole by replaceItems. The entity fields above are not part of it, and
     * assigning a field triggers no refresh by itself.
     */
    val items = ArrayList<HealthCard>()

    /**
     * A null position, or one past the list end (e.g. 5 with 3 items, where getOrNull gives null),
     * is dropped without calling listener.
     */
    private val itemClickListener = ValueCallback<Int> m@{ position ->
        val item = if (position == null) return@m else items.getOrNull(position)
        if (item != null) {
            listener?.accept(item)
        }
    }

    override fun onBindViewHolder(holder: HealthCardViewHolder, position: Int) {
        // An Unknown holder matches no branch and is left unbound.
        when (holder) {
            is HealthCardViewHolder.BloodOxygen -> holder.bind(bloodOxygen)
            is HealthCardViewHolder.BloodPressure -> holder.bind(bloodPressure)
            is HealthCardViewHolder.BloodSugar -> holder.bind(bloodSugar)
            is HealthCardViewHolder.HeartRate -> holder.bind(heartRate)
            is HealthCardViewHolder.Sleep -> holder.bind(sleep)
            is HealthCardViewHolder.Weight -> holder.bind(weight)
            is HealthCardViewHolder.WomenHealth -> holder.bind(womenHealth)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HealthCardViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Only the layout of the first item with this type is used; if no item matches,
        // HealthCard.none supplies the layout.
        val item = items.find { it.type == viewType }
        val view = inflater.inflate((item ?: HealthCard.none).layoutRes, parent, false)
        // Type numbers map to holder classes. For example, an item of type 7 inflates its own
        // layout and gets a BloodPressure holder, while any type not listed here gets Unknown.
        return when (viewType) {
            2 -> HealthCardViewHolder.HeartRate(view, itemClickListener)
            3 -> HealthCardViewHolder.Sleep(view, itemClickListener)
            7 -> HealthCardViewHolder.BloodPressure(
                view, itemClickListener
            )
            8 -> HealthCardViewHolder.BloodSugar(view, itemClickListener)
            6 -> HealthCardViewHolder.BloodOxygen(view, itemClickListener)
            4 -> HealthCardViewHolder.Weight(view, itemClickListener)
            12 -> HealthCardViewHolder.WomenHealth(view, itemClickListener)
            else -> HealthCardViewHolder.Unknown(view, itemClickListener)
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Using the type as the id gives every card of one type the same id.
     */
    override fun getItemId(position: Int): Long = items[position].type.toLong()

    override fun getItemViewType(position: Int): Int = items[position].type

    fun replaceItems(newList: List<HealthCard>) {
        items.apply {
            clear()
            addAll(newList)
        }
        // Replacing the list wholesale and calling notifyDataSetChanged rebinds every card, which
        // also picks up entity fields set before this call.
        notifyDataSetChanged()
    }


}
