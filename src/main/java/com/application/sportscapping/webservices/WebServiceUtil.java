/*
 * Sends HTTP POST requests to a base address plus an API tag and returns the response body as
 * text, read line by line. Both postMethod overloads share one failure path. On a non-200 status
 * or any exception they dismiss the request dialog if it is showing, post a connection-timeout
 * dialog on the UI thread, cancel the owning AsyncTask and return an empty string. The context
 * saved by each postMethod call is what connectTimeOutDialog later reads and casts to Activity.
 */
package com.application.sportscapping.webservices;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.application.sportscapping.R;
import com.application.sportscapping.utils.CustomDialog;
import com.application.sportscapping.utils.Util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.HttpResponse;

public class WebServiceUtil {

    /**
     * Overwritten on every postMethod call and read only by connectTimeOutDialog, which casts it
     * to Activity.
     */
    private Context context;
    /**
     * Cancelled with no null check on every failure path, so it must be non-null whenever a
     * request can fail.
     */
    private AsyncTask asyncTask;
    /**
     * May be null; every failure path checks it before dismissing.
     */
    private CustomDialog customDialog;

    public WebServiceUtil(AsyncTask asyncTask, CustomDialog requestDialog) {
        this.asyncTask = asyncTask;
        this.customDialog = requestDialog;
    }

    /**
     * The web service's base address: the system property sportscapping.server when set, else
     * the service's own address.
     */
    private static String baseUrl() {
        // The tag is appended with no separator, so with the property unset and apiTag "x" the URL
        // is the default address followed directly by "x".
        return System.getProperty("sportscapping.server", "https://www.service-host.example/");
    }

    /**
     * Post method to get data from server
     *
     * @param context Context
     * @param apiTag API tag to make url
     * @return Response from server
     */
    public String postMethod(Context context, String apiTag) {
        this.context = context;

        InputStream inputStream = null;
        // Stays empty on every failure path, so callers get "" rather than null when the request
        // fails.
        String result = "";


        int connectionTimeOut = 15000; //15seconds
        int readTimeOut = 15000; // 15seconds

        try {
            // A base address or tag that does not form a valid URL throws MalformedURLException,
            // handled below like any other failure.
            URL url = new URL(baseUrl() + apiTag);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(connectionTimeOut);
            connection.setReadTimeout(readTimeOut);

            // No body is written in this overload; asking for the response code is what sends the
            // request and waits for the reply.
            int responseCode = connection.getResponseCode();

            // Only 200 counts as success; a 201 or 204, for example, takes the failure path and
            // yields "".
            if(responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = new BufferedInputStream(connection.getInputStream());

                result = convertInputStreamToString(inputStream);
            } else {

                // Dismiss dialog
                if (customDialog != null) {
                    if (customDialog.isShowing()) {
                        customDialog.dismiss();
                    }
                }

                connectTimeOutDialog();
                // Passing true lets the running background thread be interrupted; this method
                // still returns the empty result.
                asyncTask.cancel(true);
            }
        } catch (MalformedURLException e) {
            // MalformedURLException and SocketTimeoutException both extend IOException, so their
            // catches must come before the IOException one, and the final Exception catch takes
            // anything else thrown inside the try.
            e.printStackTrace();

            // Dismiss dialog
            if (customDialog != null) {
                if (customDialog.isShowing()) {
                    customDialog.dismiss();
                }
            }

            connectTimeOutDialog();
            asyncTask.cancel(true);
        } catch (SocketTimeoutException e) {
            // Dismiss dialog
            if (customDialog != null) {
                if (customDialog.isShowing()) {
                    customDialog.dismiss();
                }
            }

            connectTimeOutDialog();
            asyncTask.cancel(true);
        } catch (IOException e) {
            e.printStackTrace();

            // Dismiss dialog
            if (customDialog != null) {
                if (customDialog.isShowing()) {
                    customDialog.dismiss();
                }
            }

            connectTimeOutDialog();
            asyncTask.cancel(true);
        } catch (Exception e) {
            // Dismiss dialog
            if (customDialog != null) {
                if (customDialog.isShowing()) {
                    customDialog.dismiss();
                }
            }

            connectTimeOutDialog();
            asyncTask.cancel(true);
        }

        return result;
    }

    /**
     * Post method to send data to server
     *
     * @param context Context
     * @param apiTag API tag to make url
     * @param reqParam Request params
     * @return Response from server
     */
    public String postMethod(Context context, String apiTag, String reqParam) {
        this.context = context;

        InputStream inputStream = null;
        String result = "";


        // Unlike the body-less overload, connecting here times out after 5 seconds, while reading
        // still allows 15.
        int connectionTimeOut = 5000; //5 seconds
        int readTimeOut = 15000; // 15seconds

        try {
            URL url = new URL(baseUrl() + apiTag);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(connectionTimeOut);
            connection.setReadTimeout(readTimeOut);
            // Needed before getOutputStream, which otherwise refuses to open a request body.
            connection.setDoOutput(true);

            DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
            // writeBytes keeps only the low eight bits of each char; a null reqParam throws
            // NullPointerException, which reaches the generic Exception catch.
            outputStream.writeBytes(reqParam);

            // Reading the status completes the request started by writing the body above.
            int responseCode = connection.getResponseCode();

            if(responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = new BufferedInputStream(connection.getInputStream());

                result = convertInputStreamToString(inputStream);
            } else {
                // Dismiss dialog
                if (customDialog != null) {
                    if (customDialog.isShowing()) {
                        customDialog.dismiss();
                    }
                }

                connectTimeOutDialog();
                asyncTask.cancel(true);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();

            // Dismiss dialog
            if (customDialog != null) {
                if (customDialog.isShowing()) {
                    customDialog.dismiss();
                }
            }

            connectTimeOutDialog();
            asyncTask.cancel(true);
        } catch (SocketTimeoutException e) {
            // Dismiss dialog
            if (customDialog != null) {
                if (customDialog.isShowing()) {
                    customDialog.dismiss();
                }
            }

            connectTimeOutDialog();
            asyncTask.cancel(true);
        } catch (IOException e) {
            e.printStackTrace();

            // Dismiss dialog
            if (customDialog != null) {
                if (customDialog.isShowing()) {
                    customDialog.dismiss();
                }
            }

            connectTimeOutDialog();
            asyncTask.cancel(true);
        } catch (Exception e) {
            // Dismiss dialog
            if (customDialog != null) {
                if (customDialog.isShowing()) {
                    customDialog.dismiss();
                }
            }

            connectTimeOutDialog();
            asyncTask.cancel(true);
        }

        return result;

    }


    /**
     * Convert HttpRespose to String
     *
     * @param httpResponse Http response
     * @return String representation of Http response
     */
    private String convertInputStreamToString(HttpResponse httpResponse){
        BufferedReader bufferedReader = null;
        try {
            // Reads the response entity's content with the platform default charset.
            bufferedReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
            StringBuffer stringBuffer = new StringBuffer("");
            String line = "";
            String lineSeparator = System.getProperty("line.separator");

            while ((line = bufferedReader.readLine()) != null) {
                // Each line's own terminator is dropped and the platform separator appended,
                // including after the last line, so "a" and "b" on two lines become "a",
                // separator, "b", separator; an empty body yields "".
                stringBuffer.append(line + lineSeparator);
            }
            return stringBuffer.toString();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            // Any text already read is discarded on failure, so a partial read returns "" rather
            // than a truncated body.
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (bufferedReader != null) {
                try {
                    // Closing the reader also closes the stream it wraps.
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Convert InputStream to String
     *
     * @param inputStream InputStream
     * @return String representation of InputStream
     */
    private String convertInputStreamToString(InputStream inputStream){
        BufferedReader bufferedReader = null;
        try {
            // Decodes with the platform default charset, since no charset is passed.
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer stringBuffer = new StringBuffer("");
            String line = "";
            String lineSeparator = System.getProperty("line.separator");

            while ((line = bufferedReader.readLine()) != null) {
                // Lines are rejoined with the platform separator and a trailing one is added, so a
                // body with no line break still ends with a separator.
                stringBuffer.append(line + lineSeparator);
            }
            return stringBuffer.toString();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            // A read error part way through drops everything read so far and returns "", matching
            // the empty result of the failure path in postMethod.
            return "";
        } finally {
            if (bufferedReader != null) {
                try {
                    // Closing here also closes the BufferedInputStream built in postMethod, so
                    // callers need not close it.
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Display time out dialog
     */
    private void connectTimeOutDialog() {
        // Throws ClassCastException if the context given to postMethod is not an Activity.
        Activity activity = (Activity) context;
        // postMethod runs on the AsyncTask's background thread, so the dialog is posted to the UI
        // thread instead of being shown directly.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the app name and the connection-timeout text for every failure, including
                // non-200 replies and malformed URLs, not only timeouts.
                Util.displayNoInternetDialog(context.getString(R.string.app_name), context.getString(R.string.connection_timeout_msg), context);
            }
        });
    }
}
