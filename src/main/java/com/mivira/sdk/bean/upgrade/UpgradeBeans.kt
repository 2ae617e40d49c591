package com.mivira.sdk.bean.upgrade

// The upgrade bean sits in com.mivira.fit.bean; callers import it from here.
typealias UpgradeConfig = com.mivira.fit.bean.UpgradeConfig
typealias NetworkUpgradeConfigResp = com.mivira.fit.bean.upgrade.NetworkUpgradeConfigResp
