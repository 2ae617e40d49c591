/*
 * Stores and removes rows of the calendar_schedule_info table, each linking a calendar event id to
 * a schedule uuid and a type, for the CalendarScheduleDao interface. The constructor compiles an
 * insertion adapter and shared delete statements against one RoomDatabase. Each write method runs
 * its statement inside a transaction on that database, and reads map one matching row into a
 * CalendarScheduleInfo. Statements taken from a SharedSQLiteStatement are released after use so
 * later calls can reuse the compiled form.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.mivira.sdk.bean.schedule.CalendarScheduleInfo;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CalendarScheduleDaoImpl implements CalendarScheduleDao {
  public final RoomDatabase __db;

  // Binds a CalendarScheduleInfo to the four columns in the order listed in its query, so the bind
  // indices and the column list must change together.
  public final EntityInsertionAdapter<CalendarScheduleInfo> __insertionAdapterOfCalendarScheduleInfo;

  public final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByEventId;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByUuid;

  public CalendarScheduleDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCalendarScheduleInfo = new EntityInsertionAdapter<CalendarScheduleInfo>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE overwrites a row that clashes on a unique key instead of failing, and
        // nullif turns a bound id of 0 into NULL, so an entity whose id is still 0 is written
        // without an explicit id value.
        return "INSERT OR REPLACE INTO `calendar_schedule_info` (`id`,`calendar_event_id`,`schedule_uuid`,`schedule_type`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CalendarScheduleInfo value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCalendarEventId());
        // bindString rejects null, so a missing uuid is bound as SQL NULL instead.
        if (value.getScheduleUuid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getScheduleUuid());
        }
        stmt.bindLong(4, value.getScheduleType());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from calendar_schedule_info where id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByEventId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from calendar_schedule_info where calendar_event_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByUuid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from calendar_schedule_info where schedule_uuid = ?";
        return _query;
      }
    };
  }

  // Empty because every column maps directly to a long, int or String and needs no type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insert(final CalendarScheduleInfo calendarScheduleInfo) {
    // Room's guard against making this blocking call from inside a suspending transaction.
    this.__db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the written row; setTransactionSuccessful must run before
      // endTransaction for the insert to commit, and an exception here skips it so the transaction
      // rolls back.
      final long _result = __insertionAdapterOfCalendarScheduleInfo.insertAndReturnId(calendarScheduleInfo);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteByIds(final List<Long> calendarScheduleIds) {
    this.__db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Deletes every row whose calendar_event_id is not among the given values, so the list names
    // the rows to keep; one placeholder is appended per element, e.g. [5, 9] gives NOT IN (?,?)
    // with 5 bound at index 1 and 9 at index 2.
    _stringBuilder.append("delete from calendar_schedule_info where calendar_event_id NOT IN (");
    final int _inputSize = calendarScheduleIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = this.__db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : calendarScheduleIds) {
      // Each Long is unboxed, so a null element throws NullPointerException before any row is
      // deleted.
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public CalendarScheduleInfo getById(final long calendarEventId) {
    // Matches on calendar_event_id; with no ORDER BY, the query does not fix which row comes first
    // when several share that value.
    final String _sql = "select * from calendar_schedule_info where calendar_event_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, calendarEventId);
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCalendarEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "calendar_event_id");
      final int _cursorIndexOfScheduleUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "schedule_uuid");
      final int _cursorIndexOfScheduleType = CursorUtil.getColumnIndexOrThrow(_cursor, "schedule_type");
      final CalendarScheduleInfo _result;
      // Only the first matching row is mapped; with no match the method returns null.
      if(_cursor.moveToFirst()) {
        _result = new CalendarScheduleInfo();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final long _tmpCalendarEventId;
        _tmpCalendarEventId = _cursor.getLong(_cursorIndexOfCalendarEventId);
        _result.setCalendarEventId(_tmpCalendarEventId);
        final String _tmpScheduleUuid;
        if (_cursor.isNull(_cursorIndexOfScheduleUuid)) {
          _tmpScheduleUuid = null;
        } else {
          _tmpScheduleUuid = _cursor.getString(_cursorIndexOfScheduleUuid);
        }
        _result.setScheduleUuid(_tmpScheduleUuid);
        final int _tmpScheduleType;
        _tmpScheduleType = _cursor.getInt(_cursorIndexOfScheduleType);
        _result.setScheduleType(_tmpScheduleType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int deleteByKey(final String uuid) {
    this.__db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUuid.acquire();
    int _argIndex = 1;
    // Binding NULL makes the condition schedule_uuid = NULL, which SQL never treats as true, so a
    // null uuid deletes nothing.
    if (uuid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uuid);
    }
    __db.beginTransaction();
    try {
      // Returns how many rows carried the given uuid and were deleted.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // The statement goes back to its shared slot even if the delete threw.
      __preparedStmtOfDeleteByUuid.release(_stmt);
    }
  }
}
