package com.mivira.sdk.bean.ui

// The bean sits in com.mivira.fit.bean.banner; callers import it from here.
typealias BannerItem = com.mivira.fit.bean.banner.BannerItem
