package com.garlevio.android.voicestorm.messaging;

import com.garlevio.android.voicestorm.dispatch.Dispatcher;
import com.garlevio.android.voicestorm.dispatch.MainThreadDispatcher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Expiring map that also tells registered observers about changes. Notifications run through the
 * dispatcher, which is MainThreadDispatcher by default.
 */
public class NotifyingObserverList<K extends Serializable,V> extends ExpiringCaches.ExpiringMap<K,V> {
    protected Dispatcher dispatcher;
    protected List<NotifyingObserverList.Observer<V>> observers = new ArrayList<>();

    public NotifyingObserverList() {
        // The factory decides where observers are notified; setDispatcherFactory can replace the
        // default later.
        setDispatcherFactory(new DispatcherFactory());
    }

    /**
     * Sets the dispatcher used to notify observers, created by the given factory
     * @param factory the desired factory
     */
    public void setDispatcherFactory(DispatcherFactory factory) {
        this.dispatcher = factory.createDispatcher();
    }

    /**
     * Adds an observer to the list of observers
     * @param observer the new observer
     */
    public void addObserver(NotifyingObserverList.Observer<V> observer) {
        // Adding an equal observer twice throws instead of delivering each change twice.
        if (observers.contains(observer)) {
            throw new IllegalStateException(observer.getClass().getSimpleName()+" is already added");
        }
        this.observers.add(observer);
    }

    /**
     * Removes the observer from observing the list
     * @param observer the observer to remove
     */
    public void removeObserver(NotifyingObserverList.Observer<V> observer) {
        this.observers.remove(observer);
    }

    /**
     * Notifies a change in a cache or insertion
     * @param position the position
     * @param event the change code (0 added, 6 changed)
     * @param item the new data item
     */
    protected void notifyItemChanged(int position, int event, V item, Object data) {
        // The arguments are captured now and delivered when the dispatcher runs the task. The
        // observer list is read at that point, so observers added or removed in between affect who
        // is notified.
        dispatcher.execute(()->dispatchItemChanged(position, event, item, data));
    }

    /**
     * Notifies all observers on the current thread
     * @param position the position
     * @param event the change code (0 added, 6 changed)
     * @param item the new data item
     */
    private void dispatchItemChanged(int position, int event, Object item, Object data) {
        // The live list is iterated, so observers must not add or remove observers from inside a
        // callback.
        for (NotifyingObserverList.Observer<V> observer : this.observers) {
            observer.onItemChanged(position, event, (V) item, data);
        }
    }

    /**
     * Notifies a change in a cache or insertion
     * @param position the position
     * @param item the new data items
     */
    protected void notifyItemsChanged(int position, List<V> item, Object data) {
        dispatcher.execute(()->dispatchItemsChanged(position, item, data));
    }

    /**
     * Notifies all observers on the current thread
     * @param position the position
     * @param item the new data items
     */
    private void dispatchItemsChanged(int position, List item, Object data) {
        for (NotifyingObserverList.Observer<V> observer : this.observers) {
            observer.onItemsChanged(position, item, data);
        }
    }

    @Override
    public void reset() {
        super.reset();
        // reset also drops every observer; observers must register again afterward.
        observers.clear();
    }

    @Override
    public String toString() {
        return super.toString() + "Observers-> " + observers + "\n";
    }

    /**
     * Creates the dispatcher used to notify observers
     */
    static class DispatcherFactory {
        /**
         * @return the dispatcher object
         */
        Dispatcher createDispatcher(){
            return MainThreadDispatcher.getInstance();
        }
    }

    interface Observer<T>{
        /**
         * Notifies that a change at the callers position and size have been modified to the item
         * @param position the position of the change
         * @param event the change code (0 added, 6 changed)
         * @param item the actual data item being changed
         */
        void onItemChanged(int position, int event, T item, Object data);
        /**
         * Notifies that a change at the callers position  have been modified to the list of items
         * @param position the position of the change
         * @param items the actual data items being changed
         */
        void onItemsChanged(int position, List<T> items, Object data);


    }
}
