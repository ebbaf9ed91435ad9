/*
 * Empty serializable base type for the items shown inside a section.
 */
package com.galsavik.media.mobile.apps.multirecycler.model;

import java.io.Serializable;

public abstract class Row implements Serializable {


    public Row() {
    }
}
