/*
 * Checks that each public constant in four nested classes of ResourceIds has the same value as the
 * generated R field of the same name. Each value must also be named by Resources as that type and
 * entry. The styleable array and its attribute index are compared separately.
 */
package com.galsavik.jionews.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import com.galsavik.jionews.R;
import com.galsavik.media.framework.services.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Issue 2: every id the framework hard-codes names, at run time, the resource of the same name. */
@RunWith(RobolectricTestRunner.class)
public class PinnedResourceIdsTest {

    /**
     * getFields returns public fields and getInt(null) reads them as statics. A name missing from
     * R makes getField throw and fail the test. For example, a ViewIds field X must equal R.id.X
     * and resolve to "id/X".
     */
    private static void check(Class<?> pinned, Class<?> generated, String type) throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        for (Field field : pinned.getFields()) {
            int id = field.getInt(null);
            assertEquals(field.getName(), generated.getField(field.getName()).getInt(null), id);
            assertEquals(type + "/" + field.getName(), resources.getResourceTypeName(id) + "/" + resources.getResourceEntryName(id));
        }
    }

    @Test
    public void pinnedIdsEqualTheGeneratedOnes() throws Exception {
        check(ResourceIds.StringIds.class, R.string.class, "string");
        check(ResourceIds.DimenIds.class, R.dimen.class, "dimen");
        check(ResourceIds.LayoutIds.class, R.layout.class, "layout");
        check(ResourceIds.ViewIds.class, R.id.class, "id");
        // The attribute arrays are compared element by element, then the index into them.
        assertArrayEquals(R.styleable.HelveticaAttrs, ResourceIds.Styleable.HelveticaAttrs);
        assertEquals(R.styleable.HelveticaAttrs_helveticastyle, ResourceIds.Styleable.HelveticaAttrs_helveticastyle);
    }
}
