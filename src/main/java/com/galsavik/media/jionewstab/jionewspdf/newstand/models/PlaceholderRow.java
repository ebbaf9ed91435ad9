/*
 * Plain Section using the four-argument Section constructor; it has no parse step, and
 * SectionLoader's rowtype switch does not create it.
 */
package com.galsavik.media.jionewstab.jionewspdf.newstand.models;

import com.galsavik.media.framework.services.observer.ObservableList;
import com.galsavik.media.mobile.apps.multirecycler.model.Row;
import com.galsavik.media.mobile.apps.multirecycler.model.Section;

public class PlaceholderRow extends Section {
    public PlaceholderRow(String name, int id, ObservableList<Row> objects, int rowtype) {
        super(name, id, objects, rowtype);
    }
}
