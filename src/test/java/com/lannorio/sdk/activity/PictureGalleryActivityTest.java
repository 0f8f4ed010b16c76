/*
 * Checks that the picture gallery, started with a "data" extra of two local image paths, builds
 * one ViewPager page per path. After paging to the second page, both images are decoded into pages
 * tagged with their paths, and the activity's bitmapCache holds one entry per path. The helper
 * shown reads a page's ImageView by tag and treats a missing view or an undecoded drawable as not
 * yet shown.
 */
package com.lannorio.sdk.activity;

import static com.lannorio.sdk.OasisTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PictureGalleryActivityTest {

    @Test
    public void pagesThroughTwoLocalImages() throws Exception {
        ArrayList<String> paths = new ArrayList<String>();
        // Absolute paths to two drawables in the source tree, so the activity decodes real files;
        // the same strings later serve as the page tags.
        paths.add(new File("src/main/res/drawable/oasisgames_sdk_history_change_user.png").getAbsolutePath());
        paths.add(new File("src/main/res/drawable/oasisgames_sdk_common_head_sysback.png").getAbsolutePath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OasisSdkPictureGalleryActivity.class)
                .putStringArrayListExtra("data", paths);
        final OasisSdkPictureGalleryActivity gallery =
                Robolectric.buildActivity(OasisSdkPictureGalleryActivity.class, intent).setup().get();
        final ViewPager pager = (ViewPager) gallery.findViewById(R.id.oasisgames_sdk_pictrue_gallery_viewpager);
        assertEquals(2, pager.getAdapter().getCount());

        // Moving to page 1 leaves page 0 as its neighbour, so both pages should end up built,
        // tagged and decoded.
        pager.setCurrentItem(1);
        // The condition passed to waitFor holds only once both tagged pages show a decoded bitmap;
        // decoding does not finish synchronously with setup.
        waitFor(() -> shown(pager, paths.get(0)) && shown(pager, paths.get(1)));
        // Each decoded path adds one cache entry, so two distinct paths give a size of 2.
        assertEquals(2, gallery.bitmapCache.size());
    }

    /** Whether the page of this path shows its decoded bitmap. */
    private static boolean shown(ViewPager pager, String path) {
        // A page's ImageView carries its path as the tag; null means that page has not been built
        // yet.
        View img = pager.findViewWithTag(path);
        if (img == null) {
            return false;
        }
        Drawable d = ((android.widget.ImageView) img).getDrawable();
        // Any drawable other than a BitmapDrawable, or one with no bitmap yet, counts as not
        // shown.
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null;
    }
}
