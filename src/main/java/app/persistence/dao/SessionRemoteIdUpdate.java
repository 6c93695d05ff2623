package app.persistence.dao;

import app.database.j_2;
import app.database.n_2;

/**
 * Parameter 1 is the new remote_id; parameter 2 is the session id.
 */
public final class SessionRemoteIdUpdate extends n_2 {
   @Override
   public final String b() {
      return "UPDATE sessions SET remote_id = ? WHERE id = ?";
   }

   public SessionRemoteIdUpdate(j_2 database) {
      super(database);
   }
}
