/*
 * Meeting reminder that keeps the date reminder base's empty texts and zeroed fields unchanged.
 */
package com.mivira.fit.bean.remind.date

class Meeting : AbstractDateReminder() {
}
