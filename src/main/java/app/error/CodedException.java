/*
 * Checked exception carrying an integer code; the message first goes through o_2.d, and the cause
 * constructor sets code to 13.
 */
package app.error;

import p3.o_2;

public final class CodedException extends Exception {
   public final int code;

   public CodedException(String message, int code) {
      super(o_2.d(message, "Provided message must not be empty."));
      this.code = code;
   }

   public CodedException(String message, Exception cause) {
      super(o_2.d(message, "Provided message must not be empty."), cause);
      this.code = 13;
   }
}
