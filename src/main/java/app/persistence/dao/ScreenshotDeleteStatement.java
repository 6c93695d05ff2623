package app.persistence.dao;

import app.database.j_2;
import app.database.n_2;

/**
 * Deletes by id; an id with no row deletes nothing.
 */
public final class ScreenshotDeleteStatement extends n_2 {
   @Override
   public final String b() {
      return "DELETE FROM screenshots WHERE id = ?";
   }

   public ScreenshotDeleteStatement(j_2 database) {
      super(database);
   }
}
