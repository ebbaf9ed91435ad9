package com.galsavik.jionews.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import com.galsavik.jionews.Db;
import com.galsavik.jionews.R;
import com.galsavik.jionews.Views;
import com.galsavik.jionews.start.SignIn;
import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.database.query.UpdateQuery;
import com.galsavik.media.jionewstab.jionewspdf.mycollections.MyCollectionItemClickedActivity;
import com.galsavik.media.jionewstab.jionewspdf.reader.ReaderActivity;
import com.galsavik.media.jionewstab.jionewspdf.utilities.TableName;
import com.galsavik.media.jionewstab.jionewspdf.views.CompleteReaderPDFViewCtrl;
import com.galsavik.stub.ReaderApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Base64;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

/** Reading a downloaded issue. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    private static String row(ReaderFlow flow, String column) {
        return Db.value("select " + column + " from " + TableName.INTERNAL.getName() + " where issueId=" + flow.issueId);
    }

    @Test
    public void aDownloadedIssueIsReadAndReopensWhereItWasLeft() throws Exception {
        final ReaderFlow flow = ReaderFlow.downloaded();
        ActivityController<ReaderActivity> controller = flow.open();
        final ReaderActivity reader = controller.get();
        final CompleteReaderPDFViewCtrl viewer = (CompleteReaderPDFViewCtrl) reader.findViewById(R.id.pdfviewctrl);
        TextView label = (TextView) reader.findViewById(R.id.txtPagenum);
        assertEquals(1, viewer.getCurrentPage());

        RecyclerView thumbnails = (RecyclerView) reader.findViewById(R.id.preview_list);
        Views.layout(thumbnails);
        thumbnails.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(3, viewer.getCurrentPage());
        assertEquals("3 - 4", label.getText().toString());

        SearchView search = (SearchView) reader.findViewById(R.id.searchview);
        search.setQuery("cricket", true);
        ReaderFlow.waitFor(new SignIn.Condition() {
            public boolean holds() {
                return viewer.getCurrentPage() == 2;
            }
        });
        assertEquals("2 - 4", label.getText().toString());
        search.setQuery("elephant", true);
        ReaderFlow.waitFor(new SignIn.Condition() {
            public boolean holds() {
                return reader.getString(R.string.search_results_none).equals(ShadowToast.getTextOfLatestToast());
            }
        });

        RecyclerView sections = (RecyclerView) reader.findViewById(R.id.section_recyclerview);
        Views.layout(sections);
        sections.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.txtSection).performClick();
        assertEquals(3, viewer.getCurrentPage());

        reader.findViewById(R.id.txtFav).performClick();
        final int edition = Integer.parseInt(row(flow, "editionId"));
        ReaderFlow.waitFor(new SignIn.Condition() {
            public boolean holds() {
                return ReaderApi.isFavourite(flow.userId, edition) && "1".equals(row(flow, "isFavourite"));
            }
        });
        assertEquals("A", ((TextView) reader.findViewById(R.id.txtFav)).getText().toString());
        reader.findViewById(R.id.txtFav).performClick();
        ReaderFlow.waitFor(new SignIn.Condition() {
            public boolean holds() {
                return !ReaderApi.isFavourite(flow.userId, edition) && "0".equals(row(flow, "isFavourite"));
            }
        });
        assertEquals("a", ((TextView) reader.findViewById(R.id.txtFav)).getText().toString());

        reader.onBackPressed();
        controller.pause().stop().destroy();
        ReaderFlow.waitFor(new SignIn.Condition() {
            public boolean holds() {
                return "3".equals(row(flow, "lastReadPage"));
            }
        });
        // reopened from my collections: the edition in "My Downloads", then its issue
        ((ViewPager) flow.home.findViewById(R.id._viewPagerPublicationDetail)).setCurrentItem(1);
        Views.waitForTexts(flow.home.getWindow().getDecorView(), "My Downloads");
        Views.tap((View) Views.find(flow.home.getWindow().getDecorView(), "My Downloads").getParent().getParent(), "Mumbai");
        final MyCollectionItemClickedActivity issues = Views.next(flow.home, MyCollectionItemClickedActivity.class);
        ReaderFlow.waitFor(new SignIn.Condition() {
            public boolean holds() {
                Views.layout(issues.getWindow().getDecorView());
                return ((RecyclerView) issues.findViewById(R.id.recyclerViewSeeAll)).findViewHolderForAdapterPosition(0) != null;
            }
        });
        ((RecyclerView) issues.findViewById(R.id.recyclerViewSeeAll)).findViewHolderForAdapterPosition(0).itemView.performClick();
        CompleteReaderPDFViewCtrl reopened = (CompleteReaderPDFViewCtrl) Views.next(issues, ReaderActivity.class).findViewById(R.id.pdfviewctrl);
        assertEquals(3, reopened.getCurrentPage());
    }

    @Test
    public void withTheLicenceRefusedTheReaderOpensNoDocument() throws Exception {
        ReaderActivity reader = ReaderFlow.downloaded().open(false).get();
        CompleteReaderPDFViewCtrl viewer = (CompleteReaderPDFViewCtrl) reader.findViewById(R.id.pdfviewctrl);
        // PDFNet.initialize refused the key, so the PDFDoc constructor failed inside initViews' try
        assertNull(viewer.getDoc());
        assertEquals("0 of 0", ((TextView) reader.findViewById(R.id.txtPagenum)).getText().toString());
        // with no document the reader closes with the message, as for a missing file
        assertTrue(reader.isFinishing());
        assertEquals(reader.getString(R.string.invalid_key), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keysThatDoNotOpenTheIssueCloseTheReaderWithTheMessage() throws Exception {
        ReaderFlow flow = ReaderFlow.downloaded();
        // keys in the server's form, for another password
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pair.getPublic());
        String content = Base64.getEncoder().encodeToString(cipher.doFinal("not-this-one".getBytes("UTF-8")));
        String key = Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded());
        AppController.getInstance().getPreferences().getDatabase().update(new UpdateQuery(TableName.INTERNAL.getName(),
                "issueId=" + flow.issueId).put("privateKey", key).put("contentKey", content));

        ReaderActivity reader = flow.open().get();
        assertTrue(reader.isFinishing());
        assertEquals(reader.getString(R.string.invalid_key), ShadowToast.getTextOfLatestToast());
    }
}
