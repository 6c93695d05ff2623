/*
 * Shared prepared statement that sets num_events for one session; the count binds at position 1
 * and the id at 2.
 */
package app.persistence.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class SessionNumEventsUpdate extends SharedSQLiteStatement {
   @Override
   public final String createQuery() {
      return "UPDATE sessions SET num_events = ? WHERE id = ?";
   }

   public SessionNumEventsUpdate(RoomDatabase database) {
      super(database);
   }
}
