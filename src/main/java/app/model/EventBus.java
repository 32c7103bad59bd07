/*
 * App-wide publish/subscribe bus built on one RxJava PublishSubject. post emits any object as it
 * is. postWithCode wraps a payload in Event2, so observeByCode can match both the int code and the
 * payload type, while observeByClass matches raw posted objects by type. Subscribers receive only
 * events posted after they subscribe.
 */
package app.model;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class EventBus {

    private static volatile EventBus instance;
    private final PublishSubject<Object> subject = PublishSubject.create();

    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    class Event2 {
        int code;
        Object payload;

        public Event2(int code, Object payload) {
            this.code = code;
            this.payload = payload;
        }
    }

    public void postWithCode(int code, Object payload) {
        subject.onNext(new Event2(code, payload));
    }

    public void post(Object payload) {
        subject.onNext(payload);
    }

    public Observable asObservable() {
        return subject;
    }

    /**
     * Example: postWithCode(3, "a") reaches observeByCode(3, String.class), but not
     * observeByCode(3, Integer.class) or observeByClass(String.class).
     */
    public <T> Observable<T> observeByCode(int code, Class<T> clazz) {
        return subject.ofType(Event2.class)
                .filter(event -> event.code == code && clazz.isInstance(event.payload))
                .map(event -> (T) event.payload);
    }

    public <T> Observable<T> observeByClass(Class<T> clazz) {
        return subject.ofType(clazz);
    }
}
