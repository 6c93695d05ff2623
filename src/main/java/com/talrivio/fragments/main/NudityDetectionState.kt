package com.talrivio.fragments.main

/**
 * Ordinals follow MainFragment's nudity cards: permission, off, on.
 */
enum class NudityDetectionState {
	NEED_PERMISSION,
	OFF,
	ON
}
