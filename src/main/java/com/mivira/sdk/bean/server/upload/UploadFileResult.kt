package com.mivira.sdk.bean.server.upload

/** The server's answer to file/upload: where the stored file can be read. */
class UploadFileResult(val url: String)
