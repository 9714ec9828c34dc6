package com.lornetec.live800lib.sdk.state;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 内部事件：每种事件交给订阅了对应类型的订阅者
 */
public class EventBus {

    public interface Subscriber {
        void onReceive(Object event);
    }

    public interface VoidEventSubscriber extends Subscriber {
    }

    public interface BooleanEventSubscriber extends Subscriber {
    }

    public interface OperatorAbsentSubscriber extends Subscriber {
    }

    public interface CloseSubscriber extends Subscriber {
    }

    public enum EventType {
        /** 访客取消信息收集，转人工随之关闭 */
        VISITOR_COLLECTION_CANCEL(CloseSubscriber.class);

        final Class<? extends Subscriber> subscriberType;

        EventType(Class<? extends Subscriber> subscriberType) {
            this.subscriberType = subscriberType;
        }
    }

    private static final List<Subscriber> subscribers = new ArrayList<>();

    public static synchronized void subscribe(Subscriber subscriber) {
        if (subscriber != null && !subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public static synchronized void unsubscribe(Subscriber subscriber) {
        subscribers.remove(subscriber);
    }

    public static void report(EventType type, Object event) {
        List<Subscriber> receivers = new ArrayList<>();
        synchronized (EventBus.class) {
            for (Subscriber subscriber : subscribers) {
                if (type.subscriberType.isInstance(subscriber)) {
                    receivers.add(subscriber);
                }
            }
        }
        for (Subscriber subscriber : receivers) {
            subscriber.onReceive(event);
        }
    }
}
