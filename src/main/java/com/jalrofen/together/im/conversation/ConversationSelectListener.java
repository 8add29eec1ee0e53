/*
 * Declares a callback that receives the id of a chosen conversation.
 */
package com.jalrofen.together.im.conversation;

public interface ConversationSelectListener {
    void onConversationSelected(String conversationId);
}
