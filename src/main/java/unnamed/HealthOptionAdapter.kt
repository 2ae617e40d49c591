package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** The health reminder cards (HealthOptionsContainerFragment): name, description, status; a tap goes to the listener. */
class HealthOptionAdapter(private val context: Context, private val listener: ItemClickListener<ReminderItem?>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: List<ReminderItem> = emptyList()

    @android.annotation.SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<ReminderItem>) {
        this.items = ArrayList(items)
        notifyDataSetChanged()
    }

    fun findItem(type: Int): ReminderItem? = items.firstOrNull { it.type == type }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_health_option, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        holder.itemView.findViewById<TextView>(R.id.ws_option_name).setText(item.nameRes)
        holder.itemView.findViewById<TextView>(R.id.ws_option_desc).setText(item.descRes)
        holder.itemView.findViewById<TextView>(R.id.ws_option_value).text = item.value
        holder.itemView.setOnClickListener { listener.accept(item) }
    }
}
