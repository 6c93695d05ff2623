/*
 * Shared prepared statement that removes the event_screenshots row matching the bound id; it is
 * reused through acquire and release.
 */
package app.persistence.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class EventScreenshotDeleteStatement extends SharedSQLiteStatement {
   @Override
   public final String createQuery() {
      return "DELETE FROM event_screenshots WHERE id = ?";
   }

   public EventScreenshotDeleteStatement(RoomDatabase database) {
      super(database);
   }
}
