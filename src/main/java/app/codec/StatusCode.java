/*
 * Enum whose constants each carry an explicit int code, 0 to 3 in declaration order, returned by
 * getCode.
 */
package app.codec;

public enum StatusCode implements CodedEnum {
   TYPE_UNKNOWN(0),
   TYPE_THIN(1),
   TYPE_THICK(2),
   TYPE_GMV(3);

   public final int code;

   private StatusCode(int code) {
      this.code = code;
   }

   @Override
   public final int getCode() {
      return this.code;
   }
}
