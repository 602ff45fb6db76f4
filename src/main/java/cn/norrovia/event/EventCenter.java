/*
 * Routes named events to listeners held in one list per name, kept sorted by priority with the
 * highest first. addListener inserts each listener in place. dispatch copies the list under the
 * lock, then calls the listeners outside it on the caller's thread until one consumes the event.
 * It returns the Event so the caller can read its flags.
 */
package cn.norrovia.event;

import cn.norrovia.base.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件中心: 游戏和各模块之间的消息都经过这里。监听者按优先级从高到低收到事件, 同优先级按注册顺序。
 */
public class EventCenter {
    private static final String TAG = "EventCenter";
    private static EventCenter instance;

    private final Map<String, List<Entry>> listeners = new HashMap<>();

    public static synchronized EventCenter getInstance() {
        if (instance == null) {
            instance = new EventCenter();
        }
        return instance;
    }

    public synchronized void addListener(String name, int priority, Event.EventListener listener) {
        List<Entry> list = listeners.get(name);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(name, list);
        }
        // Skip every entry whose priority is greater or equal, so a new listener lands after
        // existing ones of the same priority: with priorities [5, 0, 0], adding 0 gives index 3
        // and adding 3 gives index 1.
        int index = 0;
        while (index < list.size() && list.get(index).priority >= priority) {
            index++;
        }
        list.add(index, new Entry(priority, listener));
    }

    /**
     * 在调用线程上同步分发, 返回分发后的事件
     */
    public Event dispatch(String name, Object data) {
        Event event = new Event(name, data);
        List<Entry> list;
        synchronized (this) {
            // Working on a copy lets a listener add listeners during dispatch without a
            // ConcurrentModificationException; such additions take effect only from the next
            // dispatch.
            list = listeners.containsKey(name) ? new ArrayList<>(listeners.get(name)) : new ArrayList<Entry>();
        }
        for (Entry entry : list) {
            entry.listener.onEvent(event);
            if (event.isConsumed()) {
                break;
            }
        }
        if (!event.isHandled()) {
            Logger.debug(TAG, "no listener handled " + name);
        }
        return event;
    }

    private static class Entry {
        final int priority;
        final Event.EventListener listener;

        Entry(int priority, Event.EventListener listener) {
            this.priority = priority;
            this.listener = listener;
        }
    }
}
