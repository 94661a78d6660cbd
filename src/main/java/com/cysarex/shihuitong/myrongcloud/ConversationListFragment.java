package com.cysarex.shihuitong.myrongcloud;

/**
 * 聊天 tab of MainChatActivity: the IM kit's list of the conversations on this device; a tap
 * opens the conversation.
 */
public class ConversationListFragment extends io.rong.imkit.fragment.ConversationListFragment {
}
