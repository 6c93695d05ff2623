package com.talrivio.screens

/**
 * This controller interface provides a mechanism for handling the state of components that
 * might only be accessible via a toolbar (save/discard buttons).
 */
interface SaveDiscardController {
    /**
     * Handler for when the user tries to leave the associated activity.
     */
    fun onLeave(allowFunc : (Boolean)->Unit)

    /**
     * Handler for when the user clicks the Discard button.
     */
    fun onDiscard()

    /**
     * Handler for when the user clicks the Save button.
     */
    fun onSave()
}
