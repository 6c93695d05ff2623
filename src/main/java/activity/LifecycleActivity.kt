package activity

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ReportFragment
import p0.n_2
import s.i_2

open class LifecycleActivity : Activity(), LifecycleOwner, n_2 {
    init {
        i_2<Any, Any>()
    }

    val lifecycleRegistry = LifecycleRegistry(this)

    public override fun onSaveInstanceState(outState: Bundle) {
        // Moves the lifecycle back to CREATED before state is saved, so observers see the activity
        // as no longer started from here on.
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        super.onSaveInstanceState(outState)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Adds the androidx fragment that reports this activity's lifecycle events to its
        // registry; it must run after super.onCreate.
        ReportFragment.injectIfNeededIn(this)
    }

    /**
     * Always the same registry, so observers added before and after creation see one shared state.
     */
    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    final override fun dispatchKeyShortcutEvent(event: KeyEvent): Boolean {
        // Reading the decor view installs it if it does not exist yet.
        window.decorView
        return super.dispatchKeyShortcutEvent(event)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Reading the decor view installs it if it does not exist yet.
        window.decorView
        return super.dispatchKeyEvent(event)
    }
}
