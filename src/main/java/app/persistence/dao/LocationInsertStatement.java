package app.persistence.dao;

import com.talrivio.network_api.entities.location.Location;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class LocationInsertStatement extends EntityInsertionAdapter {
   @Override
   public final String createQuery() {
      // nullif(?, 0) stores NULL in id when the entity's id is 0, so AUTOINCREMENT assigns it.
      return "INSERT OR ABORT INTO `locations` (`id`,`lat`,`lon`,`time`,`network_type`,`accuracy`) VALUES (nullif(?, 0),?,?,?,?,?)";
   }

   @Override
   public final void bind(SupportSQLiteStatement statement, Object entity) {
      Location location = (Location)entity;
      statement.bindLong(1, location.getId());
      statement.bindDouble(2, location.getLat());
      statement.bindDouble(3, location.getLon());
      statement.bindLong(4, location.getTime());
      statement.bindLong(5, location.getNetworkType());
      statement.bindDouble(6, location.getAccuracy());
   }

   public LocationInsertStatement(RoomDatabase database) {
      super(database);
   }
}
