// Stand-in for the RongCloud IM SDK (IMKit): the input bar extension to make a voice call.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public class VoIPInputProvider extends InputProvider.ExtendProvider {
	public VoIPInputProvider(RongContext context) {
		super(context);
	}
}
