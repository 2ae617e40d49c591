/*
 * Reads and writes MiviRaUserInfo rows in the user_info table through one RoomDatabase,
 * implementing UserInfoDao. The constructor compiles an insert-or-replace adapter, an update
 * adapter keyed on id and a shared delete-all statement. Each write method wraps its statement in
 * a transaction that commits only when setTransactionSuccessful runs before endTransaction. getAll
 * maps every row to a new entity, keeping NULL as null for the nullable fields and turning the
 * stored integer flag back into a boolean. Binding and reading follow the same 22-column order, so
 * changing a column means editing both queries, both bind methods and getAll together.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.mivira.fit.bean.MiviRaUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserInfoDaoImpl implements UserInfoDao {
  public final RoomDatabase __db;

  // Writes an entity to all 22 columns; because the query is INSERT OR REPLACE, a row with the
  // same key is overwritten rather than causing a failure.
  public final EntityInsertionAdapter<MiviRaUserInfo> __insertionAdapterOfMiviRaUserInfo;

  // Updates the row whose id matches the entity; UPDATE OR ABORT makes a constraint violation
  // abort the statement and throw.
  public final EntityDeletionOrUpdateAdapter<MiviRaUserInfo> __updateAdapterOfMiviRaUserInfo;

  public final SharedSQLiteStatement __preparedStmtOfClean;

  public UserInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMiviRaUserInfo = new EntityInsertionAdapter<MiviRaUserInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `user_info` (`id`,`countryCode`,`mobile`,`password`,`name`,`nickName`,`wechatId`,`headImg`,`age`,`gender`,`birthYear`,`birthMonth`,`birthDay`,`height`,`step`,`weight`,`targetWeight`,`startWeight`,`myMedal`,`createTime`,`updateTime`,`connectWebSocket`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MiviRaUserInfo value) {
        // The id is bound exactly as given, including 0, so the caller decides the key.
        stmt.bindLong(1, value.getId());
        // bindString rejects null, so each nullable String field is bound with bindNull when
        // absent; the same pattern repeats for every String column.
        if (value.getCountryCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCountryCode());
        }
        if (value.getMobile() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMobile());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPassword());
        }
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        if (value.getNickName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getNickName());
        }
        if (value.getWechatId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getWechatId());
        }
        if (value.getHeadImg() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getHeadImg());
        }
        // Age, gender, birth date parts and height are primitives and are always bound as numbers,
        // never as NULL.
        stmt.bindLong(9, value.getAge());
        stmt.bindLong(10, value.getGender());
        stmt.bindLong(11, value.getBirthYear());
        stmt.bindLong(12, value.getBirthMonth());
        stmt.bindLong(13, value.getBirthDay());
        stmt.bindLong(14, value.getHeight());
        // step is a nullable Integer: null becomes SQL NULL, otherwise it is unboxed and bound as
        // a long.
        if (value.getStep() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getStep());
        }
        // Weights are bound as doubles and read back in getAll with getFloat.
        stmt.bindDouble(16, value.getWeight());
        stmt.bindDouble(17, value.getTargetWeight());
        stmt.bindDouble(18, value.getStartWeight());
        if (value.getMyMedal() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getMyMedal());
        }
        if (value.getCreateTime() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getCreateTime());
        }
        if (value.getUpdateTime() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getUpdateTime());
        }
        final int _tmp;
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false.
        _tmp = value.isConnectWebSocket() ? 1 : 0;
        stmt.bindLong(22, _tmp);
      }
    };
    this.__updateAdapterOfMiviRaUserInfo = new EntityDeletionOrUpdateAdapter<MiviRaUserInfo>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `user_info` SET `id` = ?,`countryCode` = ?,`mobile` = ?,`password` = ?,`name` = ?,`nickName` = ?,`wechatId` = ?,`headImg` = ?,`age` = ?,`gender` = ?,`birthYear` = ?,`birthMonth` = ?,`birthDay` = ?,`height` = ?,`step` = ?,`weight` = ?,`targetWeight` = ?,`startWeight` = ?,`myMedal` = ?,`createTime` = ?,`updateTime` = ?,`connectWebSocket` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MiviRaUserInfo value) {
        stmt.bindLong(1, value.getId());
        if (value.getCountryCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCountryCode());
        }
        if (value.getMobile() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMobile());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPassword());
        }
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        if (value.getNickName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getNickName());
        }
        if (value.getWechatId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getWechatId());
        }
        if (value.getHeadImg() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getHeadImg());
        }
        stmt.bindLong(9, value.getAge());
        stmt.bindLong(10, value.getGender());
        stmt.bindLong(11, value.getBirthYear());
        stmt.bindLong(12, value.getBirthMonth());
        stmt.bindLong(13, value.getBirthDay());
        stmt.bindLong(14, value.getHeight());
        if (value.getStep() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getStep());
        }
        stmt.bindDouble(16, value.getWeight());
        stmt.bindDouble(17, value.getTargetWeight());
        stmt.bindDouble(18, value.getStartWeight());
        if (value.getMyMedal() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getMyMedal());
        }
        if (value.getCreateTime() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getCreateTime());
        }
        if (value.getUpdateTime() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getUpdateTime());
        }
        final int _tmp;
        _tmp = value.isConnectWebSocket() ? 1 : 0;
        stmt.bindLong(22, _tmp);
        // The 23rd placeholder is the WHERE key, bound to the same id as the first, so the row is
        // rewritten in place and an entity with no stored row changes nothing.
        stmt.bindLong(23, value.getId());
      }
    };
    this.__preparedStmtOfClean = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row of user_info is removed.
        final String _query = "DELETE FROM user_info ";
        return _query;
      }
    };
  }

  // Empty because every column maps directly to a primitive, Integer or String and needs no type
  // converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<MiviRaUserInfo> getAll() {
    final String _sql = "SELECT * FROM user_info";
    // Zero argument slots, since the query binds nothing; the pooled query is released in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved once, before the loop, and a missing column throws
      // IllegalArgumentException instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
      final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nickName");
      final int _cursorIndexOfWechatId = CursorUtil.getColumnIndexOrThrow(_cursor, "wechatId");
      final int _cursorIndexOfHeadImg = CursorUtil.getColumnIndexOrThrow(_cursor, "headImg");
      final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfBirthYear = CursorUtil.getColumnIndexOrThrow(_cursor, "birthYear");
      final int _cursorIndexOfBirthMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "birthMonth");
      final int _cursorIndexOfBirthDay = CursorUtil.getColumnIndexOrThrow(_cursor, "birthDay");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfStep = CursorUtil.getColumnIndexOrThrow(_cursor, "step");
      final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
      final int _cursorIndexOfTargetWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "targetWeight");
      final int _cursorIndexOfStartWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "startWeight");
      final int _cursorIndexOfMyMedal = CursorUtil.getColumnIndexOrThrow(_cursor, "myMedal");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfConnectWebSocket = CursorUtil.getColumnIndexOrThrow(_cursor, "connectWebSocket");
      // Presized to the row count; an empty table yields an empty list, never null.
      final List<MiviRaUserInfo> _result = new ArrayList<MiviRaUserInfo>(_cursor.getCount());
      // The cursor starts before the first row, so each pass maps exactly one row into a fresh
      // entity.
      while (_cursor.moveToNext()) {
        final MiviRaUserInfo _item;
        _item = new MiviRaUserInfo();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpCountryCode;
        // Each nullable String column goes through the same isNull check, carrying NULL over as
        // null.
        if (_cursor.isNull(_cursorIndexOfCountryCode)) {
          _tmpCountryCode = null;
        } else {
          _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
        }
        _item.setCountryCode(_tmpCountryCode);
        final String _tmpMobile;
        if (_cursor.isNull(_cursorIndexOfMobile)) {
          _tmpMobile = null;
        } else {
          _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
        }
        _item.setMobile(_tmpMobile);
        final String _tmpPassword;
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _tmpPassword = null;
        } else {
          _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        }
        _item.setPassword(_tmpPassword);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpNickName;
        if (_cursor.isNull(_cursorIndexOfNickName)) {
          _tmpNickName = null;
        } else {
          _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
        }
        _item.setNickName(_tmpNickName);
        final String _tmpWechatId;
        if (_cursor.isNull(_cursorIndexOfWechatId)) {
          _tmpWechatId = null;
        } else {
          _tmpWechatId = _cursor.getString(_cursorIndexOfWechatId);
        }
        _item.setWechatId(_tmpWechatId);
        final String _tmpHeadImg;
        if (_cursor.isNull(_cursorIndexOfHeadImg)) {
          _tmpHeadImg = null;
        } else {
          _tmpHeadImg = _cursor.getString(_cursorIndexOfHeadImg);
        }
        _item.setHeadImg(_tmpHeadImg);
        final int _tmpAge;
        _tmpAge = _cursor.getInt(_cursorIndexOfAge);
        _item.setAge(_tmpAge);
        final int _tmpGender;
        _tmpGender = _cursor.getInt(_cursorIndexOfGender);
        _item.setGender(_tmpGender);
        final int _tmpBirthYear;
        _tmpBirthYear = _cursor.getInt(_cursorIndexOfBirthYear);
        _item.setBirthYear(_tmpBirthYear);
        final int _tmpBirthMonth;
        _tmpBirthMonth = _cursor.getInt(_cursorIndexOfBirthMonth);
        _item.setBirthMonth(_tmpBirthMonth);
        final int _tmpBirthDay;
        _tmpBirthDay = _cursor.getInt(_cursorIndexOfBirthDay);
        _item.setBirthDay(_tmpBirthDay);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        _item.setHeight(_tmpHeight);
        final Integer _tmpStep;
        // The isNull check keeps a missing step as null instead of the 0 a primitive read would
        // give.
        if (_cursor.isNull(_cursorIndexOfStep)) {
          _tmpStep = null;
        } else {
          _tmpStep = _cursor.getInt(_cursorIndexOfStep);
        }
        _item.setStep(_tmpStep);
        final float _tmpWeight;
        // Read with getFloat to match the float setters, narrowing the doubles the adapters wrote.
        _tmpWeight = _cursor.getFloat(_cursorIndexOfWeight);
        _item.setWeight(_tmpWeight);
        final float _tmpTargetWeight;
        _tmpTargetWeight = _cursor.getFloat(_cursorIndexOfTargetWeight);
        _item.setTargetWeight(_tmpTargetWeight);
        final float _tmpStartWeight;
        _tmpStartWeight = _cursor.getFloat(_cursorIndexOfStartWeight);
        _item.setStartWeight(_tmpStartWeight);
        final String _tmpMyMedal;
        if (_cursor.isNull(_cursorIndexOfMyMedal)) {
          _tmpMyMedal = null;
        } else {
          _tmpMyMedal = _cursor.getString(_cursorIndexOfMyMedal);
        }
        _item.setMyMedal(_tmpMyMedal);
        final String _tmpCreateTime;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmpCreateTime = null;
        } else {
          _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
        }
        _item.setCreateTime(_tmpCreateTime);
        final String _tmpUpdateTime;
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmpUpdateTime = null;
        } else {
          _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        }
        _item.setUpdateTime(_tmpUpdateTime);
        final boolean _tmpConnectWebSocket;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfConnectWebSocket);
        // Any non-zero stored value counts as true: 1 gives true, 0 gives false, and a stray 2
        // would also read as true.
        _tmpConnectWebSocket = _tmp != 0;
        _item.setConnectWebSocket(_tmpConnectWebSocket);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query happen even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final MiviRaUserInfo info) {
    // Room's guard against calling this blocking method from inside a suspending transaction.
    this.__db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses insert rather than insertAndReturnId, so the new row id is not returned to the
      // caller.
      __insertionAdapterOfMiviRaUserInfo.insert(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final MiviRaUserInfo info) {
    this.__db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the UPDATE for this one entity; the count of changed rows it yields is not
      // passed on.
      __updateAdapterOfMiviRaUserInfo.handle(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clean() {
    this.__db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally, so one compiled statement is shared
    // across calls.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClean.acquire();
    __db.beginTransaction();
    try {
      // The number of deleted rows is discarded, so clean returns nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement goes back to its shared slot even if the delete threw, so the next clean can
      // reuse it.
      __preparedStmtOfClean.release(_stmt);
    }
  }
}
