package com.mivorio.dev86290.app252695;

/**
 * Told whether FileDeleteTask removed its file.
 */
interface DeleteCallback {
	void onResult(boolean deleted);
}
