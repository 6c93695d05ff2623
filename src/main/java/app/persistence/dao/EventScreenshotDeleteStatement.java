package app.persistence.dao;

import app.database.j_2;
import app.database.n_2;

/**
 * Deletes by id; an id with no row deletes nothing.
 */
public final class EventScreenshotDeleteStatement extends n_2 {
   @Override
   public final String b() {
      return "DELETE FROM event_screenshots WHERE id = ?";
   }

   public EventScreenshotDeleteStatement(j_2 database) {
      super(database);
   }
}
