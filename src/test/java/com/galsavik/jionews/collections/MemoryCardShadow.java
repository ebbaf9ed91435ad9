package com.galsavik.jionews.collections;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.File;

/** A device with a memory card: the app gets a second external files folder, on the card. */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class MemoryCardShadow extends ShadowContextImpl {

    @Implementation
    protected File[] getExternalFilesDirs(String type) {
        File primary = getExternalFilesDir(type);
        File card = new File(primary.getAbsolutePath().replace("external-files", "memory-card"));
        card.mkdirs();
        return new File[]{primary, card};
    }
}
