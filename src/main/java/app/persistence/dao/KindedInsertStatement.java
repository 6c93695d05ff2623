package app.persistence.dao;

import model.AppNoAutoStopEntry;
import app.database.d_2;
import app.database.j_2;
import u1.g_2;

// Kind 0 inserts app_no_auto_stop rows; any other kind inserts Dependency rows.
public final class KindedInsertStatement extends d_2 {
   public final int kind;

   public KindedInsertStatement(j_2 database, int kind) {
      super(database);
      this.kind = kind;
   }

   @Override
   public final String b() {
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
   public final void d(g_2 statement, Object entity) {
      switch(this.kind) {
      default:
         // The entity must match kind; a mismatch throws ClassCastException here.
         q2.a_2 dependency = (q2.a_2)entity;
         // Null Dependency fields go to B instead of r; the kind 0 path has no such null check.
         if (dependency.a == null) {
            statement.B(1);
         } else {
            statement.r(1, dependency.a);
         }

         if (dependency.b == null) {
            statement.B(2);
         } else {
            statement.r(2, dependency.b);
         }

         // Without this return, execution would fall into case 0, and the cast there would throw.
         return;
      case 0:
         statement.r(1, ((AppNoAutoStopEntry)entity).appId);
      }
   }
}
