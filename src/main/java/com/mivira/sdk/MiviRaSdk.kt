package com.mivira.sdk

/** The SDK core under the name some callers use. */
typealias MiviRaSdk = SdkCore
