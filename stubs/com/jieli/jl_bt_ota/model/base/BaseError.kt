// Stand-in for the JieLi OTA library's error (jl_bt_ota, not served): the same code-and-message
// error as the RCSP library's (jl_rcsp BaseError).
package com.jieli.jl_bt_ota.model.base

typealias BaseError = com.jieli.jl_rcsp.model.base.BaseError
