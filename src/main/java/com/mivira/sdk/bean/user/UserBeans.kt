package com.mivira.sdk.bean.user

// The user beans sit in com.mivira.fit.bean; callers import them from here.
typealias AuthLogin = com.mivira.fit.bean.AuthLogin
typealias MiviRaUserInfo = com.mivira.fit.bean.MiviRaUserInfo
typealias UserData = com.mivira.fit.bean.UserData
