package com.galsavik.media.framework.services.observer;

/**
 * ChangeListener represents listener interface for list change events
 */
public interface ChangeListener {

    /**
     * Method is called when data in source list changes
     */
    public void onDataChanged();

}
