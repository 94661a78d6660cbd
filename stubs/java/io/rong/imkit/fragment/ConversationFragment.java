// Stand-in for the RongCloud IM SDK (IMKit): the conversation view. It shows the text messages of
// the conversation its activity's rong:// URI names (kept on this device) and sends new ones.
package io.rong.imkit.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * Messages (sender's portrait, name and text) above an input box and a send button; opening it
 * reads the conversation's messages.
 */
public class ConversationFragment extends Fragment {
	private Conversation.ConversationType mType;
	private String mTargetId;
	private ScrollView mScroll;
	private LinearLayout mMessages;
	private final Runnable mRefresh = new Runnable() {
		@Override
		public void run() {
			refresh();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Uri uri = getActivity().getIntent().getData();
		mType = Conversation.ConversationType.fromName(uri.getLastPathSegment());
		mTargetId = uri.getQueryParameter("targetId");

		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		mScroll = new ScrollView(getActivity());
		mMessages = new LinearLayout(getActivity());
		mMessages.setOrientation(LinearLayout.VERTICAL);
		mScroll.addView(mMessages);
		root.addView(mScroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout bar = new LinearLayout(getActivity());
		final EditText input = new EditText(getActivity());
		Button send = new Button(getActivity());
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString();
				if (text.trim().length() == 0) {
					return;
				}
				if (RongIMClient.getInstance().sendMessage(mType, mTargetId, text) == null) {
					Toast.makeText(getActivity(), "未连接，发送失败", Toast.LENGTH_SHORT).show();
					return;
				}
				input.setText("");
				RongIM.getInstance().changed();
			}
		});
		bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(send);
		root.addView(bar);
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		RongIM.getInstance().addWatcher(mRefresh);
		RongIM.getInstance().changed();
	}

	@Override
	public void onPause() {
		RongIM.getInstance().removeWatcher(mRefresh);
		super.onPause();
	}

	/** Shows the messages; as they are on screen, the conversation has none unread. */
	private void refresh() {
		RongIMClient.getInstance().clearMessagesUnreadStatus(mType, mTargetId);
		mMessages.removeAllViews();
		for (Message message : RongIMClient.getInstance().getHistoryMessages(mType, mTargetId)) {
			mMessages.addView(row(message));
		}
		mScroll.post(new Runnable() {
			@Override
			public void run() {
				mScroll.fullScroll(View.FOCUS_DOWN);
			}
		});
	}

	private View row(final Message message) {
		final UserInfo user = RongIM.getInstance().getUserInfo(message.getSenderUserId());
		final RongIM.ConversationBehaviorListener listener = RongIM.getInstance().getConversationBehaviorListener();
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());

		LinearLayout row = new LinearLayout(getActivity());
		row.setPadding(size / 4, size / 4, size / 4, size / 4);
		// Each portrait is a plain gray box and the user's portrait image is never loaded, unlike
		// IMKit's conversation view, which shows the image given by the user's info.
		View portrait = new View(getActivity());
		portrait.setBackgroundColor(Color.LTGRAY);
		portrait.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onUserPortraitClick(getActivity(), mType, user);
				}
			}
		});
		portrait.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return listener != null && listener.onUserPortraitLongClick(getActivity(), mType, user);
			}
		});
		row.addView(portrait, new LinearLayout.LayoutParams(size, size));

		LinearLayout texts = new LinearLayout(getActivity());
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding(size / 4, 0, 0, 0);
		TextView name = new TextView(getActivity());
		name.setText(user.getName());
		name.setTextColor(Color.GRAY);
		texts.addView(name);
		TextView text = new TextView(getActivity());
		// Each message is shown only as its text, unlike IMKit, which draws each kind of message,
		// such as images or voice, in its own way.
		text.setText(message.getText());
		text.setTextColor(Color.BLACK);
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onMessageClick(getActivity(), v, message);
				}
			}
		});
		text.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return listener != null && listener.onMessageLongClick(getActivity(), v, message);
			}
		});
		texts.addView(text);
		row.addView(texts);
		return row;
	}
}
