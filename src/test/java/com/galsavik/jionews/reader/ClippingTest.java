package com.galsavik.jionews.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsavik.jionews.Db;
import com.galsavik.jionews.R;
import com.galsavik.jionews.Views;
import com.galsavik.jionews.start.SignIn;
import com.galsavik.media.jionewstab.jionewspdf.clipping.ClipActivity;
import com.galsavik.media.jionewstab.jionewspdf.clipping.CropImage;
import com.galsavik.media.jionewstab.jionewspdf.reader.ReaderActivity;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppUtils;
import com.galsavik.media.jionewstab.jionewspdf.utilities.ClipNameDialog;
import com.galsavik.media.jionewstab.jionewspdf.utilities.TableName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Clipping a region of a page. */
@RunWith(RobolectricTestRunner.class)
public class ClippingTest {

    /** From the open issue: the clip button, then the crop screen it starts, then its Clip button. */
    private static FragmentActivity cropAndAskName(ReaderFlow flow) throws Exception {
        final ReaderActivity reader = flow.open().get();
        reader.findViewById(R.id.txtClip).performClick();
        final ShadowActivity shadow = shadowOf(reader);
        final Intent[] crop = new Intent[1];
        ReaderFlow.waitFor(new SignIn.Condition() {
            public boolean holds() {
                ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
                crop[0] = next != null ? next.intent : null;
                return crop[0] != null && CropImage.class.getName().equals(crop[0].getComponent().getClassName());
            }
        });
        assertEquals(CropImage.class.getName(), crop[0].getComponent().getClassName());
        final FragmentActivity cropScreen = Robolectric.buildActivity(CropImage.class, crop[0]).setup().get();
        cropScreen.findViewById(R.id.crop_save).performClick();
        ReaderFlow.waitFor(new SignIn.Condition() {
            public boolean holds() {
                return nameDialog(cropScreen) != null && nameDialog(cropScreen).dialog != null
                        && nameDialog(cropScreen).dialog.isShowing();
            }
        });
        return cropScreen;
    }

    private static ClipNameDialog nameDialog(FragmentActivity cropScreen) {
        return (ClipNameDialog) cropScreen.getSupportFragmentManager().findFragmentByTag("clipName");
    }

    private static String clippingDate(String name) {
        return Db.value("select clipping_date from " + TableName.CLIPPING_INTERNAL.getName()
                + " where clipping_name='" + name + "'");
    }

    @Test
    public void aNamedClippingIsSavedListedAndOpens() throws Exception {
        ReaderFlow flow = ReaderFlow.downloaded();
        FragmentActivity cropScreen = cropAndAskName(flow);
        ClipNameDialog dialog = nameDialog(cropScreen);
        dialog.clipNameInput.setText("Cup final");
        dialog.dialog.findViewById(R.id.btnLogoutPositive).performClick();

        assertTrue(cropScreen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        File saved = new File(new AppUtils().getStoragePath(cropScreen) + "Cup final.jpg");
        assertTrue(saved.length() > 0);
        String date = clippingDate("Cup final");
        assertNotNull(date);

        // listed in my collections (home's second tab), where a tap opens it
        ((ViewPager) flow.home.findViewById(R.id._viewPagerPublicationDetail)).setCurrentItem(1);
        Views.tap(flow.home.getWindow().getDecorView(), "Cup final");
        Intent open = shadowOf(flow.home).getNextStartedActivity();
        assertEquals(ClipActivity.class.getName(), open.getComponent().getClassName());
        ClipActivity clip = Robolectric.buildActivity(ClipActivity.class, open).setup().get();
        assertEquals("Cup final", ((TextView) clip.findViewById(R.id.txtClipTitle)).getText().toString());
        assertEquals(AppUtils.formatDate(date), ((TextView) clip.findViewById(R.id.txtdate)).getText().toString());
        assertNotNull(((ImageView) clip.findViewById(R.id.imageClip)).getDrawable());
    }

    @Test
    public void anEmptyNameShowsTheMessageAndSavesNothing() throws Exception {
        FragmentActivity cropScreen = cropAndAskName(ReaderFlow.downloaded());
        nameDialog(cropScreen).dialog.findViewById(R.id.btnLogoutPositive).performClick();

        assertEquals(cropScreen.getString(R.string.enter_clip_name), ShadowToast.getTextOfLatestToast());
        assertFalse(cropScreen.isFinishing());
        assertEquals("0", Db.value("select count(*) from " + TableName.CLIPPING_INTERNAL.getName()));
        assertFalse(new File(new AppUtils().getStoragePath(cropScreen) + ".jpg").exists());
    }
}
