/*
 * A view model whose only state is the route points shown on the map.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.mivira.sdk.bean.gps.MiviRaLatLng

class RouteViewModel(application: Application) : BaseViewModel3(application) {

    // 使用 MutableLiveData 来存储和管理地图路线点数据
    val routePointsLiveData = MutableLiveData<List<MiviRaLatLng>>()
}
