package com.talrivio.util.views.device_selector

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The device selected in the editor, shared by the host activity's fragments.
 */
class DeviceSelectorViewModel : ViewModel() {
    val selection = MutableLiveData<DeviceSelection>()
}
