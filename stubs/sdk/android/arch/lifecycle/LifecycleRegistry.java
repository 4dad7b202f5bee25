// Stand-in for android.arch.lifecycle:runtime 1.1.1 LifecycleRegistry (not on Maven Central).
package android.arch.lifecycle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the owner's state and walks every observer through the events between the state it last
 * saw and the current one, one step at a time, so an observer added late still gets ON_CREATE,
 * ON_START and so on in order.
 */
public class LifecycleRegistry extends Lifecycle {

    /**
     * Holds the owner by a strong reference, unlike the library's registry, which keeps it in a
     * weak reference.
     */
    private final LifecycleOwner mOwner;
    private final Map<LifecycleObserver, State> mObservers = new LinkedHashMap<>();
    private State mState = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner owner) {
        mOwner = owner;
    }

    public void handleLifecycleEvent(Event event) {
        moveTo(stateAfter(event));
    }

    public void markState(State state) {
        moveTo(state);
    }

    @Override
    public State getCurrentState() {
        return mState;
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        if (mObservers.containsKey(observer)) {
            return;
        }
        mObservers.put(observer, mState == State.DESTROYED ? State.DESTROYED : State.INITIALIZED);
        sync(observer);
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        mObservers.remove(observer);
    }

    private void moveTo(State state) {
        if (mState == state) {
            return;
        }
        mState = state;
        // Observers are synced in insertion order in both directions, unlike the library, which
        // moves the newest observers down first when the state falls, so that older observers
        // never sit below newer ones.
        List<LifecycleObserver> observers = new ArrayList<>(mObservers.keySet());
        for (LifecycleObserver observer : observers) {
            sync(observer);
        }
    }

    private void sync(LifecycleObserver observer) {
        State seen = mObservers.get(observer);
        while (seen != null && seen != mState) {
            Event event = seen.compareTo(mState) < 0 ? upFrom(seen) : downFrom(seen);
            seen = stateAfter(event);
            mObservers.put(observer, seen);
            observer.onStateChanged(mOwner, event);
            // The observer may have removed itself while handling the event.
            seen = mObservers.get(observer);
        }
    }

    private static State stateAfter(Event event) {
        switch (event) {
            case ON_CREATE:
            case ON_STOP:
                return State.CREATED;
            case ON_START:
            case ON_PAUSE:
                return State.STARTED;
            case ON_RESUME:
                return State.RESUMED;
            case ON_DESTROY:
                return State.DESTROYED;
            default:
                throw new IllegalArgumentException("Unexpected event " + event);
        }
    }

    private static Event upFrom(State state) {
        switch (state) {
            case DESTROYED:
            case INITIALIZED:
                return Event.ON_CREATE;
            case CREATED:
                return Event.ON_START;
            case STARTED:
                return Event.ON_RESUME;
            default:
                throw new IllegalArgumentException("No event up from " + state);
        }
    }

    private static Event downFrom(State state) {
        switch (state) {
            case CREATED:
                return Event.ON_DESTROY;
            case STARTED:
                return Event.ON_STOP;
            case RESUMED:
                return Event.ON_PAUSE;
            default:
                throw new IllegalArgumentException("No event down from " + state);
        }
    }
}
