/*
 * Shared prepared statement that deletes the sessions row whose id equals the single bound value.
 */
package app.persistence.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class SessionDeleteStatement extends SharedSQLiteStatement {
   @Override
   public final String createQuery() {
      return "DELETE FROM sessions WHERE id = ?";
   }

   public SessionDeleteStatement(RoomDatabase database) {
      super(database);
   }
}
