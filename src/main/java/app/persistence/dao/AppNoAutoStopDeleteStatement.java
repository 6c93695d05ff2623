package app.persistence.dao;

import app.database.j_2;
import app.database.n_2;

/**
 * Removes every row whose app_id matches, not only the first.
 */
public final class AppNoAutoStopDeleteStatement extends n_2 {
   @Override
   public final String b() {
      return "DELETE FROM app_no_auto_stop WHERE app_id = ?";
   }

   public AppNoAutoStopDeleteStatement(j_2 database) {
      super(database);
   }
}
