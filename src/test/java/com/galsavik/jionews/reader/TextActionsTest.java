package com.galsavik.jionews.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupMenu;

import com.galsavik.jionews.R;
import com.galsavik.jionews.start.SignIn;
import com.galsavik.media.jionewstab.jionewspdf.reader.ReaderActivity;
import com.galsavik.media.jionewstab.jionewspdf.reader.WebViewActivity;
import com.galsavik.media.jionewstab.jionewspdf.views.CompleteReaderPDFViewCtrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.concurrent.TimeUnit;

/** A word long-pressed in the reader is spoken, copied or looked up. */
@RunWith(RobolectricTestRunner.class)
public class TextActionsTest {

    /** Long-presses "council" on page 1 (a 612 x 792 page; 14 pt story line, baseline 142 from the top, x 78..122), as drawn in the window, and picks an action. */
    private static void choose(CompleteReaderPDFViewCtrl viewer, String action) {
        ShadowLooper.idleMainLooper(); // the window lays the page out
        viewer.draw(new Canvas(Bitmap.createBitmap(viewer.getWidth(), viewer.getHeight(), Bitmap.Config.ARGB_8888)));
        float scale = Math.min(viewer.getWidth() / 612f, viewer.getHeight() / 792f);
        float x = (viewer.getWidth() - 612 * scale) / 2 + 100 * scale, y = (viewer.getHeight() - 792 * scale) / 2 + 138 * scale;
        long down = SystemClock.uptimeMillis();
        viewer.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        viewer.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(menu).isShowing());
        for (int i = 0; i < menu.getMenu().size(); i++) {
            MenuItem item = menu.getMenu().getItem(i);
            if (action.contentEquals(item.getTitle())) {
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
            }
        }
        menu.dismiss();
    }

    @Test
    public void aLongPressedWordIsSpokenCopiedAndLookedUp() throws Exception {
        ReaderActivity reader = ReaderFlow.downloaded().open().get();
        CompleteReaderPDFViewCtrl viewer = (CompleteReaderPDFViewCtrl) reader.findViewById(R.id.pdfviewctrl);

        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS); // the engine is ready
        choose(viewer, "Speak");
        assertEquals("council", shadowOf(tts).getLastSpokenText());
        View cancel = reader.findViewById(R.id.tts_cancel_btn);
        for (int i = 0; i < 20 && cancel.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        assertTrue(shadowOf(tts).isStopped());
        assertEquals(View.GONE, cancel.getVisibility());

        choose(viewer, "Copy");
        ClipboardManager clipboard = (ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("council", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        choose(viewer, "Dictionary");
        Intent started = SignIn.lastStarted();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        WebView page = (WebView) Robolectric.buildActivity(WebViewActivity.class, started).setup().get().findViewById(R.id.wv);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.contains("search?q=council") && url.endsWith("meaning"));
    }
}
