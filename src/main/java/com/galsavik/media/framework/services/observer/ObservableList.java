package com.galsavik.media.framework.services.observer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;

/**
 * ObservableList can be registered with changeListener which notifies
 * once any change has made to original list data
 *
 * @param <E> Type of elements
 */
public class ObservableList<E> extends ArrayList<E> {
    /**
     * Held weakly so this list does not keep the listener alive. Once the listener is collected,
     * notifications stop without any error.
     */
    private WeakReference<ChangeListener> listener;

    /**
     * Initializes listener object
     *
     * @param listener changeListener which notifies once list data changes
     */
    public void setListener(ChangeListener listener) {
        // Only one listener is kept, so a later call replaces the earlier one. Passing null stores
        // a reference whose get() returns null, which turns notifications off.
        this.listener = new WeakReference<ChangeListener>(listener);
    }

    /**
     * Notifies change listener when list data changes
     */
    private void notifyListener() {
        // The reference stays null until setListener is first called.
        if (listener != null) {
            ChangeListener currentListener = listener.get();
            if (currentListener != null) {
                currentListener.onDataChanged();
            }
        }
    }

    /**
     * Adds element at the end of the list and notifies change listener
     *
     * @param e item which is added to list
     * @return result of the underlying list add
     */
    @Override
    public boolean add(E e) {
        boolean result = super.add(e);
        // Notification comes after the change, so the listener sees the new contents.
        notifyListener();
        return result;
    }

    /**
     * Adds element at the Indexed position and notifies change listener
     *
     * @param index   position where item will get added
     * @param element item which is added to list
     */
    @Override
    public void add(int index, E element) {
        super.add(index, element);
        notifyListener();
    }

    /**
     * Adds collection of elements at the end of source list
     * and notifies change listener
     *
     * @param items collection of elements
     * @return true if minimum one item is added successfully
     */
    @Override
    public boolean addAll(Collection items) {
        // The listener is called even when items is empty and the list did not change.
        boolean result = super.addAll(items);
        notifyListener();
        return result;
    }

    /**
     * Adds collection of elements at particular index position
     * of source list and notifies change listener
     *
     * @param index input index position
     * @param items collection of elements
     * @return true if minimum one item is added successfully
     */
    @Override
    public boolean addAll(int index, Collection items) {
        boolean result = super.addAll(index, items);
        notifyListener();
        return result;
    }

    /**
     * Removes element which is existing in source list
     * and notifies change listener
     *
     * @param item element which needs to be removed
     * @return true if element is removed successfully from source list
     */
    @Override
    public boolean remove(Object item) {
        boolean result = super.remove(item);
        // The listener is called even when item was not found and result is false.
        notifyListener();
        return result;
    }

    /**
     * Removes element at the given position and notifies change listener
     *
     * @param index position of the element to remove
     * @return removed element
     */
    @Override
    public E remove(int index) {
        // An out-of-range index throws before this point, so the listener is not notified.
        E result = super.remove(index);
        notifyListener();
        return result;
    }

    /**
     * Removed multiple elements starting from specified positions and
     * notifies change listener
     *
     * @param fromIndex start index
     * @param toIndex   end index
     */
    @Override
    protected void removeRange(int fromIndex, int toIndex) {
        super.removeRange(fromIndex, toIndex);
        notifyListener();
    }

    /**
     * Removes all elements contained in the given collection from source list
     * and notifies change listener
     *
     * @param removeItems elements to be removed from source list
     * @return true if minimum one element is removed successfully
     */
    @Override
    public boolean removeAll(Collection removeItems) {
        boolean result = super.removeAll(removeItems);
        notifyListener();
        return result;
    }

    /**
     * Removes all elements from the source list and notifies change listener
     */
    @Override
    public void clear() {
        super.clear();
        notifyListener();
    }

    /**
     * Remove all existing elements and updates source list with newer
     * collection elements
     *
     * @param items collection of updated elements
     */
    public void replaceContents(Collection items) {
        // The super methods are used so the listener fires once, not once for the clear and again
        // for the add.
        super.clear();
        super.addAll(items);
        notifyListener();
    }
}
