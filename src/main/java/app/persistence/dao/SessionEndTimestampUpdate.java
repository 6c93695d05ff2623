package app.persistence.dao;

import app.database.j_2;
import app.database.n_2;

/**
 * Parameter 1 is the end timestamp; parameter 2 is the session id.
 */
public final class SessionEndTimestampUpdate extends n_2 {
   @Override
   public final String b() {
      return "UPDATE sessions SET end_timestamp = ? WHERE id = ?";
   }

   public SessionEndTimestampUpdate(j_2 database) {
      super(database);
   }
}
