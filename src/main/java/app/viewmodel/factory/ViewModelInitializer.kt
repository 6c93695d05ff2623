/*
 * Holds the view model class that ViewModelFactory matches requests against.
 */
package app.viewmodel.factory

import androidx.lifecycle.f0_2

class ViewModelInitializer<T : f0_2>(
    val viewModelClass: Class<T>,
)
