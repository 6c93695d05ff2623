package app.persistence.dao;

import com.talrivio.network_api.entities.location.Location;
import com.talrivio.persistence.AppDatabase;

public final class LocationDaoImpl implements LocationDao {
   public final AppDatabase __db;
   public final LocationInsertStatement __insertionAdapterOfLocation;

   public LocationDaoImpl(AppDatabase database) {
      this.__db = database;
      this.__insertionAdapterOfLocation = new LocationInsertStatement(database);
   }

   @Override
   public final void insertAll(Location... locations) {
      AppDatabase database = this.__db;
      database.assertNotSuspendingTransaction();
      database.beginTransaction();

      try {
         this.__insertionAdapterOfLocation.insert(locations);
         database.setTransactionSuccessful();
      } finally {
         database.endTransaction();
      }
   }
}
