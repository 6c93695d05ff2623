package app.persistence.dao;

import app.database.j_2;
import app.database.n_2;

/**
 * Only the id is bound; the flag is always set to TRUE and never cleared here.
 */
public final class SessionEndTimestampSyncedUpdate extends n_2 {
   @Override
   public final String b() {
      return "UPDATE sessions SET end_timestamp_synced = TRUE WHERE id = ?";
   }

   public SessionEndTimestampSyncedUpdate(j_2 database) {
      super(database);
   }
}
