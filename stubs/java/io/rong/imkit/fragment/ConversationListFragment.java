// Stand-in for the RongCloud IM SDK (IMKit): the conversation list. It shows the conversations
// kept on this device (title, last text, unread count); a tap opens the conversation.
package io.rong.imkit.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * The most recently active conversation first; the group conversations are gathered in one row
 * that opens the sub-conversation list of groups.
 */
public class ConversationListFragment extends Fragment {
	/**
	 * Builds a scrolling column of plain text rows from RongIMClient's conversation list, rebuilt
	 * in onResume and whenever mRefresh runs, which RongIM holds as a watcher only from onResume
	 * to onPause. With getShownType null, refresh sums the group conversations' unread counts and
	 * puts one 群组 row where the first group stands; otherwise it keeps only that type.
	 */
	private LinearLayout mList;
	private final Runnable mRefresh = new Runnable() {
		@Override
		public void run() {
			refresh();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ScrollView scroll = new ScrollView(getActivity());
		mList = new LinearLayout(getActivity());
		mList.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(mList);
		return scroll;
	}

	@Override
	public void onResume() {
		super.onResume();
		RongIM.getInstance().addWatcher(mRefresh);
		refresh();
	}

	@Override
	public void onPause() {
		RongIM.getInstance().removeWatcher(mRefresh);
		super.onPause();
	}

	/** The one type this list shows, or null for all with the groups gathered. */
	protected Conversation.ConversationType getShownType() {
		return null;
	}

	private void refresh() {
		Conversation.ConversationType shown = getShownType();
		List<Conversation> groups = new ArrayList<Conversation>();
		int groupsUnread = 0;
		for (Conversation conversation : RongIMClient.getInstance().getConversationList()) {
			if (shown == null && conversation.getConversationType() == Conversation.ConversationType.GROUP) {
				groups.add(conversation);
				groupsUnread += conversation.getUnreadMessageCount();
			}
		}
		mList.removeAllViews();
		for (final Conversation conversation : RongIMClient.getInstance().getConversationList()) {
			if (groups.contains(conversation)) {
				if (conversation == groups.get(0)) {
					View row = row("群组", conversation.getLatestMessage().getText(), groupsUnread);
					row.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							RongIM.getInstance().startSubConversationList(getActivity(), Conversation.ConversationType.GROUP);
						}
					});
					mList.addView(row);
				}
			} else if (shown == null || conversation.getConversationType() == shown) {
				mList.addView(conversationRow(conversation));
			}
		}
	}

	private View conversationRow(final Conversation conversation) {
		final String title = RongIM.getInstance().getConversationTitle(conversation.getConversationType(), conversation.getTargetId());
		View row = row(title, conversation.getLatestMessage().getText(), conversation.getUnreadMessageCount());
		final RongIM.ConversationListBehaviorListener listener = RongIM.getInstance().getConversationListBehaviorListener();
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener == null || !listener.onConversationClick(getActivity(), v, new UIConversation(conversation))) {
					RongIM.getInstance().startConversation(getActivity(), conversation.getConversationType(), conversation.getTargetId(), title);
				}
			}
		});
		// A long press that no listener takes does nothing here, whereas IMKit's list then offers
		// to pin or delete the conversation.
		row.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return listener != null && listener.onConversationLongClick(getActivity(), v, new UIConversation(conversation));
			}
		});
		return row;
	}

	private View row(String title, String lastText, int unread) {
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		LinearLayout row = new LinearLayout(getActivity());
		row.setPadding(pad, pad, pad, pad);
		LinearLayout texts = new LinearLayout(getActivity());
		texts.setOrientation(LinearLayout.VERTICAL);
		TextView titleView = new TextView(getActivity());
		titleView.setText(title);
		titleView.setTextColor(Color.BLACK);
		texts.addView(titleView);
		TextView textView = new TextView(getActivity());
		textView.setText(lastText);
		textView.setTextColor(Color.GRAY);
		texts.addView(textView);
		row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		if (unread > 0) {
			TextView unreadView = new TextView(getActivity());
			unreadView.setText(String.valueOf(unread));
			unreadView.setTextColor(Color.WHITE);
			unreadView.setBackgroundColor(Color.RED);
			unreadView.setPadding(pad / 2, 0, pad / 2, 0);
			row.addView(unreadView);
		}
		return row;
	}
}
