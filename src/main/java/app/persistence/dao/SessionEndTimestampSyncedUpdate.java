/*
 * Shared prepared statement that sets end_timestamp_synced to TRUE for the session whose id is
 * bound at position 1.
 */
package app.persistence.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class SessionEndTimestampSyncedUpdate extends SharedSQLiteStatement {
   @Override
   public final String createQuery() {
      return "UPDATE sessions SET end_timestamp_synced = TRUE WHERE id = ?";
   }

   public SessionEndTimestampSyncedUpdate(RoomDatabase database) {
      super(database);
   }
}
