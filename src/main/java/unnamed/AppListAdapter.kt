/*
 * Lists fixed third-app entries in a RecyclerView, each row showing an icon and a name. Every
 * created holder gets the same index callback, and the adapter maps an index passed to it to its
 * list entry and hands that entry to the caller's listener.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class AppListAdapter(
    private val context: Context,
    private val appList: List<ThirdAppQrCode>,
    private val appClickListener: ValueCallback<ThirdAppQrCode>,
) : RecyclerView.Adapter<AppViewHolder>() {

    /**
     * A null index is ignored. An index outside the list would throw from the list lookup.
     */
    private val clickCallback = ValueCallback<Int?> {
        it?.let { index ->
            val appItem = appList[index]
            appClickListener.accept(appItem)
        }
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        val appItem = appList[position]
        holder.iconIv.setImageResource(appItem.iconRes)
        holder.nameTv.setText(appItem.nameRes)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        LayoutInflater.from(context).inflate(R.layout.item_third_app, parent, false).let {
            return AppViewHolder(it, clickCallback)
        }
    }

    override fun getItemCount(): Int = appList.size
}
