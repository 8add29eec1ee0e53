/*
 * Keeps a per-root trail of page names and joins it into a dash-separated track path. getInstance
 * picks one of two shared instances by a flag. Each instance maps a root name to its node list and
 * remembers the current root, so changeRoot decides which list addNode, changeCurrentNode,
 * removeNode and getTrackPath work on. While locked is true those four editing methods return
 * early, and a non-empty fixedPath replaces the computed path. reset clears every root, unlocks
 * and drops fixedPath.
 */
package com.jalrofen.together.analytics;

import android.text.TextUtils;

import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.JsonUtil;
import com.jalrofen.together.util.HamletLogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WorldTrackManager
{
    private static final String TAG = CommonUtil.addAppPrefix("WorldTrack");

    /**
     * Two independent instances: getInstance(true) returns this one and false returns the next
     * one, while clearOverrides touches both.
     */
    private static WorldTrackManager defaultInstance = new WorldTrackManager();
    private static WorldTrackManager alternateInstance = new WorldTrackManager();

    /**
     * (root, node list)
     */
    private final Map<String, List<String>> nodesByRoot = new ConcurrentHashMap<>();
    /**
     * Key of the list the other methods use. It starts empty, so nodes added before any changeRoot
     * are stored under the empty-string key.
     */
    private String rootName = "";

    /**
     * When true, addNode, changeCurrentNode, changeRoot and removeNode ignore calls; within this
     * class only reset sets it back to false.
     */
    public boolean locked = false;

    /**
     * getTrackPath returns a non-empty value here as-is, bypassing the node list entirely.
     */
    public String fixedPath = null;

    public static void clearOverrides() {
        defaultInstance.fixedPath = null;
        alternateInstance.fixedPath = null;
    }

    public static WorldTrackManager getInstance(boolean default_instance) {
        return default_instance ? defaultInstance : alternateInstance;
    }

    /**
     * Creates and registers a synchronized list for the current root on first use, so callers
     * never get null. A root keeps its list after changeRoot leaves it, and returning to that root
     * resumes the old trail.
     */
    private synchronized List<String> getNodeList() {
        List<String> list = nodesByRoot.get(rootName);
        if (list == null) {
            list = Collections.synchronizedList(new ArrayList<>());
            nodesByRoot.put(rootName, list);
        }
        return list;
    }

    private void logNodeList() {
        HamletLogUtil.d(TAG, "printWorldTrackList:" + JsonUtil.encodeJson(getNodeList()));
    }

    public synchronized void addNode(String path)
    {
        if (TextUtils.isEmpty(path) || locked) {
            return;
        }

        HamletLogUtil.d(TAG, "addWorldTrackNode:" + path);
        getNodeList().add(path);
        logNodeList();
    }

    public synchronized void changeCurrentNode(String path)
    {
        if (TextUtils.isEmpty(path) || locked) {
            return;
        }

        HamletLogUtil.d(TAG, "changeCurrentNode to " + path);
        List<String> list = getNodeList();
        final int size = list.size();
        // Replaces only the last node, e.g. [home, world] with shop becomes [home, shop]; an empty
        // list is left unchanged.
        if (size > 0) {
            list.set(size - 1, path);
        }
        logNodeList();
    }

    public synchronized void changeRoot(String path) {
        if (TextUtils.isEmpty(path) || locked) {
            return;
        }

        // Switching to the current root does nothing, so its list is neither re-seeded nor logged.
        if (TextUtils.equals(rootName, path)) {
            HamletLogUtil.d(TAG, "changeRoot abort, already same root:" + path);
            return;
        }

        HamletLogUtil.d(TAG, "changeRoot to " + path);
        rootName = path;
        List<String> nodeList = getNodeList();

        // A root seen for the first time gets its own name as its first node, while a revisited
        // root keeps its earlier nodes; the nested addNode call re-enters the same monitor.
        if (nodeList.isEmpty()) {
            addNode(path);
        } else {
            logNodeList();
        }
    }

    public synchronized String getTrackPath() {
        if (!TextUtils.isEmpty(fixedPath)) {
            return fixedPath;
        }

        List<String> nodeList = getNodeList();
        if (nodeList.isEmpty()) {
            return "";
        }

        // Puts '-' only between nodes, e.g. [home, shop, detail] gives home-shop-detail.
        StringBuilder builder = new StringBuilder();
        final int size = nodeList.size();
        for (int i = 0; i < size; i++) {
            builder.append(nodeList.get(i));
            if (i < size - 1) {
                builder.append("-");
            }
        }

        return builder.toString();
    }

    public synchronized void removeNode(String path)
    {
        if (TextUtils.isEmpty(path) || locked) {
            return;
        }

        List<String> list = getNodeList();

        // Scans from the end and removes only the last matching entry, so [a, b, a] minus a
        // becomes [a, b]; with no match nothing is removed or logged.
        for (int i = list.size() - 1; i >= 0; i--) {
            String itemPath = list.get(i);
            if (TextUtils.equals(itemPath, path)) {
                list.remove(i);
                HamletLogUtil.d(TAG, "removeWorldTrackNode:" + path + ", pos:" + i);
                logNodeList();
                break;
            }
        }
    }

    /**
     * Affects this instance only; the other shared instance keeps its roots, lock and fixedPath.
     */
    public synchronized void reset() {
        HamletLogUtil.d(TAG, "reset");
        locked = false;

        nodesByRoot.clear();
        rootName = "";

        fixedPath = null;
    }

}
