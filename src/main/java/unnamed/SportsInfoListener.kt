package unnamed

import com.mivira.sdk.bean.sport.jieli.SportsInfoProxy

/**
 * 运动监听接口
 */
interface SportsInfoListener {
    /**
     * 运动信息回调
     */
    fun onSportsInfo(data: SportsInfoProxy)
}
