/*
 * Shared prepared statement that deletes the screenshots row whose id equals the single bound
 * value.
 */
package app.persistence.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class ScreenshotDeleteStatement extends SharedSQLiteStatement {
   @Override
   public final String createQuery() {
      return "DELETE FROM screenshots WHERE id = ?";
   }

   public ScreenshotDeleteStatement(RoomDatabase database) {
      super(database);
   }
}
