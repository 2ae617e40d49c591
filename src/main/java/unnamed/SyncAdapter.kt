package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * The message sync page's app list (MessageSyncApp's default apps): each row's switch shows whether
 * the app's notifications are forwarded, and hands a change to the listener.
 */
class SyncAdapter(private val context: Context, private val listener: ValueChangeListener<MessageSyncApp>) :
    RecyclerView.Adapter<SyncAdapter.Holder>() {

    class Holder(val item: FragmentSyncBinding.SyncAppItem) : RecyclerView.ViewHolder(item.root)

    private val apps = MessageSyncApp.getDefaultApps()
    private var itemsEnabled = true

    /** Reads which apps are forwarded now. */
    fun reloadData() {
        val observed = MessageSyncManager.getObservedAppList()
        apps.forEach { app -> app.choose = app.attr.packageNames.any { it in observed } }
    }

    fun setItemsEnabled(enabled: Boolean) {
        itemsEnabled = enabled
    }

    fun isNothingSelected(): Boolean = apps.none { it.choose }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(FragmentSyncBinding.SyncAppItem(LayoutInflater.from(context).inflate(R.layout.item_sync_app, parent, false)))

    override fun getItemCount() = apps.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val app = apps[position]
        holder.item.icon.setImageResource(app.icon)
        holder.item.label.setText(app.name)
        holder.item.switchView.setCheckedImmediatelyNoEvent(app.choose)
        holder.item.switchView.isEnabled = itemsEnabled
        holder.item.switchView.setOnCheckedChangeListener { _, checked ->
            app.choose = checked
            listener.onValueChanged(app, checked)
        }
    }
}
