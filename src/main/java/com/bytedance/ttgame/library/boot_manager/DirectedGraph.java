package com.bytedance.ttgame.library.boot_manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Orders the boot tasks so each runs after the tasks it depends on (dependOns, by class name).
 * Dependencies on tasks that are not loaded are ignored; a cycle is an error.
 */
class DirectedGraph {

    private final Map<String, BootTask> nodes = new LinkedHashMap<>();
    private final Map<String, List<String>> dependencies = new HashMap<>();

    void buildGraph(Map<Class<?>, BootTask> tasks) {
        for (Map.Entry<Class<?>, BootTask> entry : tasks.entrySet()) {
            nodes.put(entry.getKey().getName(), entry.getValue());
        }
        for (Map.Entry<String, BootTask> entry : nodes.entrySet()) {
            List<String> depends = new ArrayList<>();
            List<String> declared = entry.getValue().dependOns();
            if (declared != null) {
                for (String name : declared) {
                    if (nodes.containsKey(name)) {
                        depends.add(name);
                    }
                }
            }
            dependencies.put(entry.getKey(), depends);
        }
    }

    List<BootTask> topologicalSort() {
        List<BootTask> sorted = new ArrayList<>();
        Map<String, Integer> state = new HashMap<>();
        for (String name : nodes.keySet()) {
            visit(name, state, sorted);
        }
        return sorted;
    }

    /** state: 1 visiting, 2 done. */
    private void visit(String name, Map<String, Integer> state, List<BootTask> sorted) {
        Integer s = state.get(name);
        if (s != null && s == 2) {
            return;
        }
        if (s != null && s == 1) {
            throw new IllegalStateException("boot task dependency cycle at " + name);
        }
        state.put(name, 1);
        for (String dependency : dependencies.get(name)) {
            visit(dependency, state, sorted);
        }
        state.put(name, 2);
        sorted.add(nodes.get(name));
    }
}
