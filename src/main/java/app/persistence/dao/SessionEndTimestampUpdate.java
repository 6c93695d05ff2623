/*
 * Shared prepared statement that writes end_timestamp for one session; the timestamp binds first
 * and the id second.
 */
package app.persistence.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class SessionEndTimestampUpdate extends SharedSQLiteStatement {
   @Override
   public final String createQuery() {
      return "UPDATE sessions SET end_timestamp = ? WHERE id = ?";
   }

   public SessionEndTimestampUpdate(RoomDatabase database) {
      super(database);
   }
}
