package unnamed

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivira.sdk.bean.health.womenhealth.WomenHealthData
import com.mivira.sdk.bean.ui.entity.BloodOxygenEntity
import com.mivira.sdk.bean.ui.entity.BloodPressureEntity
import com.mivira.sdk.bean.ui.entity.BloodSugarEntity
import com.mivira.sdk.bean.ui.entity.HeartRateEntity
import com.mivira.sdk.bean.ui.entity.SleepEntity
import com.mivira.sdk.bean.ui.entity.WeightEntity

/** The layout each health card inflates (HealthCard.layout). */
object HealthCardLayouts {
    val sleep = R.layout.item_health_card
    val heartRate = R.layout.item_health_card
    val bloodOxygen = R.layout.item_health_card
    val weight = R.layout.item_health_card
    val bloodSugar = R.layout.item_health_card
    val womenHealth = R.layout.item_health_card
    val bloodPressure = R.layout.item_health_card
    val none = R.layout.item_health_card
}

/** One card of the health grid: its title, and the latest reading bound to it ("--" with none). A tap hands its position to onClick. */
abstract class HealthCardViewHolder(view: View, title: Int, onClick: ValueCallback<Int>) : RecyclerView.ViewHolder(view) {
    val titleView: TextView = view.findViewById(R.id.health_card_title)
    val valueView: TextView = view.findViewById(R.id.health_card_value)

    init {
        titleView.setText(title)
        view.setOnClickListener { onClick.accept(bindingAdapterPosition) }
    }

    protected fun show(text: String?) {
        valueView.text = text ?: "--"
    }

    class HeartRate(view: View, onClick: ValueCallback<Int>) : HealthCardViewHolder(view, TabTitleIds.heartRate, onClick) {
        fun bind(e: HeartRateEntity?) = show(e?.takeIf { it.lastHeartBeat > 0 }?.let { "${it.lastHeartBeat} bpm" })
    }

    class Sleep(view: View, onClick: ValueCallback<Int>) : HealthCardViewHolder(view, TabTitleIds.sleep, onClick) {
        fun bind(e: SleepEntity?) = show(e?.takeIf { it.totalSleepMinutes > 0 }?.let { "${it.hour}h ${it.minute}min" })
    }

    class BloodPressure(view: View, onClick: ValueCallback<Int>) : HealthCardViewHolder(view, TabTitleIds.bloodPressure, onClick) {
        fun bind(e: BloodPressureEntity?) = show(e?.takeIf { it.highPressure > 0 }?.let { "${it.highPressure}/${it.lowPressure} mmHg" })
    }

    class BloodSugar(view: View, onClick: ValueCallback<Int>) : HealthCardViewHolder(view, TabTitleIds.bloodSugar, onClick) {
        fun bind(e: BloodSugarEntity?) = show(e?.takeIf { it.bloodSugarValue > 0 }?.let { "${it.bloodSugarValue}" })
    }

    class BloodOxygen(view: View, onClick: ValueCallback<Int>) : HealthCardViewHolder(view, TabTitleIds.bloodOxygen, onClick) {
        fun bind(e: BloodOxygenEntity?) = show(e?.takeIf { it.bloodOxygen > 0 }?.let { "${it.bloodOxygen}%" })
    }

    class Weight(view: View, onClick: ValueCallback<Int>) : HealthCardViewHolder(view, TabTitleIds.weight, onClick) {
        fun bind(e: WeightEntity?) = show(e?.takeIf { it.weight > 0f }?.let { "${it.weight} kg" })
    }

    class WomenHealth(view: View, onClick: ValueCallback<Int>) : HealthCardViewHolder(view, TabTitleIds.womenHealth, onClick) {
        fun bind(e: WomenHealthData?) = show(e?.takeIf { it.period > 0 }?.period?.toString())
    }

    /** The card of an unknown type, and the "none" card that opens device selection. */
    class Unknown(view: View, onClick: ValueCallback<Int>) : HealthCardViewHolder(view, TabTitleIds.none, onClick)
}
