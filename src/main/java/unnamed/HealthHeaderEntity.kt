/*
 * HealthMultipleEntity subclass holding a title, with type set to 12 when constructed.
 */
package unnamed

import com.mivira.sdk.bean.ui.entity.HealthMultipleEntity

class HealthHeaderEntity : HealthMultipleEntity() {

    var title = ""

    init {
        type = 12
    }
}
