package storage;

import com.talrivio.persistence.AppDatabase;

import app.persistence.dao.KeyValueDao;

public final class KeyValueDaoImpl implements KeyValueDao {
   public final AppDatabase __db;

   public KeyValueDaoImpl(AppDatabase database) {
      this.__db = database;
   }
}
