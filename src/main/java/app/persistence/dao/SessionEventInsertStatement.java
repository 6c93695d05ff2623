/*
 * Insertion adapter that writes a DbSessionEvent's id and spec into session_events, with the
 * conflict policy ABORT.
 */
package app.persistence.dao;

import com.talrivio.persistence.entity.DbSessionEvent;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class SessionEventInsertStatement extends EntityInsertionAdapter {
   @Override
   public final String createQuery() {
      return "INSERT OR ABORT INTO `session_events` (`id`,`spec`) VALUES (?,?)";
   }

   @Override
   public final void bind(SupportSQLiteStatement statement, Object entity) {
      DbSessionEvent event = (DbSessionEvent)entity;
      // The id is bound as given, without the nullif mapping used for event_screenshots, so 0 is
      // passed as 0.
      statement.bindLong(1, event.id);
      statement.bindString(2, event.spec);
   }

   public SessionEventInsertStatement(RoomDatabase database) {
      super(database);
   }
}
