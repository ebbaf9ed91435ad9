/*
 * Serializable base for item value objects that carries a media category set by subclasses.
 */
package com.galsavik.media.mobile.apps.multirecycler.model;

import com.galsavik.media.mobile.apps.multirecycler.MediaCategory;

import java.io.Serializable;

public abstract class ItemVO implements Serializable {
    protected MediaCategory _mediaCategory;

    public MediaCategory getMediaCategory() {
        return _mediaCategory;
    }
}
