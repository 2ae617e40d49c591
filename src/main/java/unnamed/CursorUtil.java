package unnamed;

import android.database.Cursor;

/** Room's CursorUtil under its shrunk member name, as the kept DAO implementations call it. */
final class CursorUtil {
  static int e(Cursor cursor, String name) {
    return androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, name);
  }
}
