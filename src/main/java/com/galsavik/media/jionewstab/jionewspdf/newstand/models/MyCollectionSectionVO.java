/*
 * Row type for a My Collection section that adds nothing of its own and passes its name, ID, items
 * and type straight to RowVO.
 */
package com.galsavik.media.jionewstab.jionewspdf.newstand.models;

import com.galsavik.media.framework.services.modelservices.DataList;
import com.galsavik.media.mobile.apps.multirecycler.model.ItemVO;
import com.galsavik.media.mobile.apps.multirecycler.model.RowVO;

/**
 * Row VO for a My Collection section
 */
public class MyCollectionSectionVO extends RowVO {




    public MyCollectionSectionVO(String rowName, int rowID, DataList<ItemVO> items, int type) {
        super(rowName, rowID, items, type);
    }
}
