/*
 * Represents one dispatch of a named event with its payload and two flags that listeners set.
 * handled marks that someone acted on it. consumed also marks it handled and makes EventCenter
 * stop passing it to later listeners.
 */
package cn.norrovia.event;

/**
 * 一次事件分发: 事件名和数据。监听者可以标记已处理, 或者消费它, 消费后排在后面的监听者不再收到。
 */
public class Event {
    public final String name;
    public final Object data;
    private boolean handled;
    private boolean consumed;

    public Event(String name, Object data) {
        this.name = name;
        this.data = data;
    }

    public void markHandled() {
        handled = true;
    }

    /**
     * 消费事件: 已处理, 并停止向后分发
     */
    public void consume() {
        handled = true;
        consumed = true;
    }

    public boolean isHandled() {
        return handled;
    }

    public boolean isConsumed() {
        return consumed;
    }

    public interface EventListener {
        void onEvent(Event event);
    }
}
