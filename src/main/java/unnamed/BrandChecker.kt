/*
 * Tells the phone's brand by a case-insensitive match on Build.BRAND, and gives an extra check
 * that only Xiaomi phones must pass.
 */
package unnamed

import android.os.Build
import com.mivira.fit.phone.mi.Mi

object BrandChecker {

    private fun isBrand(brand: String): Boolean =
        Build.BRAND.equals(brand, ignoreCase = true)

    fun isHuawei(): Boolean =
        isBrand("Huawei")

    fun isOppo(): Boolean =
        isBrand("OPPO")

    fun isVivo(): Boolean =
        isBrand("Vivo")

    fun isXiaomi(): Boolean =
        isBrand("Xiaomi")

    fun isSpecialBrand(): Boolean =
        isXiaomi() || isHuawei() || isOppo() || isVivo()

    /**
     * On Xiaomi the answer is Mi.isAllowed with the application context; on every other brand it
     * is true.
     */
    fun isMiAllowed(): Boolean {
        if (isXiaomi()) {
            return Mi.isAllowed(
                HealthApplication.getInstance().getAppContext()
            )
        }
        return true
    }


}
