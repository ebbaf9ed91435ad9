package jalrarex.jio.com.jiofeedbackaar;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

import jalrarex.jio.com.jiofeedbackaar.model.Payload;

/**
 * AsyncTask responsible for making the feedback form submit call
 * to the backend.
 * It handles Session Expiry by retrying once with the token of the
 * session held by the SessionManager. Otherwise it just
 * returns the response code as received from the backend.
 */
public class FeedbackSubmitTask extends AsyncTask<String, Void, Integer> {

    private static String TAG = FeedbackSubmitTask.class.getSimpleName();
    private SubmitCallback callback;
    /**
     * Stays null when no body was read. submit then parses an empty string, which gives code 0.
     */
    private StringBuilder responseBody = null;
    private int responseCode;
    private Context context;
    private SSLContext sslContext;
    /**
     * Set by submit from its arguments. A retry reuses all of them and replaces only ssoToken.
     */
    private String userName, userId, payload, feedbackUrl,appKey,ssoToken;
    private ProgressDialog progressDialog;

    @Override
    protected Integer doInBackground(String... params) {
        return submit(params);
    }

    @Override
    protected void onPostExecute(Integer integer) {
        deliverResult(integer);
    }

    /**
     * Constructs the task and shows the progress dialog
     * @param context the calling context
     * @param callback the callback to notify the result
     */
    public FeedbackSubmitTask(SubmitCallback callback, Context context) {
        // The dialog is shown here, so the task must be built on the UI thread. It cannot be
        // cancelled and stays up until deliverResult dismisses it.
        this.callback = callback;
        this.context = context;
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Submitting...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setProgress(0);
        progressDialog.show();
    }

    /**
     * Accepts a series of six strings as an array.
     * Order: userName, userId, payload, feedbackUrl, appKey, ssoToken
     * If the session has expired, a second post to the feedback url is made
     * with the token of the session held by the SessionManager.
     * @param userInfo the array of strings described above
     * @return the response from the server as Integer
     */
    protected Integer submit(String... userInfo) {
        // At least six arguments are required. Fewer throws ArrayIndexOutOfBoundsException on the
        // background thread.
        this.userName = userInfo[0];
        this.userId = userInfo[1];
        this.payload = userInfo[2];
        this.feedbackUrl = userInfo[3];
        this.appKey = userInfo[4];
        this.ssoToken = userInfo[5];
        Log.d(TAG, "feedback url" + feedbackUrl);
        try {
            postFeedback();
        } catch (SessionExpiredException e) {
            // retry with the token of the current session, fetched from SessionManager
            e.printStackTrace();
            Payload session = SessionManager.getInstance()
                    .getSession();
            // we have to check if session is null or not before calling
            // session.serialize()
            if (session != null) {
                this.ssoToken = session.serialize();
                if (ssoToken != null) {
                    // if there is a valid session token, retry submission
                    try {
                        // There is at most one retry. A second 419 leaves responseBody null, so
                        // the result is 0.
                        postFeedback();
                    } catch (SessionExpiredException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }

        // An empty or null body maps to the code of OTHER, which is 0.
        return parseResponseCode(responseBody == null ? ""
                : responseBody.toString());
    }

    /**
     * Runs on the UI thread through onPostExecute. The callback is notified before the dialog is
     * dismissed.
     */
    protected void deliverResult(Integer result) {
        super.onPostExecute(result);
        callback.onResult(result);
        progressDialog.dismiss();
    }

    /**
     * Handles the Http call to the server and holds and processes the response.
     *
     * @throws SessionExpiredException
     *             When session expires
     */
    private void postFeedback() throws SessionExpiredException {

        HttpsURLConnection urlConnection = null;
        try {
            // Load CAs from an InputStream
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // Only the first certificate in the raw resource is read. Connections then trust only
            // chains ending at that certificate, not the system CAs.
            InputStream caInput = this.context.getResources().openRawResource(ResourceIds.Raw.all);
            Certificate ca;
            try {
                ca = cf.generateCertificate(caInput);
                System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
            } finally {
                caInput.close();
            }

            // Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with null initialises an empty keystore. setCertificateEntry fails on a
            // keystore that was never loaded.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            // Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            // Create an SSLContext that uses our TrustManager
            sslContext = SSLContext.getInstance("TLS");
            // Null key managers means no client certificate is sent. A null SecureRandom selects
            // the default source.
            sslContext.init(null, tmf.getTrustManagers(), null);
        } catch (Exception e) {
            // failures are ignored here; sslContext keeps its previous value
        }

        // Create a connection from url
        try {
            URL url = new URL(feedbackUrl);
            urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setRequestMethod("POST");
            //Set the header property
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("appkey", appKey);
            urlConnection.setRequestProperty("ssotoken", ssoToken);
            urlConnection.setSSLSocketFactory(sslContext
                    .getSocketFactory());

            OutputStream os = new BufferedOutputStream(
                    urlConnection.getOutputStream());
            // The body bytes use the platform default charset, which is UTF-8 on Android.
            os.write(payload.toString().getBytes());

            // send the request
            urlConnection.connect();
            os.flush();
            os.close();
            Log.d(TAG, "response status" + urlConnection.getResponseCode());
            // Status 419 marks an expired session. The exception is thrown before the body is
            // read, so submit can retry, and the finally block still disconnects.
            if (urlConnection.getResponseCode() == 419) {
                throw new SessionExpiredException();
            }


            // For any status of 400 or above, getInputStream throws. The IOException is only
            // logged and responseBody stays null, so the result becomes 0.
            InputStream in = new BufferedInputStream(
                    urlConnection.getInputStream());
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(in));
            String line = null;
            // Lines are joined without separators, which does not affect JSON parsing.
            responseBody = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                responseBody.append(line);
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                // Runs on every path, including when SessionExpiredException propagates to submit.
                urlConnection.disconnect();
            }

        }
    }

    /**
     * Extracts the "code" key from the response body passed as param.
     *
     * @param responseBody
     *            the response body from the server
     * @return the results as an integer
     */
    private int parseResponseCode(String responseBody) {
        Log.d(TAG, "response" + responseBody);
        try {
            // isEmpty is true for both null and "".
            if (TextUtils.isEmpty(responseBody)) {
                this.responseCode = ResponseCode.OTHER.getCode();
            } else {
                JSONObject json = new JSONObject(responseBody);
                // The result is the "code" field of the JSON body, not the HTTP status. For
                // example, HTTP 200 with {"code":400} returns 400.
                this.responseCode = json.getInt("code");
            }

        } catch (JSONException e) {
            // Invalid JSON or a missing "code" key leaves responseCode at its default of 0, the
            // same value as OTHER.
            e.printStackTrace();
        }
        return this.responseCode;
    }

    /**
     * Response codes for the feedback.
     *
     */
    public enum ResponseCode {
        /**
         * These values are compared with the "code" field of the response body.
         */
        SUCCESS(200), FAILURE(400), OTHER(0);

        private int code;

        private ResponseCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }

        /**
         * Any value other than 200 or 400 maps to OTHER. For example, 500 and 0 both give OTHER.
         */
        public static ResponseCode fromCode(int code) {
            return (code == SUCCESS.getCode()) ? SUCCESS : (code == FAILURE
                    .getCode()) ? FAILURE : OTHER;
        }
    }
}
