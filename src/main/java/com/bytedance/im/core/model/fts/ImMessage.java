package com.bytedance.im.core.model.fts;

/**
 * A message as the search index keeps it: its ids and searchable text.
 */
public class ImMessage {
    public String conversationId;
    public String msgUuid;
    public String content;
    public int searchType;
}
