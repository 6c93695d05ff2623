package app.persistence.dao;

import androidx.work.impl.model.Dependency;

import model.AppNoAutoStopEntry;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

// Kind 0 inserts app_no_auto_stop rows; any other kind inserts Dependency rows.
public final class KindedInsertStatement extends EntityInsertionAdapter {
   public final int kind;

   public KindedInsertStatement(RoomDatabase database, int kind) {
      super(database);
      this.kind = kind;
   }

   @Override
   public final String createQuery() {
      // Both branches return, so neither falls through into the other.
      switch(this.kind) {
      default:
         // OR IGNORE silently skips a conflicting Dependency row, unlike the OR ABORT of kind 0.
         return "INSERT OR IGNORE INTO `Dependency` (`work_spec_id`,`prerequisite_id`) VALUES (?,?)";
      case 0:
         return "INSERT OR ABORT INTO `app_no_auto_stop` (`app_id`) VALUES (?)";
      }
   }

   @Override
   public final void bind(SupportSQLiteStatement statement, Object entity) {
      switch(this.kind) {
      default:
         // The entity must match kind; a mismatch throws ClassCastException here.
         Dependency dependency = (Dependency)entity;
         // Null Dependency fields go to B instead of r; the kind 0 path has no such null check.
         if (dependency.getWorkSpecId() == null) {
            statement.bindNull(1);
         } else {
            statement.bindString(1, dependency.getWorkSpecId());
         }

         if (dependency.getPrerequisiteId() == null) {
            statement.bindNull(2);
         } else {
            statement.bindString(2, dependency.getPrerequisiteId());
         }

         // Without this return, execution would fall into case 0, and the cast there would throw.
         return;
      case 0:
         statement.bindString(1, ((AppNoAutoStopEntry)entity).appId);
      }
   }
}
