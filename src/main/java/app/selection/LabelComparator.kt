package app.selection

/**
 * Comparator used for sorting items in the app list alphebetically by label
 */
class LabelComparator<T> : Comparator<T>
{
    /**
     * Every item must be a Pair with a String second, or this throws ClassCastException. The
     * comparison is case-sensitive, so "Z" sorts before "a".
     */
    override fun compare(o1: T, o2: T): Int =
        compareValues(
            (o1 as Pair<*, *>).second as String,
            (o2 as Pair<*, *>).second as String
        )
}
