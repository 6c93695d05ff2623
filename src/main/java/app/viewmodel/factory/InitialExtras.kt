package app.viewmodel.factory

import app.viewmodel.factory.a_2

/**
 * With no argument, starts from the a_2.a_3.b extras.
 */
class InitialExtras(initialExtras: a_2 = a_2.a_3.b) : a_2() {
    init {
        // start out with a copy of the given extras
        a.putAll(initialExtras.a)
    }
}
