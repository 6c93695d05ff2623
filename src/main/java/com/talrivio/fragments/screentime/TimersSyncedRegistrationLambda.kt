package com.talrivio.fragments.screentime

import com.talrivio.receivers.TimersSyncedReceiver
import kotlinx.coroutines.launch
import servicecontrol.ServiceController

class TimersSyncedRegistrationLambda(
   private val fragment: ScreentimeFragment,
   private val serviceController: ServiceController,
) : () -> Unit {
   /**
    * The listener is set before syncing so a signal sent by syncTimers is not missed; assigning
    * replaces any earlier listener.
    */
   override fun invoke() {
      // Register new listener
      TimersSyncedReceiver.listener = {
         fragment.screentimeViewModel.load(serviceController)
      }
      fragment.scope.launch {
         // syncTimers returns true if a signal was sent
         val sentSignal = serviceController.syncTimers()
         // Otherwise call load() directly
         if (!sentSignal) fragment.screentimeViewModel.load(serviceController)
      }
   }
}
