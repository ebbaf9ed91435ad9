/*
 * Abstract base for newspaper rows. Its three constructors pass straight through to RowVO and
 * differ only in whether a free-feature flag and a string article ID are given. Each subclass
 * fills its own items from JSON in parseItemVO.
 */
package com.galsavik.media.jionewstab.jionewspdf.newstand.models;

import android.content.Context;

import com.galsavik.media.framework.services.modelservices.DataList;
import com.galsavik.media.mobile.apps.multirecycler.model.ItemVO;
import com.galsavik.media.mobile.apps.multirecycler.model.RowVO;

import org.json.JSONObject;

public abstract class BaseNewsPaperVO extends RowVO {

    public abstract boolean parseItemVO(JSONObject jsonObject, Context context);

    public BaseNewsPaperVO(String strRowName, int rowID, DataList<ItemVO> items, int type) {
        super(strRowName, rowID, items, type);
    }

    public BaseNewsPaperVO(String rowName, int rowID, DataList<ItemVO> items, int type, boolean isFreeFeature) {
        super(rowName, rowID, items, type, isFreeFeature);
    }

    public BaseNewsPaperVO(String rowName, String articleID, DataList<ItemVO> items, int type, boolean isFreeFeature) {
        super(rowName, articleID, items, type, isFreeFeature);
    }


}
