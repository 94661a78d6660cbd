// Stand-in for the RongCloud IM SDK (IMKit): the extensions of the conversation input bar.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public abstract class InputProvider {
	public InputProvider(RongContext context) {
	}

	/**
	 * An extra of the input bar (image, camera, call); this stand-in's input bar sends text only.
	 */
	public abstract static class ExtendProvider extends InputProvider {
		public ExtendProvider(RongContext context) {
			super(context);
		}
	}
}
