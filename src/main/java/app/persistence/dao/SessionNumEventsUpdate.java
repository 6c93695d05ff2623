package app.persistence.dao;

import app.database.j_2;
import app.database.n_2;

/**
 * Parameter 1 is the new count; parameter 2 is the session id.
 */
public final class SessionNumEventsUpdate extends n_2 {
   @Override
   public final String b() {
      return "UPDATE sessions SET num_events = ? WHERE id = ?";
   }

   public SessionNumEventsUpdate(j_2 database) {
      super(database);
   }
}
