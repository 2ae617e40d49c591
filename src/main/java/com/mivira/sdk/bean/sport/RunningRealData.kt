package com.mivira.sdk.bean.sport

typealias RunningRealData = unnamed.BaseSportData
