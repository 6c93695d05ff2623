/*
 * Holds one classification head's result as an immutable value: the constructor rejects null
 * categories, the two overridden accessors return the list and the head index, and equals,
 * hashCode and toString all use just those two fields, so results compare by content.
 */
package app.classify;

import java.util.List;

import org.tensorflow.lite.support.label.Category;
import org.tensorflow.lite.task.vision.classifier.Classifications;

public final class ClassificationResult extends Classifications {

    public final int headIndex;
    public final List<Category> categories;

    public ClassificationResult(int headIndex, List<Category> categories) {
        if (categories == null) {
            throw new NullPointerException("Null categories");
        }
        this.categories = categories;
        this.headIndex = headIndex;
    }

    @Override
    public final List<Category> a() {
        return categories;
    }

    @Override
    public final int b() {
        return headIndex;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any Classifications, not only this class, can compare equal, because the other side is
        // read through its a() and b() accessors.
        if (o instanceof Classifications) {
            Classifications that = (Classifications) o;
            return (this.categories.equals(that.a()))
                    && (this.headIndex == that.b());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Mixes both fields with the multiplier 1000003 and XOR, so two results equal under equals
        // produce the same hash.
        int h = 1;
        h *= 1000003;
        h ^= categories.hashCode();
        h *= 1000003;
        h ^= headIndex;
        return h;
    }

    @Override
    public final String toString() {
        return "Classifications{"
                + "categories=" + categories + ", "
                + "headIndex=" + headIndex
                + "}";
    }
}
