/*
 * Callback through which a manager hands finished request content back.
 */
package com.cisco.lighting.day_n.controller;

import com.cisco.lighting.day_n.manager.NContent;

public interface INObserver {
	void onContentReceived(NContent contentObj);
}
