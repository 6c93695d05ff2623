package com.talrivio.fragments.main

/**
 * Each value pairs by name with a NudityDetection…View dropdown in this package, e.g. NEED_MODEL.
 */
enum class NudityDetectionState {
	NEED_PERMISSION,
	NEED_MODEL,
	OFF,
	ON
}
