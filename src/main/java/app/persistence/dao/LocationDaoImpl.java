package app.persistence.dao;

import com.talrivio.persistence.AppDatabase;

public final class LocationDaoImpl implements LocationDao {
   public final AppDatabase __db;

   public LocationDaoImpl(AppDatabase database) {
      this.__db = database;
   }
}
