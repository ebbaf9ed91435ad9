package com.galsavik.media.jionewstab.jionewspdf.utilities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.galsavik.jionews.R;
import com.galsavik.media.framework.services.ApplicationController;
import com.galsavik.media.framework.services.external.webservices.WebServiceParam;
import com.galsavik.media.framework.services.external.webservices.WebServiceResponse;
import com.galsavik.media.framework.services.external.webservices.WebServiceResponseListener;
import com.galsavik.media.jionewstab.jionewspdf.database.DatabaseUtils;
import com.galsavik.media.jionewstab.jionewspdf.response.ApiResponseVO;
import com.galsavik.media.jionewstab.jionewspdf.response.DownloadResponse;
import com.galsavik.media.jionewstab.jionewspdf.listeners.PDFDownloadListener;
import com.galsavik.media.jionewstab.jionewspdf.network.NetworkUtils;
import com.galsavik.media.jionewstab.jionewspdf.newstand.models.FavouriteChildVO;
import com.galsavik.media.jionewstab.jionewspdf.reader.ReaderActivity;
import com.galsavik.media.mobile.apps.multirecycler.model.ItemVO;
import com.galsavik.media.sdk.network.jionetwork.JioAppNames;
import com.galsavik.media.sdk.network.jionetwork.NetworkHelper;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Process-wide singleton. Each openOrDownloadPDF or setAutoDownloadPaperNew call overwrites the
 * shared fields, so the web service and connection callbacks act on whichever request ran last.
 * The context is transient and is not restored after deserialization.
 */
public class PDFRenderingController implements WebServiceResponseListener, Serializable {

    /**
     * Static and set only by openOrDownloadPDF. The failure callback and the connection callback
     * report analytics against it, so after setAutoDownloadPaperNew it still holds the item from
     * the last openOrDownloadPDF call.
     */
    public static transient ItemVO itemVO;
    private String publisher;
    private transient Context context;
    private ProgressDialog _prgDialog;
    private int issueId;
    private String editionID;
    private String pubName;
    private PDFDownloadListener listener;
    private int position;

    private String pdfDownloadSource = null;
    private String pdfDownloadStatus = null;
    private boolean pdfDownloadFromSeeAll = false;
    private String readFrom;
    private DatabaseUtils _databaseUtils;

    private static PDFRenderingController instance;

    public static PDFRenderingController getInstance() {

        if (instance == null) {
            instance = new PDFRenderingController();
        }
        return instance;
    }

    private PDFRenderingController() {
    }

    public void openOrDownloadPDF(Context context,
                                  int issueId,
                                  String editionId,
                                  String publisherName,
                                  PDFDownloadListener listener,
                                  int position,
                                  ItemVO item,
                                  String source,
                                  boolean fromSeeAll,
                                  String publisher,
                                  String readFrom) {
        this.context = context;
        this.issueId = issueId;
        this.editionID = editionId;
        this.pubName = publisherName;
        this.listener = listener;
        this.position = position;
        this.pdfDownloadSource = source;
        this.pdfDownloadFromSeeAll = fromSeeAll;
        this.publisher = publisher;
        PDFRenderingController.itemVO = item;
        this.readFrom = readFrom;
        _databaseUtils = new DatabaseUtils();
        _prgDialog = new ProgressDialog(context, R.style.MyTheme);
        // There are three outcomes. A downloaded issue opens in the reader. An issue already in
        // the cache is dropped from the database and the cache and tracked as "Cancelled".
        // Anything else starts the network check and then the download request.
        if (DatabaseUtils.isIssueDownloaded(context, this.issueId)) {
            openReader(item);
        } else if (isIssueCached(this.issueId)) {
            if (_prgDialog != null && _prgDialog.isShowing()) {
                _prgDialog.dismiss();
            }
            _databaseUtils.removeIssue(this.issueId);
            pdfDownloadStatus = "Cancelled";
            AnalyticsHelper.getInstance(context).trackDownload("Download",
                    publisher, item, pdfDownloadStatus, this.pdfDownloadSource, this.pdfDownloadFromSeeAll, "No");
            ApplicationController.getInstance().getServiceManager().getCacheManager().removeFromCache(String.valueOf(this.issueId));
        } else {
            NetworkHelper networkHelper = new NetworkHelper();
            final boolean isConnected = NetworkUtils.isNetworkAvailable(context);
            if (isConnected) {
                try {
                    boolean isCallConnect = false;
                    // Only the call that brings the dialog up starts the network check, so a
                    // repeat request while the dialog is showing does not connect twice.
                    if (_prgDialog != null && !_prgDialog.isShowing()) {

                        _prgDialog.show();
                        isCallConnect = true;
                    }
                    // The user cannot dismiss the dialog; only the callbacks or openReader close
                    // it.
                    _prgDialog.setCancelable(false);
                    _prgDialog.setCanceledOnTouchOutside(false);
                    if (isCallConnect) {
                        networkHelper.connect(context, new ConnectionCallback(), ApplicationController.getInstance().getUserManager().getUser().getJioId(), JioAppNames.JIONEWS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                AppUtils.showMessage(context, context.getResources().getString(R.string.internet_error));
            }

        }
    }

    private void openReader(ItemVO item) {
        // pdfDownloadStatus is not reset per request, so this reports whatever the previous
        // download left, or null if none has run.
        _prgDialog.dismiss();
        AnalyticsHelper.getInstance(context).trackDownload("Download",
                publisher, item, pdfDownloadStatus, pdfDownloadSource, pdfDownloadFromSeeAll, "Yes");
        Intent paperIntent = new Intent(context, ReaderActivity.class);
        // The reader receives the issue id under "key".
        paperIntent.putExtra("key", issueId);
        paperIntent.putExtra("readFrom", readFrom);
        paperIntent.putExtra("publisher", pubName);
        paperIntent.putExtra("editionName", pubName);
        paperIntent.putExtra("edition", editionID);
        // Favourite items are sent as separate publication, language and date extras; every other
        // item is attached whole under "itemVO".
        if (item instanceof FavouriteChildVO) {
            paperIntent.putExtra("publication", ((FavouriteChildVO) item).getPublicationName() + "," + ((FavouriteChildVO) item).getCity());
            paperIntent.putExtra("language", ((FavouriteChildVO) item).getLanguageName());
            paperIntent.putExtra("date", ((FavouriteChildVO) item).getDate());
        } else {
            paperIntent.putExtra("itemVO", item);
        }
        context.startActivity(paperIntent);
    }

    @Override
    public void onWebServiceResponseSuccess(WebServiceResponse serviceResponse) {

        ApiResponseVO apiResponseVO = ((DownloadResponse) serviceResponse).getApiResponse();
        if (_prgDialog != null && _prgDialog.isShowing())
            _prgDialog.dismiss();
        // A 500 inside a successful response goes to the listener as a failure, without setting a
        // status or tracking analytics.
        if (apiResponseVO.getStatusCode() == 500) {
            listener.onDownloadFailed(apiResponseVO.getMessage(), apiResponseVO.getStatusCode());
        } else {
            pdfDownloadStatus = "Success";
            listener.onDownloadSuccess(serviceResponse, position);
        }
    }

    @Override
    public void onWebServiceResponseFailed(String error, int errorCode) {
        if (_prgDialog != null && _prgDialog.isShowing())
            _prgDialog.dismiss();

        // A 204 shows the no-content text; every other code shows a generic message.
        if (errorCode == 204) {
            Toast.makeText(context, context.getString(R.string.no_content), Toast.LENGTH_SHORT).show();
        } else
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();

        // Reported against the static itemVO, not against an item tied to this response.
        pdfDownloadStatus = "Failed";
        AnalyticsHelper.getInstance(context).trackDownload("Download",
                publisher, itemVO, pdfDownloadStatus, pdfDownloadSource, pdfDownloadFromSeeAll, "No");
        listener.onDownloadFailed(error, errorCode);
    }

    /**
     * Background variant with no progress dialog, no network check beyond availability, and no
     * analytics. The request goes out only when the issue is neither downloaded nor cached.
     * Source, status and itemVO keep the values from earlier calls.
     */
    public void setAutoDownloadPaperNew(Context context,
                                        int issueId,
                                        PDFDownloadListener listener,
                                        int position) {
        this.context = context;
        this.issueId = issueId;
        this.position = position;
        this.listener = listener;
        new DatabaseUtils();
        Log.i("FavoriteViewHolder", this.issueId + " ");
        if (DatabaseUtils.isIssueDownloaded(context, this.issueId)) {
            Log.i("FavoriteViewHolder", issueId + " true");

        } else {
            Log.v("FavoriteViewHolder", "issueid  ???" + this.issueId);
            if (NetworkUtils.isNetworkAvailable(context) && !isIssueCached(this.issueId)) {
                Log.i("FavoriteViewHolder", "setAutoDownloadPaperNew call api for " + issueId);
                ApplicationController.getInstance().getServiceManager().getWebServiceManager().sendRequest(this, new DownloadResponse(), ApiConstants.GET_ISSUE_URL, getEncryptionParams(String.valueOf(this.issueId)), AppUtils.getRequestKey());
                JioNewsTabApplication.getInstance().lastApiCallTime = System.currentTimeMillis();

            }
        }
    }

    /**
     * Handles the result of the Jio network check before the issue is requested.
     */
    private class ConnectionCallback implements NetworkHelper.NetworkCallback {
        @Override
        public void onConnectionResult(boolean isSucess) {
            if (isSucess) {
                // Checked again because the downloaded and cached state may have changed while the
                // connection check ran.
                if (!isIssueCached(issueId) && !DatabaseUtils.isIssueDownloaded(context, issueId)) {
                    try {
                        ApplicationController.getInstance().getServiceManager().getWebServiceManager().sendRequest(PDFRenderingController.this, new DownloadResponse(), ApiConstants.GET_ISSUE_URL, getEncryptionParams(Integer.toString(issueId)), AppUtils.getRequestKey());
                        JioNewsTabApplication.getInstance().lastApiCallTime = System.currentTimeMillis();

                    } catch (Exception e) {
                        Log.v("Dashboard", "Exception Found::>>" + e.toString());
                    }
                    JioNewsTabApplication.getInstance().lastApiCallTime = System.currentTimeMillis();
                } else if (isIssueCached(issueId)) {
                    if (_prgDialog != null && _prgDialog.isShowing()) {
                        _prgDialog.dismiss();
                    }
                    _databaseUtils.removeIssue(issueId);
                    pdfDownloadStatus = "Cancelled";
                    AnalyticsHelper.getInstance(context).trackDownload("Download",
                            publisher, itemVO, pdfDownloadStatus, pdfDownloadSource, pdfDownloadFromSeeAll, "No");
                    ApplicationController.getInstance().getServiceManager().getCacheManager().removeFromCache(String.valueOf(issueId));
                } else {
                    if (_prgDialog != null && _prgDialog.isShowing())
                        _prgDialog.dismiss();
                }
            } else {
                AppUtils.showMessage(context, context.getResources().getString(R.string.is_Jio_network_error));
                _prgDialog.dismiss();
            }

        }

        @Override
        public void onConnectionError(String error) {
            _prgDialog.dismiss();
        }

    }

    /**
     * Uses the stored context for the device id, so callers must set context before calling this.
     * Parameters are added in the order jioID, issueId, did.
     */
    public ArrayList<WebServiceParam> getEncryptionParams(String issueId) {
        ArrayList<WebServiceParam> test = new ArrayList<>();
        final WebServiceParam jioIDParam = new WebServiceParam("jioID", ApplicationController.getInstance().getUserManager().getUser().getJioId());
        final WebServiceParam issueIdParam = new WebServiceParam("issueId", issueId);
        final WebServiceParam didParam = new WebServiceParam("did", new AppUtils().getDeviceId(context));
        test.add(jioIDParam);
        test.add(issueIdParam);
        test.add(didParam);

        return test;
    }

    /**
     * The cache key is the decimal string of the id, the same key passed to removeFromCache.
     */
    private boolean isIssueCached(int issueID) {
        return ApplicationController.getInstance().getServiceManager().getCacheManager().isCached(Integer.toString(issueID));

    }

    public DownloadStatus get_downloadStatus() {
        return new DownloadStatus();
    }
}
