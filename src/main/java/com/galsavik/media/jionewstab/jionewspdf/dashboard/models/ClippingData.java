package com.galsavik.media.jionewstab.jionewspdf.dashboard.models;

import com.galsavik.media.mobile.apps.multirecycler.model.ItemVO;

/**
 * List item for a saved clipping. setChecked holds selection state. equals is not overridden, so
 * two instances match only when they are the same object.
 */
public class ClippingData extends ItemVO {
    private boolean setChecked;
    private String _ClippingDate;
    private String _clippingName;

    public boolean isSetChecked() {
        return setChecked;
    }

    public void setSetChecked(boolean setChecked) {
        this.setChecked = setChecked;
    }

    public String get_ClippingDate() {
        return _ClippingDate;
    }

    public void set_ClippingDate(String _ClippingDate) {
        this._ClippingDate = _ClippingDate;
    }

    public String get_clippingName() {
        return _clippingName;
    }

    public void set_clippingName(String _clippingName) {
        this._clippingName = _clippingName;
    }
}
