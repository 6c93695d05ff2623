package app.guard

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import androidx.lifecycle.AndroidViewModel
import servicecontrol.ServiceController
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Activity-scoped: binds the controller service and runs the queued calls on it, in order, on a
 * background thread, holding them until the service is connected.
 */
class ServiceControllerViewModel(application: Application) : AndroidViewModel(application) {
    val requests = Requests()

    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private val pending = ArrayList<(ServiceController) -> Unit>()
    private var controller: ServiceController? = null
    private var bound = false

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder) {
            val proxy = ServiceController.Stub.Proxy()
            proxy.remote = binder
            synchronized(pending) {
                controller = proxy
                pending.forEach { run(proxy, it) }
                pending.clear()
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            synchronized(pending) { controller = null }
        }
    }

    inner class Requests {
        /** Runs the call on the controller, binding the service first when it is not bound. */
        fun enqueue(action: (ServiceController) -> Unit) {
            synchronized(pending) {
                val current = controller
                if (current != null) {
                    run(current, action)
                    return
                }
                pending.add(action)
            }
            bind()
        }
    }

    private fun run(controller: ServiceController, action: (ServiceController) -> Unit) {
        executor.execute { action(controller) }
    }

    private fun bind() {
        if (bound) return
        val app = getApplication<Application>()
        val intent = Intent().setClassName(app, "com.talrivio.services.ServiceControllerService")
        bound = app.bindService(intent, connection, Context.BIND_AUTO_CREATE)
    }

    /** Unbinds the service; calls queued later bind it again. */
    fun unbind() {
        if (!bound) return
        bound = false
        synchronized(pending) { controller = null }
        getApplication<Application>().unbindService(connection)
    }

    override fun onCleared() {
        unbind()
        executor.shutdown()
    }
}
