package unnamed;

import com.mivira.fit.bean.MiviRaUserInfo;

import java.util.List;

/** The signed-in user's profile row (table user_info), implemented by UserInfoDaoImpl. */
public interface UserInfoDao {
  List<MiviRaUserInfo> getAll();

  void insert(MiviRaUserInfo info);

  void update(MiviRaUserInfo info);

  void clean();

  /** insert replaces the row with the same id. */
  default void insertOrUpdate(MiviRaUserInfo info) {
    insert(info);
  }
}
