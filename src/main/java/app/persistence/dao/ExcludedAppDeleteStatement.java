/*
 * Shared prepared statement that deletes exclude_app_from_vpn rows whose app_id equals the single
 * bound string.
 */
package app.persistence.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class ExcludedAppDeleteStatement extends SharedSQLiteStatement {
   @Override
   public final String createQuery() {
      return "DELETE FROM exclude_app_from_vpn WHERE app_id = ?";
   }

   public ExcludedAppDeleteStatement(RoomDatabase database) {
      super(database);
   }
}
