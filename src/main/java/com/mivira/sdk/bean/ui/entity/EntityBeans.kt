package com.mivira.sdk.bean.ui.entity

// The bean sits in com.mivira.fit.bean; callers import it from here.
typealias SportDataTotal = com.mivira.fit.bean.SportDataTotal
