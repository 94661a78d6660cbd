// Stand-in for the RongCloud IM SDK (IMKit): the list of the conversations of one type, the type
// its activity's rong://<package>/subconversationlist?type= URI names.
package io.rong.imkit.fragment;

import io.rong.imlib.model.Conversation;

public class SubConversationListFragment extends ConversationListFragment {

	@Override
	protected Conversation.ConversationType getShownType() {
		return Conversation.ConversationType.fromName(getActivity().getIntent().getData().getQueryParameter("type"));
	}
}
