package com.galsavik.jionews.browse;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galsavik.jionews.R;
import com.galsavik.jionews.Views;
import com.galsavik.jionews.start.SignIn;
import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.components.JioImageHolder;
import com.galsavik.media.jionewstab.jionewspdf.dashboard.JioNewsTabHomeActivity;
import com.galsavik.media.jionewstab.jionewspdf.seeall.SeeAllActivity;
import com.galsavik.stub.BrowseApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A cover is downloaded once from the stub, then shown from memory, then from disk. */
@RunWith(RobolectricTestRunner.class)
public class CoversTest {

    private static final String COVER = "/covers/1010.png";

    @Test
    public void coverComesFromDownloadThenMemoryThenDisk() throws Exception {
        int atStart = BrowseApi.hits(COVER);
        JioNewsTabHomeActivity home = Screens.home();
        Views.waitForTexts(home.getWindow().getDecorView(), "The Daily Herald");
        // the first card of Top Newspapers is The Daily Herald, Mumbai: issue 1010
        waitForCover(home.getWindow().getDecorView());
        // downloaded (each card that asked before the first download ended fetched it too)
        int downloaded = settledHits();
        assertTrue(downloaded > atStart);

        // memory: the see-all list shows it again without asking the stub
        waitForCover(openTopNewspapers(home).getWindow().getDecorView());
        assertEquals(downloaded, BrowseApi.hits(COVER));

        // disk: with the memory cache emptied the file kept on download is read back
        Object cache = AppController.getInstance().getNetworkManager().getCacheManager().getBoundedCache();
        Field memory = cache.getClass().getSuperclass().getDeclaredField("memoryCache");
        memory.setAccessible(true);
        memory.set(cache, newInstance(memory.getType()));
        waitForCover(openTopNewspapers(home).getWindow().getDecorView());
        assertEquals(downloaded, BrowseApi.hits(COVER));
    }

    /** The stub's count of cover downloads once the app's loads under way have ended (unchanged for 0.6 s). */
    private static int settledHits() {
        final int[] last = {-1};
        SignIn.waitFor(new SignIn.Condition() {
            private int quiet;

            public boolean holds() {
                int now = BrowseApi.hits(COVER);
                quiet = now == last[0] ? quiet + 1 : 0;
                last[0] = now;
                return quiet >= 6;
            }
        });
        return last[0];
    }

    @Test
    public void viewsAskingForOneCoverAtOnceAllShowIt() {
        SignIn.app();
        // as on home, where a favourite's card and a row's card show the same cover
        for (String cover : new String[] {"1011", "1012"}) {
            final JioImageHolder[] views = new JioImageHolder[3];
            for (int i = 0; i < views.length; i++) {
                views[i] = new JioImageHolder(RuntimeEnvironment.getApplication());
                views[i].loadImage("http://media.example/covers/" + cover + ".png", R.drawable.placeholder);
            }
            assertTrue("cover " + cover + " shown on every view", SignIn.waitFor(new SignIn.Condition() {
                public boolean holds() {
                    for (JioImageHolder view : views) {
                        if (!(view.getDrawable() instanceof BitmapDrawable)
                                || ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() != 60) {
                            return false;
                        }
                    }
                    return true;
                }
            }));
        }
    }

    private static SeeAllActivity openTopNewspapers(JioNewsTabHomeActivity home) {
        View header = Views.find(home.getWindow().getDecorView(), "Top Newspapers");
        ((ViewGroup) header.getParent()).findViewById(R.id.txtMoreButton).performClick();
        SeeAllActivity seeAll = Views.next(home, SeeAllActivity.class);
        Views.waitForTexts(seeAll.getWindow().getDecorView(), "The Daily Herald");
        return seeAll;
    }

    /** Waits until the first The Daily Herald card shows the stub's 60x80 cover. */
    private static void waitForCover(final View screen) {
        assertTrue("cover not shown", SignIn.waitFor(new SignIn.Condition() {
            public boolean holds() {
                View title = Views.find(screen, "The Daily Herald");
                ImageView cover = ((View) title.getParent()).findViewById(R.id.imgPublisherTopNwsPaper);
                if (!(cover.getDrawable() instanceof BitmapDrawable)) {
                    return false;
                }
                Bitmap bitmap = ((BitmapDrawable) cover.getDrawable()).getBitmap();
                return bitmap.getWidth() != 24 && bitmap.getWidth() * 4 == bitmap.getHeight() * 3;
            }
        }));
    }

    private static Object newInstance(Class<?> type) throws Exception {
        java.lang.reflect.Constructor<?> c = type.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }
}
