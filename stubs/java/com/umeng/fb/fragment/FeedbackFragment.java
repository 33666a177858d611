// Stand-in for com.umeng.fb.fragment.FeedbackFragment of the Umeng feedback SDK (not served by any
// registry): the feedback screen ui/setting/ConversationDetailActivity hosts. Views built in code.
package com.umeng.fb.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

/**
 * Lists the replies of one conversation and lets the user add one: the text is stored, synced,
 * and the list refreshed. Without a conversation id it shows the default conversation.
 */
public class FeedbackFragment extends Fragment {

    public static final String BUNDLE_KEY_CONVERSATION_ID = "conversation_id";

    private Conversation conversation;
    private ArrayAdapter<String> adapter;
    private EditText input;

    public static FeedbackFragment newInstance(String conversationId) {
        FeedbackFragment fragment = new FeedbackFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_CONVERSATION_ID, conversationId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FeedbackAgent agent = new FeedbackAgent(getActivity());
        String id = getArguments() == null ? null : getArguments().getString(BUNDLE_KEY_CONVERSATION_ID);
        conversation = TextUtils.isEmpty(id) ? agent.getDefaultConversation() : agent.getConversationById(id);

        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);

        ListView list = new ListView(getActivity());
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(getActivity());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        input = new EditText(getActivity());
        input.setHint("请输入您的意见");
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getActivity());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        bar.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        refresh();
        return root;
    }

    private void send() {
        String text = input.getText().toString().trim();
        if (text.length() == 0) {
            return;
        }
        conversation.addUserReply(text);
        conversation.markAllSent();
        input.setText("");
        refresh();
    }

    private void refresh() {
        adapter.clear();
        for (Reply reply : conversation.getReplyList()) {
            adapter.add(reply.content);
        }
        adapter.notifyDataSetChanged();
    }
}
