package com.mivira.sdk.bean.user

/** The profile as updateUserInfo sends it: the user's editable values and where they live. */
class MiviRaUserInfoServer(
    val nickName: String?,
    val headImg: String?,
    val gender: Int,
    val age: Int,
    val birthYear: Int,
    val birthMonth: Int,
    val birthDay: Int,
    val height: Int,
    val weight: Float,
    val step: Int?,
    val startWeight: Float,
    val targetWeight: Float,
    val position: String?,
)

/** Maps the local profile to the server's form; position is "province,city,district" or null. */
class MiviRaUserInfoMapper {
    fun mapper(info: MiviRaUserInfo, position: String?) = MiviRaUserInfoServer(
        info.nickName, info.headImg, info.gender, info.age, info.birthYear, info.birthMonth,
        info.birthDay, info.height, info.weight, info.step, info.startWeight, info.targetWeight,
        position,
    )
}
