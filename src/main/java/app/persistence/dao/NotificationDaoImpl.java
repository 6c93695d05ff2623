package app.persistence.dao;

import com.talrivio.persistence.AppDatabase;

public final class NotificationDaoImpl implements NotificationDao {
   public final AppDatabase __db;

   public NotificationDaoImpl(AppDatabase database) {
      this.__db = database;
   }
}
