package app.persistence.dao;

import com.talrivio.persistence.entity.DbSession;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Insertion adapter that maps each DbSession to the seven sessions columns, with the conflict
 * policy ABORT.
 */
public final class SessionInsertStatement extends EntityInsertionAdapter {
   @Override
   public final String createQuery() {
      return "INSERT OR ABORT INTO `sessions` (`id`,`start_timestamp`,`remote_id`,`end_timestamp`,`end_timestamp_synced`,`num_screenshots`,`num_events`) VALUES (?,?,?,?,?,?,?)";
   }

   @Override
   public final void bind(SupportSQLiteStatement statement, Object entity) {
      DbSession session = (DbSession)entity;
      // Positions 1 to 7 must follow the column list in createQuery; the id is bound as given,
      // with no nullif.
      statement.bindLong(1, session.id);
      statement.bindLong(2, session.startTimestamp);
      statement.bindLong(3, session.remoteId);
      statement.bindLong(4, session.endTimestamp);
      // The boolean is stored as 1 or 0, which getById and getAll read back with a nonzero test.
      statement.bindLong(5, (long)(session.endTimestampSynced ? 1 : 0));
      statement.bindLong(6, session.numScreenshots);
      statement.bindLong(7, session.numEvents);
   }

   public SessionInsertStatement(RoomDatabase database) {
      super(database);
   }
}
