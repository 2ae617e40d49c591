package unnamed

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mivira.sdk.bean.device.MiviRaDeviceRecord

/** The device page's record pager adapter (BRVAH) over the remembered watches. */
abstract class DeviceRecordAdapter2(layoutResId: Int) : BaseQuickAdapter<MiviRaDeviceRecord, BaseViewHolder>(layoutResId)
