package com.galsavik.media.jionewstab.jionewspdf.utilities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.galsavik.jionews.R;
import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.external.download.callback.DownloadCallback;
import com.galsavik.media.framework.services.external.download.constants.DownloadType;
import com.galsavik.media.framework.services.external.webservice.ResponseListener;
import com.galsavik.media.framework.services.external.webservice.ResultCallback;
import com.galsavik.media.framework.services.external.webservice.SimpleNameValuePair;
import com.galsavik.media.jionewstab.jionewspdf.database.DatabaseHelper;
import com.galsavik.media.jionewstab.jionewspdf.downloads.PendingDownload;
import com.galsavik.media.jionewstab.jionewspdf.listeners.ApiCallback;
import com.galsavik.media.jionewstab.jionewspdf.listeners.ItemListener;
import com.galsavik.media.jionewstab.jionewspdf.network.NetworkUtils;
import com.galsavik.media.jionewstab.jionewspdf.newstand.models.FavouriteChildVO;
import com.galsavik.media.jionewstab.jionewspdf.reader.ReaderActivity;
import com.galsavik.media.jionewstab.jionewspdf.response.ApiResult;
import com.galsavik.media.jionewstab.jionewspdf.response.FavouriteResponse;
import com.galsavik.media.jionewstab.jionewspdf.response.ResultHandler;
import com.galsavik.media.mobile.apps.multirecycler.model.Row;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Process-wide singleton. Each openOrDownloadPdf, openPdf or autoDownloadPaper call overwrites the
 * shared fields, so the web service and connection callbacks act on whichever request ran last.
 * The context is transient and is not restored after deserialization.
 */
public class PdfOpener implements ResponseListener, Serializable {

    /**
     * Static and set only by the open calls. The failure callback and the connection callback
     * report analytics against it, so after autoDownloadPaper it still holds the item from
     * the last open call.
     */
    public static transient Row itemVO;
    private String publisher;
    private transient Context context;
    private transient Activity activity;
    private ProgressDialog _prgDialog;
    private int issueId;
    private String editionID;
    private String pubName;
    // The caller's callback; its type decides which of its methods gets the answer
    private transient Object listener;
    private int position;
    private int numOfPages;
    private String language;
    private String issueDate;

    private String pdfDownloadSource = null;
    private String pdfDownloadStatus = null;
    private boolean pdfDownloadFromSeeAll = false;
    private String readFrom;
    private DatabaseHelper _databaseUtils;

    private static PdfOpener instance;

    public static PdfOpener getInstance() {

        if (instance == null) {
            instance = new PdfOpener();
        }
        return instance;
    }

    private PdfOpener() {
    }

    public void openOrDownloadPdf(Activity activity, Context context, int issueId, String editionId, String publisherName,
                                  Object listener, int position, Row item, String source, boolean fromSeeAll,
                                  String publisher, int numOfPages, DownloadCallback callback) {
        this.numOfPages = numOfPages;
        this.language = null;
        this.issueDate = null;
        open(activity, context, issueId, editionId, publisherName, listener, position, item, source, fromSeeAll, publisher);
    }

    public void openOrDownloadPdf(Activity activity, Context context, int issueId, String issueDate, String publisherName,
                                  Object listener, int position, Row item, String source, boolean fromSeeAll,
                                  String publisher, String language, DownloadCallback callback) {
        this.numOfPages = 0;
        this.language = language;
        this.issueDate = issueDate;
        open(activity, context, issueId, issueDate, publisherName, listener, position, item, source, fromSeeAll, publisher);
    }

    public void openPdf(Activity activity, Context context, int issueId, String publisherName, String publisher,
                        Object listener, int position, FavouriteChildVO item, String source, boolean fromSeeAll,
                        String issueDate, String languageName) {
        this.numOfPages = item.getNumOfPages();
        this.language = languageName;
        this.issueDate = issueDate;
        open(activity, context, issueId, item.getEditionId(), publisherName, listener, position, item, source, fromSeeAll, publisher);
    }

    private void open(Activity activity, Context context,
                      int issueId,
                      String editionId,
                      String publisherName,
                      Object listener,
                      int position,
                      Row item,
                      String source,
                      boolean fromSeeAll,
                      String publisher) {
        this.activity = activity;
        this.context = context;
        this.issueId = issueId;
        this.editionID = editionId;
        this.pubName = publisherName;
        this.listener = listener;
        this.position = position;
        this.pdfDownloadSource = source;
        this.pdfDownloadFromSeeAll = fromSeeAll;
        this.publisher = publisher;
        PdfOpener.itemVO = item;
        this.readFrom = source;
        _databaseUtils = new DatabaseHelper();
        if (_prgDialog == null || !_prgDialog.isShowing())
            _prgDialog = new ProgressDialog(activity, R.style.MyTheme);
        // There are three outcomes. A downloaded issue opens in the reader. An issue still
        // downloading is dropped from the database and the downloader and tracked as "Cancelled".
        // Anything else starts the network check and then the key request.
        if (DatabaseHelper.issueFileExistsInternal(context, this.issueId)) {
            openReader(item);
        } else if (isIssueCached(this.issueId)) {
            if (_prgDialog != null && _prgDialog.isShowing()) {
                _prgDialog.dismiss();
            }
            _databaseUtils.deleteIssue(context, this.issueId);
            pdfDownloadStatus = "Cancelled";
            trackDownload(pdfDownloadStatus);
            AppController.getInstance().getDownloader().deleteAsset(DownloadType.JIO_DOWNLOAD_TYPE_NORMAL, String.valueOf(this.issueId));
        } else {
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
                        new JioNetworkChecker(new ConnectionCallback()).checkJioNetwork();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                AppUtils.showMessage(context, context.getResources().getString(R.string.internet_error));
            }

        }
    }

    private void openReader(Row item) {
        // pdfDownloadStatus is not reset per request, so this reports whatever the previous
        // download left, or null if none has run.
        _prgDialog.dismiss();
        trackDownload(pdfDownloadStatus);
        Intent paperIntent = new Intent(context, ReaderActivity.class);
        // The reader receives the issue id under "key".
        paperIntent.putExtra("key", issueId);
        paperIntent.putExtra("readFrom", readFrom);
        paperIntent.putExtra("publisher", publisher);
        paperIntent.putExtra("editionName", pubName);
        paperIntent.putExtra("edition", editionID);
        paperIntent.putExtra("totalPage", numOfPages);
        paperIntent.putExtra("ctSeeAll", pdfDownloadFromSeeAll);
        paperIntent.putExtra("language", language);
        paperIntent.putExtra("date", issueDate);
        // Favourite items are sent as separate publication, language, date and city extras; every
        // other item is attached whole under "itemVO".
        if (item instanceof FavouriteChildVO) {
            paperIntent.putExtra("publication", ((FavouriteChildVO) item).getPublicationName() + "," + ((FavouriteChildVO) item).getCity());
            paperIntent.putExtra("language", ((FavouriteChildVO) item).getLanguageName());
            paperIntent.putExtra("date", ((FavouriteChildVO) item).getDate());
            paperIntent.putExtra("city", ((FavouriteChildVO) item).getCity());
        } else {
            paperIntent.putExtra("itemVO", item);
        }
        activity.startActivity(paperIntent);
    }

    @Override
    public void onSuccess(ResultCallback serviceResponse) {

        ApiResult apiResponseVO = ((ResultHandler) serviceResponse).getResult();
        if (_prgDialog != null && _prgDialog.isShowing())
            _prgDialog.dismiss();
        // A 500 inside a successful response goes to the listener as a failure, without setting a
        // status or tracking analytics.
        if (apiResponseVO != null && apiResponseVO.getCode() == 500) {
            onRequestFailed(apiResponseVO.getMessage(), apiResponseVO.getCode());
        } else {
            pdfDownloadStatus = "Success";
            if (listener instanceof ItemListener) {
                ((ItemListener) listener).onItemDownload(serviceResponse, position);
            } else if (listener instanceof ApiCallback) {
                ((ApiCallback) listener).onSuccess(serviceResponse, position);
            }
        }
    }

    @Override
    public void onError(String error, int errorCode) {
        if (_prgDialog != null && _prgDialog.isShowing())
            _prgDialog.dismiss();

        // A 204 shows the no-content text; every other code shows a generic message.
        if (errorCode == 204) {
            Toast.makeText(context, context.getString(R.string.no_content), Toast.LENGTH_SHORT).show();
        } else
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();

        // Reported against the static itemVO, not against an item tied to this response.
        pdfDownloadStatus = "Failed";
        trackDownload(pdfDownloadStatus);
        onRequestFailed(error, errorCode);
    }

    private void onRequestFailed(String error, int errorCode) {
        if (listener instanceof ItemListener) {
            ((ItemListener) listener).onRequestError(error, errorCode);
        } else if (listener instanceof ApiCallback) {
            ((ApiCallback) listener).onError(error, errorCode);
        }
    }

    /**
     * Background variant with no progress dialog, no network check beyond availability, and no
     * analytics. The request goes out only when the issue is neither downloaded nor downloading.
     * Source, status and itemVO keep the values from earlier calls.
     */
    public void autoDownloadPaper(Context context,
                                  int issueId,
                                  ApiCallback listener,
                                  int position) {
        this.context = context;
        this.issueId = issueId;
        this.position = position;
        this.listener = listener;
        Log.i("FavoriteViewHolder", this.issueId + " ");
        if (DatabaseHelper.issueFileExistsInternal(context, this.issueId)) {
            Log.i("FavoriteViewHolder", issueId + " true");

        } else {
            Log.v("FavoriteViewHolder", "issueid  ???" + this.issueId);
            if (NetworkUtils.isNetworkAvailable(context) && !isIssueCached(this.issueId)) {
                Log.i("FavoriteViewHolder", "autoDownloadPaper call api for " + issueId);
                sendKeyRequest(new FavouriteResponse());
            }
        }
    }

    // The caller's callback is dropped, so an answer still on its way reaches nobody
    public void clearCallback() {
        listener = null;
    }

    private void sendKeyRequest(ResultHandler response) {
        AppController.getInstance().getNetworkManager().getLoader().getWithParams(this, response, ApiUrls.issueKeyUrl, getEncryptionParams(String.valueOf(this.issueId)));
        JioNewsTabApplication.getInstance().lastApiCallTime = System.currentTimeMillis();
    }

    /**
     * Handles the result of the operator network check before the issue is requested.
     */
    private class ConnectionCallback implements JioNetworkChecker.NetworkCheckListener {
        @Override
        public void onNetworkResult(boolean isSucess) {
            if (isSucess) {
                // Checked again because the downloaded and queued state may have changed while the
                // connection check ran.
                if (!isIssueCached(issueId) && !DatabaseHelper.issueFileExistsInternal(context, issueId)) {
                    try {
                        sendKeyRequest(new PendingDownload());

                    } catch (Exception e) {
                        Log.v("Dashboard", "Exception Found::>>" + e.toString());
                    }
                } else if (isIssueCached(issueId)) {
                    if (_prgDialog != null && _prgDialog.isShowing()) {
                        _prgDialog.dismiss();
                    }
                    _databaseUtils.deleteIssue(context, issueId);
                    pdfDownloadStatus = "Cancelled";
                    trackDownload(pdfDownloadStatus);
                    AppController.getInstance().getDownloader().deleteAsset(DownloadType.JIO_DOWNLOAD_TYPE_NORMAL, String.valueOf(issueId));
                } else {
                    if (_prgDialog != null && _prgDialog.isShowing())
                        _prgDialog.dismiss();
                }
            } else {
                AppUtils.showMessage(context, context.getResources().getString(R.string.is_Jio_network_error));
                _prgDialog.dismiss();
            }

        }

    }

    /**
     * Parameters are added in the order jioID, issueId, did.
     */
    public ArrayList<SimpleNameValuePair> getEncryptionParams(String issueId) {
        ArrayList<SimpleNameValuePair> test = new ArrayList<>();
        final SimpleNameValuePair jioIDParam = new SimpleNameValuePair("jioID", AppController.getInstance().getScheduler().getPreferences().getUserId());
        final SimpleNameValuePair issueIdParam = new SimpleNameValuePair("issueId", issueId);
        final SimpleNameValuePair didParam = new SimpleNameValuePair("did", AppController.getInstance().getDeviceId());
        test.add(jioIDParam);
        test.add(issueIdParam);
        test.add(didParam);

        return test;
    }

    /**
     * An issue is in the downloader while its download is queued or running.
     */
    private boolean isIssueCached(int issueID) {
        return AppController.getInstance().getDownloader().stopAsset(DownloadType.JIO_DOWNLOAD_TYPE_NORMAL, Integer.toString(issueID));

    }

    private void trackDownload(String status) {
        CleverTapHelper.getInstance(context).pushDownloadEvent("Download", publisher, pubName, "", issueDate, language,
                status, pdfDownloadSource, false, pdfDownloadFromSeeAll);
    }
}
