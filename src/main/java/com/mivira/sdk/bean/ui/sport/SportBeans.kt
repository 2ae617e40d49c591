package com.mivira.sdk.bean.ui.sport

import com.mivira.sdk.bean.sport.SportRecord

// The record beans sit in com.prinovan.healthaide.data.entity; the sport pages import them from here.
typealias SportRecordDetail = com.prinovan.healthaide.data.entity.SportRecordDetail
typealias PagedSportRecordItem = com.prinovan.healthaide.data.entity.PagedSportRecordItem
typealias UploadSportRecord = com.prinovan.healthaide.data.entity.UploadSportRecord

/** One page of pageListSportData: the user's record count and this page's rows. */
class PagedSportRecord(val total: Int = 0, val rows: List<PagedSportRecordItem>? = null)

/** A local record as uploadSportData takes it. */
class SportRecord2UploadSportRecord {
    fun mapper(record: SportRecord) = UploadSportRecord(
        record.cid, record.sn, record.sportType, record.startTime, record.stopTime ?: "", record.duration,
        record.source, record.step, record.distance, record.calories, record.altitude
    )
}
