package app.persistence.dao;

import app.database.j_2;
import app.database.n_2;

/**
 * Parameter 1 is the new count; parameter 2 is the session id.
 */
public final class SessionNumScreenshotsUpdate extends n_2 {
   @Override
   public final String b() {
      return "UPDATE sessions SET num_screenshots = ? WHERE id = ?";
   }

   public SessionNumScreenshotsUpdate(j_2 database) {
      super(database);
   }
}
