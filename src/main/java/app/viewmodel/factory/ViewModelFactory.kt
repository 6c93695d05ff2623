/*
 * Factory that builds a view model of the requested class only when one of its initializers names
 * that exact class, creating it through the class's no-argument constructor by reflection.
 */
package app.viewmodel.factory

import androidx.lifecycle.f0_2
import androidx.lifecycle.j0_2

class ViewModelFactory(
    vararg val initializers: ViewModelInitializer<*>
) : j0_2.b_2 {
    @Suppress("UNCHECKED_CAST")
    override fun <T : f0_2> b(modelClass: Class<T>, extras: InitialExtras): T {
        var current: T? = null
        for (initializer in initializers) {
            if (initializer.viewModelClass == modelClass) {
                // The initializer holds only the class, so the model is made with its no-argument
                // constructor.
                current = modelClass.getDeclaredConstructor().newInstance()
            }
        }
        // No matching initializer, including an empty list, ends in IllegalArgumentException
        // instead of a null result.
        if (current == null) {
            throw IllegalArgumentException("No initializer set for given class ${modelClass.name}")
        }
        return current as T
    }
}
