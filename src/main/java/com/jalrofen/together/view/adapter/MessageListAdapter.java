/*
 * Displays a chat message list and picks a holder class for each message from its type and whether
 * the current user sent it. setMessages replaces the list, recomputes which positions show a
 * timestamp and then redraws everything. onBindViewHolder passes each position's flag to its
 * holder. Every holder inflates the same item_chat_room layout and gets the fragment given to the
 * constructor.
 */
package com.jalrofen.together.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.im.core.model.Message;
import com.jalrofen.together.R;
import com.jalrofen.together.im.IMUtils;
import com.jalrofen.together.im.roominvite.AvatarCardReceiveHolder;
import com.jalrofen.together.im.roominvite.AvatarCardSendHolder;
import com.jalrofen.together.im.roominvite.BaseMsgHolder;
import com.jalrofen.together.im.roominvite.EmojiReceiveHolder;
import com.jalrofen.together.im.roominvite.EmojiSendHolder;
import com.jalrofen.together.im.roominvite.ImageReceiveHolder;
import com.jalrofen.together.im.roominvite.ImageSendHolder;
import com.jalrofen.together.im.roominvite.RoomInviteHolder;
import com.jalrofen.together.im.roominvite.RoomInviteViewHolder;
import com.jalrofen.together.im.roominvite.SystemMsgHolder;
import com.jalrofen.together.im.roominvite.TextReceiveHolder;
import com.jalrofen.together.im.roominvite.TextSendHolder;
import com.jalrofen.together.im.roominvite.SelfVideoHolder;
import com.jalrofen.together.im.roominvite.OtherVideoHolder;
import com.jalrofen.together.im.roominvite.WorldCardReceiveHolder;
import com.jalrofen.together.im.roominvite.WorldCardSendHolder;
import com.jalrofen.together.util.CommonUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MessageListAdapter extends RecyclerView.Adapter<BaseMsgHolder> {
  private List<Message> messages;
  private Fragment fragment;

  /**
   * Maps a position to whether that message shows its time. It is rebuilt only by resetTimeFlags,
   * so positions refer to the list from the last setMessages call.
   */
  private Map<Integer, Boolean> showTimeFlags = new ConcurrentHashMap<>();
  private static final long FIVE_MINUTES = 5 * 60 * 1000L;
  /**
   * Creation time of the last flagged message in the current walk; the reset to 0 makes the first
   * message walked get flagged.
   */
  private long lastMessageTime = 0;

  static {
    CommonUtil.addAppPrefix("MessageListAdapter");
  }

  public MessageListAdapter(Fragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Walks from startIndex down to 0, flagging a message created more than five minutes after the
   * last flagged one, not after its neighbour. With times in ms, index 2 at 1,000,000 is flagged
   * (the last was 0), index 1 at 1,200,000 is not (200,000 later) and index 0 at 1,400,000 is
   * (400,000 later). A negative gap is never flagged.
   */
  private void updateTimeFlags(int startIndex) {
    for (int i = startIndex; i >= 0; i--) {
      Message currentMessage = getMessage(i);
      if (currentMessage != null) {
        long currentTime = currentMessage.getCreatedAt();
        if (currentTime - lastMessageTime > FIVE_MINUTES) {
          showTimeFlags.put(i, true);
          lastMessageTime = currentTime;
        } else {
          showTimeFlags.put(i, false);
        }
      }
    }
  }

  private void resetTimeFlags() {
    showTimeFlags.clear();
    this.lastMessageTime = 0;
    // Starting at the last index covers the whole list; an empty or null list gives -1 and the
    // loop does nothing.
    updateTimeFlags(getItemCount()-1);
  }

  private Message getMessage(int position) {
    // Returns null only when there is no list; an out-of-range position throws from List.get.
    return messages != null ? messages.get(position) : null;
  }

  // Maps a message type to the view type used in onCreateViewHolder
  public static int getViewType(Message msg) {
    // A null message becomes view type 1, which is built as a TextReceiveHolder.
    if (null == msg) {
      return 1;
    }
    // Apart from 21000, which gives 9 either way, each listed type maps to a different view type
    // when sent by the current user than when received. Unlisted types fall back to 2 when sent
    // and 1 when received.
    if (IMUtils.isSentByMe(msg)) {
      switch (msg.getMsgType()) {
        case 10002:
          return 4;

        case 10004:
          return 15;

        case 21000:
          return 9;

        case 22001:
          return 8;

        case 21002:
          return 11;

        case 21003:
          return 13;

        case 21004:
          return 6;

        default:
          return 2;
      }
    } else {

      switch (msg.getMsgType()) {
        case 10002:
          return 3;

        case 10004:
          return 14;

        case 21000:
          return 9;

        case 22001:
          return 7;

        case 21002:
          return 10;
        case 21003:
          return 12;
        case 21004:
          return 5;
        default:
          return 1;
      }
    }
  }

  @Override
  public void onBindViewHolder(BaseMsgHolder holder, int position) {
    holder.bind(getMessage(position), position, isTimeShown(position));
  }

  private boolean isTimeShown(int position) {
    // A position with no entry counts as not shown.
    if ( showTimeFlags == null || showTimeFlags.isEmpty()) {
      return false;
    }
    Boolean flag = showTimeFlags.get(position);
    return Boolean.TRUE.equals(flag);
  }

  @Override
  public BaseMsgHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View view = inflater.inflate(R.layout.item_chat_room, parent, false);

    BaseMsgHolder holder;
    // View type 1 and any unlisted value both give a TextReceiveHolder, so an unexpected type
    // still gets a holder.
    if (viewType == 1) {
      holder = new TextReceiveHolder(view);
    } else if (viewType == 2) {
      holder = new TextSendHolder(view);
    } else if (viewType == 3) {
      holder = new ImageReceiveHolder(view);
    } else if (viewType == 4) {
      holder = new ImageSendHolder(view);
    }else if (viewType == 7) {
      holder = new RoomInviteHolder(view);
    }else if (viewType == 8) {
      holder = new RoomInviteViewHolder(view);
    }else if (viewType == 10) {
      holder = new WorldCardReceiveHolder(view);
    }else if (viewType == 11) {
      holder = new WorldCardSendHolder(view);
    }else if (viewType == 12) {
      holder = new AvatarCardReceiveHolder(view);
    }else if (viewType == 13) {
      holder = new AvatarCardSendHolder(view);
    }else if (viewType == 9) {
      holder = new SystemMsgHolder(view);
    }else if (viewType == 14) {
      holder = new SelfVideoHolder(view);
    }else if (viewType == 15) {
      holder = new OtherVideoHolder(view);
    }else if (viewType == 5) {
      holder = new EmojiReceiveHolder(view);
    }else if (viewType == 6) {
      holder = new EmojiSendHolder(view);
    } else {
      holder = new TextReceiveHolder(view);
    }
    holder.setFragment(fragment);
    return holder;
  }

  @Override
  public int getItemCount() {
    return messages != null ? messages.size() : 0;
  }

  @Override
  public int getItemViewType(int position) {
    return getViewType(getMessage(position));
  }

  public void notifyMessageChanged(Message message) {
    if (messages == null || messages.isEmpty() || message == null) {
      return;
    }
    // indexOf matches by equals and takes the first match; a message not in the list triggers
    // nothing.
    int pos = messages.indexOf(message);
    if (pos >= 0) {
      notifyItemChanged(pos);
    }
  }

  public void setMessages(List<Message> newMessages) {
    messages = newMessages;

    // Flags are rebuilt before the redraw so the rebinding reads flags for the new list.
    resetTimeFlags();

    notifyDataSetChanged();
  }

}
