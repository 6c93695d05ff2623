package state

/**
 * A result that arrives later: it holds the initial value until onResult sets it.
 */
class ObservableState<T>(initial: T?) {
    @Volatile
    var value: T? = initial
        private set

    fun onResult(result: T) {
        value = result
    }
}
