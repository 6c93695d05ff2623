/*
 * Insertion adapter that maps DbEventScreenshot fields to event_screenshots columns in order, with
 * the conflict policy ABORT.
 */
package app.persistence.dao;

import com.talrivio.persistence.entity.DbEventScreenshot;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class EventScreenshotInsertStatement extends EntityInsertionAdapter {
   @Override
   public final String createQuery() {
      // nullif(?, 0) turns an id of 0 into NULL, while a nonzero id such as 7 is inserted as
      // given.
      return "INSERT OR ABORT INTO `event_screenshots` (`id`,`session_id`,`event_id`,`timestamp`) VALUES (nullif(?, 0),?,?,?)";
   }

   @Override
   public final void bind(SupportSQLiteStatement statement, Object entity) {
      DbEventScreenshot screenshot = (DbEventScreenshot)entity;
      // Bind positions 1 to 4 must follow the column list order in createQuery; the cast throws
      // for any other entity type.
      statement.bindLong(1, screenshot.id);
      statement.bindLong(2, screenshot.sessionId);
      statement.bindLong(3, screenshot.eventId);
      statement.bindLong(4, screenshot.timestamp);
   }

   public EventScreenshotInsertStatement(RoomDatabase database) {
      super(database);
   }
}
