/*
 * Checks ResourcesUtil's lookups by name in the test application. A known string and a known
 * drawable resolve to non-zero ids, and the string lookup matches Context.getString. The drawable
 * shortcut agrees with the generic lookup by type and name, and unknown names come back as 0, with
 * no exception.
 */
package com.quasarel.util.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesUtilTest {

    @Test
    public void findsResourcesByNameInTheAppPackageAndAnswersZeroForUnknownNames() {
        Context context = RuntimeEnvironment.getApplication();
        // Lookups resolve names in this package, so the test pins the package it runs in.
        assertEquals("com.yj.magic.google", context.getPackageName());

        int appName = ResourcesUtil.getStringId(context, "app_name");
        assertNotEquals(0, appName);
        assertEquals(context.getString(appName), ResourcesUtil.getStringFormResouse(context, "app_name"));
        assertNotEquals(0, ResourcesUtil.getDrawableId(context, "icon"));
        assertEquals(ResourcesUtil.getDrawableId(context, "icon"),
                ResourcesUtil.getIdByName(context, "drawable", "icon"));

        assertEquals(0, ResourcesUtil.getStringId(context, "no_such_string"));
        assertEquals(0, ResourcesUtil.getIdByName(context, "layout", "no_such_layout"));
    }
}
