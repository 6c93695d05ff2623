/*
 * Shared prepared statement that deletes every app_no_auto_stop row whose app_id matches the
 * single bound parameter.
 */
package app.persistence.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class AppNoAutoStopDeleteStatement extends SharedSQLiteStatement {
   @Override
   public final String createQuery() {
      return "DELETE FROM app_no_auto_stop WHERE app_id = ?";
   }

   public AppNoAutoStopDeleteStatement(RoomDatabase database) {
      super(database);
   }
}
