package app.persistence.dao;

import com.talrivio.persistence.entity.DbSession;

import app.database.d_2;
import app.database.j_2;
import u1.g_2;

public final class SessionInsertStatement extends d_2 {
   @Override
   public final String b() {
      // id is bound as given, so the caller supplies it; a conflict aborts the insert.
      return "INSERT OR ABORT INTO `sessions` (`id`,`start_timestamp`,`remote_id`,`end_timestamp`,`end_timestamp_synced`,`num_screenshots`,`num_events`) VALUES (?,?,?,?,?,?,?)";
   }

   @Override
   public final void d(g_2 statement, Object entity) {
      DbSession session = (DbSession)entity;
      statement.S(1, session.id);
      statement.S(2, session.startTimestamp);
      statement.S(3, session.remoteId);
      statement.S(4, session.endTimestamp);
      // The boolean is stored as 1 or 0; readers treat any nonzero value as true.
      statement.S(5, (long)(session.endTimestampSynced ? 1 : 0));
      statement.S(6, session.numScreenshots);
      statement.S(7, session.numEvents);
   }

   public SessionInsertStatement(j_2 database) {
      super(database);
   }
}
