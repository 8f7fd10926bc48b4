/*
 * Contract for input handlers: Handle returns true when it consumes the event.
 */
package com.brilerix.sdk.bizmanager;

import com.brilerix.sdk.input.InputEventBase;

public interface EventHandlerBase {

	public String mHandlerTag = "";

	public boolean Handle(InputEventBase event);
}
