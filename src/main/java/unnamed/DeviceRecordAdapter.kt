/*
 * Binds one device record to a list row: a display name with fallbacks, the MAC, a Glide-loaded
 * image, the connection icon and text, image dimming, and the visibility of the control button and
 * battery row. convert first works out a connected flag from the record's status, and most of the
 * visibility rules depend on it. Image loading goes from bindDeviceImage to loadDeviceImage, which
 * chooses GIF or bitmap decoding from the URL's ending. Every bind registers fl_control as a child
 * click view again and wires tv_state's click listener again.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mivira.sdk.bean.device.MiviRaDeviceRecord

/**
 * 设备记录适配器
 *
 */
class DeviceRecordAdapter : DeviceRecordAdapter2(R.layout.item_device_record) {

    /**
     *  绑定通用的设备字段
     *
     *  @param holder 列表项的 ViewHolder
     *  @param item 对应的设备信息
     */
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: MiviRaDeviceRecord) {
        // This is the numeric miviraType, not the model string used for the name below. Type 5
        // hides the battery row.
        val deviceModel = item.device.miviraType
        val battery = item.battery

        // 设备名称
        holder.setText(
            R.id.tv_name,
            item.device.let { device ->
                device.deviceName?.takeIf {
                    // The name falls back from deviceName to deviceModel to the literal "Watch",
                    // skipping any value that is null or blank by StringUtils.isBlank.
                    !StringUtils.isBlank(it)
                } ?: (device.deviceModel?.takeIf {
                    !StringUtils.isBlank(it)
                } ?: "Watch")
            }
        )
        holder.setText(R.id.tv_physical_id, item.device.mac)
        // 设备图片
        val imgDevice = holder.getView<ImageView>(R.id.tv_img)
        bindDeviceImage(imgDevice, item)
        // 连接状态文本
        val tvState = holder.getView<TextView>(R.id.tv_state)
        // 绑定连接状态
        item.status.run {
            // Connecting pairs the disconnected icon with its own connecting text. Every other
            // status, including ones not listed, shows the disconnected icon and text.
            val (stateImgRes, stateStrRes) = when (this) {
                ConnectionStatus.Connected -> R.drawable.ic_device_record_state_connected to R.string.device_connected
                ConnectionStatus.Connecting -> R.drawable.ic_device_record_state_disconnected to R.string.tip_device_connecting
                else -> R.drawable.ic_device_record_state_disconnected to R.string.device_state_discoonnected
            }
            holder.setImageResource(R.id.controlStateIcon, stateImgRes)
            tvState.setText(stateStrRes)
        }
        val deviceConnected = item.status == ConnectionStatus.Connected
        // Type 2 stays fully opaque even when disconnected. Every other type is dimmed to 0.5
        // unless it is connected.
        imgDevice.alpha = when {
            item.device.miviraType == 2 -> {
                1.0f
            }

            deviceConnected -> {
                1.0f
            }

            else -> {
                0.5f
            }
        }
        if (deviceConnected) {
            context.getString(R.string.item_device_unit, battery)
        }
        // 已连接时隐藏控制按钮
        holder.getView<View>(R.id.fl_control).visibility =
            if (!deviceConnected) View.VISIBLE else View.INVISIBLE
        // 设备电量控件
        val lloBattery = holder.getView<LinearLayout>(R.id.llo_battery_root)
        // Type 5 never shows the battery row. Any other type shows it only while connected: for
        // example, type 3 connected is VISIBLE and type 3 disconnected is INVISIBLE.
        if (deviceModel == 5) {
            lloBattery.visibility = View.INVISIBLE
        } else {
            lloBattery.visibility = if (deviceConnected) View.VISIBLE else View.INVISIBLE
        }
        // 电量图标
        val imvBatteryValue = holder.getView<ImageView>(R.id.imv_battery)
        // 设备电量
        holder.getView<TextView>(R.id.tv_battery).text = "$battery %"
        // The same battery number shown in tv_battery becomes the drawable level, so the icon
        // follows the percentage text.
        imvBatteryValue.setImageLevel(battery)
        addChildClickViewIds(R.id.fl_control)
        bindViewClickListener(holder, R.id.tv_state)
    }

    /**
     * 绑定设备图片
     */
    fun bindDeviceImage(imageView: ImageView, item: MiviRaDeviceRecord) {
        val url = item.device.imgUrl
        // 加载设备图片
        loadDeviceImage(context, imageView, url)
    }

    /**
     * 加载设备图片
     */
    fun loadDeviceImage(context: Context, imageView: ImageView, url: String?) {
        val placeholder = R.drawable.bg_device
        // A null URL clears any earlier request and shows the placeholder directly.
        if (url == null) {
            Glide.with(context).clear(imageView)
            imageView.setImageResource(placeholder)
            return
        }
        // The suffix check is case-sensitive, so a URL ending ".GIF" or carrying a query after
        // ".gif" takes the bitmap path. GIFs cache only the decoded resource on disk, while static
        // images use DiskCacheStrategy.ALL. Both paths show bg_device on error.
        if (url.endsWith(".gif")) {
            // 加载GIF图片
            Glide.with(context)
                .asGif()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .error(placeholder)
                .into(imageView)
        } else {
            // 加载静态图片
            Glide.with(context)
                .asBitmap()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(placeholder)
                .into(imageView)
        }
    }
}
