package com.talrivio.fragments.screentime

// Applies the autostop setting to the fragment's target app.
suspend fun autostopCoroutine(fragment: ScreentimeFragment, autostop: Boolean) {
   // targetId is passed through as-is, so it may be null.
   fragment.blockingViewModel.requests.enqueue {
      it.setAutostopEnabled(fragment.targetId, autostop)
   }
}
