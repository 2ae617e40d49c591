/*
 * Holds one medal's id, type, name, factor, target value, status, image URL and description, and
 * flattens them into an Android Parcel so the object can cross component boundaries. writeToParcel
 * and CREATOR must stay in the same field order.
 */
package com.mivira.fit.bean.medal

import android.os.Parcel
import android.os.Parcelable

data class MedalInfo(
    var id: Long,
    var type: Int,
    var name: String?,
    var factor: Int,
    var targetValue: Int,
    var status: Int,
    var imgUrl: String?,
    var description: String?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<MedalInfo> {
        override fun createFromParcel(parcel: Parcel): MedalInfo {
            // Reads values back in exactly the order writeToParcel writes them (Long, Int, String,
            // three Ints, two Strings). Adding or moving a field on one side only shifts every
            // later value, and the strings can come back null.
            return MedalInfo(
                parcel.readLong(),
                parcel.readInt(), parcel.readString(), parcel.readInt(),
                parcel.readInt(), parcel.readInt(), parcel.readString(), parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<MedalInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeLong(id)
            writeInt(type)
            writeString(name)
            writeInt(factor)
            writeInt(targetValue)
            writeInt(status)
            writeString(imgUrl)
            writeString(description)
        }
    }
}
