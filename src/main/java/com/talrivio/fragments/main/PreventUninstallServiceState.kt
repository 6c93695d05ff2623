/*
 * Names the prevent-uninstall service states; ordinals follow the declared order, from DISABLED to
 * ENABLED.
 */
package com.talrivio.fragments.main

enum class PreventUninstallServiceState {
	DISABLED,
	NEED_AUTH,
	NEED_PIN,
	NEED_ADMIN,
	NEED_SERVICE,
	ENABLED
}
