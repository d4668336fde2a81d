/*
 * Enum of three link-handling choices, with no behavior attached.
 */
package com.mivorio.dev86290.app252695;

public enum LinkAction {

	SHOW_RSS_CONTENT,

	OPEN_LINK_IN_APP,

	OPEN_LINK_IN_BROWSER
}
