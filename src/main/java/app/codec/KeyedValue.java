/*
 * Wraps a Payload's value, cast to ValueSource, and compares instances by that value alone.
 */
package app.codec;

import app.common.Equality;
import app.values.Payload;

import java.util.Arrays;

public final class KeyedValue {
    public final ValueSource value;

    public KeyedValue(Payload payload) {
        this.value = (ValueSource) payload.value;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof KeyedValue)) {
            return false;
        }
        KeyedValue keyedValue = (KeyedValue) other;
        // The two null comparisons always hold, so equality rests on value.
        return Equality.equal(this.value, keyedValue.value) && Equality.equal(null, null) && Equality.equal(null, null);
    }

    @Override
    public final int hashCode() {
        // Hashing value alongside two fixed nulls gives equal objects equal hashes.
        return Arrays.hashCode(new Object[]{this.value, null, null});
    }
}
