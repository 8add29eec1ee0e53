package com.bytedance.im.core.model;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The message models open on each conversation, so changes reach the screens showing it.
 */
public final class ModelRegistry {
    private static final ModelRegistry INSTANCE = new ModelRegistry();

    private final Map<String, Set<MessageModel>> models = new ConcurrentHashMap<>();

    private ModelRegistry() {
    }

    public static ModelRegistry getInstance() {
        return INSTANCE;
    }

    public void register(MessageModel model) {
        Set<MessageModel> set = models.get(model.getConversationId());
        if (set == null) {
            set = new CopyOnWriteArraySet<>();
            models.put(model.getConversationId(), set);
        }
        set.add(model);
    }

    public void unregister(MessageModel model) {
        Set<MessageModel> set = models.get(model.getConversationId());
        if (set != null) {
            set.remove(model);
        }
    }

    public Set<MessageModel> get(String conversationId) {
        Set<MessageModel> set = conversationId == null ? null : models.get(conversationId);
        return set == null ? Collections.<MessageModel>emptySet() : set;
    }

    public void clear() {
        models.clear();
    }
}
