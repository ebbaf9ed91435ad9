/*
 * Base for sections that fill themselves from JSON: the constructor only forwards to Section, and
 * each subclass's parse reads its entry and returns whether SectionLoader should keep the section.
 */
package com.galsavik.media.jionewstab.jionewspdf.newstand.models;

import android.content.Context;

import com.galsavik.media.framework.services.observer.ObservableList;
import com.galsavik.media.mobile.apps.multirecycler.model.Row;
import com.galsavik.media.mobile.apps.multirecycler.model.Section;

import org.json.JSONObject;

public abstract class ContentRow extends Section {
    public ContentRow(String name, int id, ObservableList<Row> objects, int rowtype, boolean more) {
        super(name,id,objects,rowtype,more);
    }


    public abstract boolean parse(JSONObject jsonObject, Context context);
}
