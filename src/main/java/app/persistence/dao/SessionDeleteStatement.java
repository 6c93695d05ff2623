package app.persistence.dao;

import app.database.j_2;
import app.database.n_2;

/**
 * Deletes by local id; an unknown id affects no rows.
 */
public final class SessionDeleteStatement extends n_2 {
   @Override
   public final String b() {
      return "DELETE FROM sessions WHERE id = ?";
   }

   public SessionDeleteStatement(j_2 database) {
      super(database);
   }
}
