package app.persistence.dao;

import app.database.j_2;
import app.database.n_2;

/**
 * Removes every row whose app_id matches, not only the first.
 */
public final class ExcludedAppDeleteStatement extends n_2 {
   @Override
   public final String b() {
      return "DELETE FROM exclude_app_from_vpn WHERE app_id = ?";
   }

   public ExcludedAppDeleteStatement(j_2 database) {
      super(database);
   }
}
