package com.mivira.sdk

// The SDK core under the name some callers use (App.getInstance().getApp(), .appDataViewModel).
typealias App = SdkCore
