/*
 * Groups helpers used across screens: app-type checks, color-to-hex conversion for the chart
 * library, agreement text with tappable links, Glide image loading, health-service startup and
 * returning to the home screen. The agreement text is built by formatting two localized labels
 * into one template. Each label is then located so that a ClickableSpan, which forwards taps to an
 * AgreementListener, and a color span can be attached over the same range. No state is kept
 * between calls.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.github.AAChartModel.AAChartCore.AATools.AAColor
import com.jieli.component.ActivityManager
import com.jieli.healthaide.ui.service.HealthService
import com.mivira.sdk.bean.data.AppType

object ChatHelper {

    /**
     * Receives taps from the two link spans; a null listener makes taps do nothing.
     */
    interface AgreementListener {
        fun onUserService()
        fun onPrivacyPolicy()
    }

    /**
     * Always reports the long click as handled, so no further long-click handling runs for the
     * agreement text.
     */
    fun consumeLongClick(view: View): Boolean {
        return true
    }

    /**
     * Returns null instead of throwing when the lookup fails with any Exception.
     */
    fun getTopActivity2(): Activity? = try {
        ActivityManager.getInstance().topActivity
    } catch (_: Exception) {
        null
    }

    /**
     * True only when the configured app type equals the WXFit code; isNewWear makes the same
     * comparison with the NewWear code.
     */
    fun isWxFit(): Boolean {
        return AppInfoProvider.getInstance().getAppType() == AppType.WXFit.code
    }

    fun isNewWear(): Boolean {
        return AppInfoProvider.getInstance().getAppType() == AppType.NewWear.code
    }

    fun isTestMode(): Boolean {
        return false
    }

    /**
     * Drops the alpha channel because only red, green and blue are passed on, so 0x80FF0000 and
     * 0xFFFF0000 produce the same string.
     */
    fun colorToHex(color: Int): String {
        val r = Color.red(color)
        val g = Color.green(color)
        val b = Color.blue(color)
        return AAColor.rgbColor(r, g, b);
    }

    fun getColorHex(context: Context, color: Int): String {
        return colorToHex((ContextCompat.getColor(context, color)))
    }

    /**
     * Each label is found by its first occurrence in the formatted text. A label that is not found
     * gets no span and stays plain, while the rest of the text is still shown.
     */
    fun setUserAgreementText(textView: TextView, context: Context, l: AgreementListener?) {
        val userService = context.getString(R.string.user_service)
        val privacyPolicy = context.getString(R.string.privacy_policy)
        val agreement = context.getString(R.string.agreement_tip, userService, privacyPolicy)
        try {
            val colorPrimary = ContextCompat.getColor(context, R.color.color_primary)
            val span = SpannableString(agreement)
            //用户协议
            val userServiceStart = agreement.indexOf(userService)
            // When indexOf returns -1 the end is length - 1 (3 for a 4-character label), so the
            // start >= 0 check is what rejects a missing label; the end check keeps the span
            // inside the string.
            val userAgreementEnd = userServiceStart + userService.length
            Logger.tag("Span").log(Log.INFO, "用户协议 Clickable userAgreementStart = $userServiceStart, userAgreementEnd = $userAgreementEnd, agreeStr = $agreement")
            if (userServiceStart >= 0 && userAgreementEnd <= agreement.length)
                span.setSpan(
                    UserServiceSpan(l),
                    userServiceStart,
                    userAgreementEnd,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )

            Logger.tag("Span").log(Log.INFO, "用户协议 ForegroundColor userAgreementStart = $userServiceStart, userAgreementEnd = $userAgreementEnd, agreeStr = $agreement")
            if (userServiceStart >= 0 && userAgreementEnd <= agreement.length)
                span.setSpan(
                    ForegroundColorSpan(colorPrimary),
                    userServiceStart,
                    userAgreementEnd,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )

            //隐私政策
            val privacyPolicyStart = agreement.indexOf(privacyPolicy)
            val privacyPolicyEnd = privacyPolicyStart + privacyPolicy.length

            Logger.tag("Span").log(Log.INFO, "隐私政策 Clickable privacyPolicyStart = $privacyPolicyStart, privacyPolicyEnd = $privacyPolicyEnd, agreeStr = $agreement")
            if (privacyPolicyStart >= 0 && privacyPolicyEnd <= agreement.length)
                span.setSpan(
                    PrivacyPolicySpan(l),
                    privacyPolicyStart,
                    privacyPolicyEnd,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )

            Logger.tag("Span").log(Log.INFO, "隐私政策 ForegroundColor privacyPolicyStart = $privacyPolicyStart, privacyPolicyEnd = $privacyPolicyEnd, agreeStr = $agreement")
            if (privacyPolicyStart >= 0 && privacyPolicyEnd <= agreement.length)
                span.setSpan(
                    ForegroundColorSpan(colorPrimary),
                    privacyPolicyStart,
                    privacyPolicyEnd,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            textView.text = span
            textView.setOnLongClickListener {
                return@setOnLongClickListener consumeLongClick(it)
            }
            // ClickableSpan taps are dispatched only when LinkMovementMethod is set; without it
            // the links would not respond.
            textView.movementMethod = LinkMovementMethod.getInstance()
        } catch (e: Exception) {
            Logger.tag("Span").log(Log.ERROR, "setSpanEx userAgreement : ${e.message}")
            // On any exception the plain formatted text is shown, with no links or colors.
            textView.text = agreement
        }
    }

    /**
     * Forwards taps to onPrivacyPolicy; UserServiceSpan below does the same for onUserService.
     */
    class PrivacyPolicySpan(private val l: AgreementListener?) : ClickableSpan() {
        override fun onClick(widget: View) {
            l?.onPrivacyPolicy()
        }
    }

    class UserServiceSpan(private val l: AgreementListener?) : ClickableSpan() {
        override fun onClick(widget: View) {
            l?.onUserService()
        }

    }

    /**
     * A transformType of 1 rounds the corners by 10 dp, 2 crops to a circle, and any other value
     * leaves the image unchanged. Glide.with(fragment) ties the request to the fragment's
     * lifecycle.
     */
    fun loadImage(
        url: String?,
        fragment: Fragment,
        imageView: ImageView,
        transformType: Int,
        @DrawableRes placeholderRes: Int
    ) {
        val r = RoundedCorners(10f.dp)
        val options = when (transformType) {
            1 -> RequestOptions.bitmapTransform(r)
            2 -> RequestOptions.circleCropTransform()
            else -> RequestOptions.noTransformation()
        }
        // A null, empty or blank url loads the placeholder drawable itself, so it gets the same
        // size and transform as a real image; both paths request a 192 by 192 pixel size.
        if (url.isNullOrEmpty() || url.isBlank()) {
            Glide
                .with(fragment)
                .load(placeholderRes)
                .override(192)
                .placeholder(placeholderRes)
                .apply(options)
                .into(imageView)
        } else {
            Glide
                .with(fragment)
                .load(url)
                .override(192)
                .placeholder(placeholderRes)
                .apply(options)
                .into(imageView)
        }
    }

    /**
     * On Android 14 and above the service starts only when FOREGROUND_SERVICE_LOCATION and at
     * least one of fine or coarse location are granted; otherwise nothing starts and only the
     * debug log records it. Android 8 to 13 always use startForegroundService, and older versions
     * use plain startService.
     */
    fun startHealthService(caller: String, context: Context, bundle: Bundle?) {
        Logger.tag("DebugHealthService").log(Log.DEBUG, "$caller startHealthService with $bundle")
        val intent = Intent(context, HealthService::class.java)
        bundle?.also { intent.putExtras(it) }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Android 14+ 仅在具备前台定位服务权限和定位权限时启动
            val isLocationPermissionGranted = context.hasPermissions(Manifest.permission.FOREGROUND_SERVICE_LOCATION)
            val isFineLocation = context.hasPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
            val isCoarseLocation = context.hasPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
            Logger.tag("DebugHealthService").log(Log.DEBUG, "Android 14前台服务定位权限 : $isLocationPermissionGranted, FineLocation = $isFineLocation, CoarseLocation = $isCoarseLocation")
            // For example, the foreground-location permission plus coarse location alone is
            // enough, while denying both location permissions means no start.
            if (isLocationPermissionGranted && (isFineLocation || isCoarseLocation)) {
                ContextCompat.startForegroundService(context, intent)
            }
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Logger.tag("DebugHealthService").log(Log.DEBUG, "Android 8 startForegroundService")
                ContextCompat.startForegroundService(context, intent)
            } else {
                Logger.tag("DebugHealthService").log(Log.DEBUG, "Android 7- startService")
                context.startService(intent)
            }
        }
    }

    /**
     * Does nothing for a null activity. If AppSettings or its home activity class is null, no
     * activity starts, but the current activity is still finished.
     */
    fun navigateToHome(activity: Activity?){
        if (null == activity) return
        AppSettings.get()?.homeActivity?.also { clz->
            activity.startActivity(Intent(activity, clz).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
        activity.finish()
    }
}

/**
 * ImageLoader is the same object under another name, so ImageLoader.loadImage and
 * ChatHelper.loadImage are one call.
 */
typealias ImageLoader = ChatHelper
