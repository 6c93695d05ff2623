package app.persistence.dao;

import com.talrivio.persistence.AppDatabase;

public final class ScreenshotDaoImpl implements ScreenshotDao {
   public final AppDatabase __db;

   public ScreenshotDaoImpl(AppDatabase database) {
      this.__db = database;
   }
}
