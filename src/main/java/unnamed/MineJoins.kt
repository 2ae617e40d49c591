package unnamed

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.widget.ImageView
import androidx.lifecycle.LiveData
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.ui.mine.MedalConfig

// The Mine tab's other pages call these under other names.

/** UserRankFragment's name for ChatHelper.loadImage. */
fun ChatHelper.loadAvatarImage(url: String?, fragment: Fragment, imageView: ImageView, transformType: Int, @DrawableRes placeholderRes: Int) =
    loadImage(url, fragment, imageView, transformType, placeholderRes)

/** The user manager as UserRankFragment asks for it. */
fun SdkCore.userManager() = getUserManager()

/** The kept user info as UserRankFragment reads it. */
fun AppDataViewModel.userInfo() = getUserInfo()

private val medalConfigsData = MutableLiveData<List<MedalConfig>>()

/** The medal lists as MedalListFragment observes them: loaded (or taken from the cache) on each call. */
fun MedalRepository.getMedalConfigs(): LiveData<List<MedalConfig>> {
    queryMedalConfigs { medalConfigsData.postValue(it) }
    return medalConfigsData
}

/** The medal repository as MedalListFragment reaches it from the application holder. */
fun HealthApplication.getMedalRepository() = MedalRepository

/** MedalAdapter's name for a dp size in pixels. */
fun CommonUtils.dpToPx(dp: Float): Int = (dp * HealthApplication.getContext().resources.displayMetrics.density + 0.5f).toInt()

/** Bundle.getParcelable by class on every API level (MedalDetailFragment). */
fun <T : Parcelable> Bundle.getParcelableCompat(key: String, clazz: Class<T>): T? =
    if (Build.VERSION.SDK_INT >= 33) getParcelable(key, clazz) else @Suppress("DEPRECATION") getParcelable(key)
