/*
 * Holds an activity's result code and optional Intent so they can pass through a Parcel.
 * writeToParcel writes the code, then a 0/1 presence flag, then the Intent only when it is
 * present. The Parcel constructor reads back in that same order, so the two must change together.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("BanParcelableUsage")
class ActivityResult(
    val resultCode: Int,
    val data: Intent?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        if (parcel.readInt() == 0) null else Intent.CREATOR.createFromParcel(parcel)
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(resultCode)
        dest.writeInt(if (data == null) 0 else 1)
        data?.writeToParcel(dest, flags)
    }

    override fun toString(): String {
        return "ActivityResult{" +
                "resultCode=" + resultCodeToString(resultCode) + ", " +
                "data=" + data +
                "}"
    }

    companion object {
        /**
         * Codes other than RESULT_OK and RESULT_CANCELED print as their plain number, so 5 prints
         * as "5".
         */
        fun resultCodeToString(resultCode: Int) = when (resultCode) {
            Activity.RESULT_OK -> "RESULT_OK"
            Activity.RESULT_CANCELED -> "RESULT_CANCELED"
            else -> resultCode.toString()
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<ActivityResult> {
            override fun createFromParcel(parcel: Parcel): ActivityResult = ActivityResult(parcel)
            override fun newArray(size: Int): Array<ActivityResult?> = arrayOfNulls(size)
        }
    }
}
