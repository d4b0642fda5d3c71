/*
 * A retained, view-less fragment that runs three kinds of background work: a GET that is parsed
 * into a card list, a form POST that yields an HTTP status code, and a server script call. Each
 * runs as an AsyncTask on the shared thread pool, so requests can run in parallel. Each result
 * reaches its callback through runWhenReady from BaseScheduledFragment, together with the
 * fragment's current activity. Callers should get the instance through obtain, so a single
 * retained fragment under FRAGMENT_TAG serves them all.
 */
package com.garlevio.android.voicestorm.custompage;

import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.garlevio.android.voicestorm.activity.BaseScheduledFragment;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiScriptRun;
import com.google.gson.JsonObject;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;

/**
 * This fragment is retained and used for network operations.
 */
public class CustomPageNetworkFragment extends BaseScheduledFragment {

    public static final String FRAGMENT_TAG = CustomPageNetworkFragment.class.getName() + ".FRAGMENT_TAG";
    String responseBody;

    /**
     * The fragment is looked up by tag and created only when absent, so repeated calls return the
     * same instance. setRetainInstance keeps it across activity recreation.
     * commitAllowingStateLoss lets the add go through even after the activity has saved its state.
     */
    public static CustomPageNetworkFragment obtain(FragmentManager fragmentManager) {
        CustomPageNetworkFragment fragment = (CustomPageNetworkFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new CustomPageNetworkFragment();
            fragment.setRetainInstance(true);
            fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        }
        return fragment;
    }

    /**
     * Runs a GET on url in the thread pool and hands the parsed card list to callback. A non-200
     * code or an IOException hands the callback the result of parsing null.
     */
    public void loadUrl(Callback callback, String url) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                String body = null;
                HttpURLConnection conn = null;
                try {
                    URL urlObj = new URL(url);
                    conn = (HttpURLConnection) urlObj.openConnection();
                    // Only status 200 reads the body. Any other code leaves body null, and so does
                    // an IOException, including a malformed URL.
                    if (conn.getResponseCode() == 200) {
                        body = readStream(conn.getInputStream());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

                return body;
            }

            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);

                if (callback != null) {
                    // The callback is not invoked directly from onPostExecute. It is handed to
                    // runWhenReady, and a null callback skips delivery entirely.
                    runWhenReady(() -> invokeCallback(callback, response));
                }
            }

            private void invokeCallback(Callback callback, String response) {
                // parseCardList logs unparsable JSON itself and hands on null.
                callback.invoke(getActivity(), Utilities.parseCardList(response));
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * POSTs parameter as an already encoded form body to the URL stored under "submitUrl" in data.
     * The callback receives the HTTP status code.
     */
    public void submitForm(Callback callback, HashMap<String, String> data, String parameter) {

        new AsyncTask<Void, Void, Integer>() {

            @Override
            protected Integer doInBackground(Void... params) {
                // HTTP_NOT_FOUND is what the callback sees when the request fails before any
                // status code arrives, for example when the URL is malformed or the connection
                // throws.
                int responseCode = HttpURLConnection.HTTP_NOT_FOUND;
                try {
                    Log.d("CustomPageFragment", "submitUrl: " + data.get("submitUrl"));
                    Log.d("CustomPageFragment", "parameter: " + parameter);
                    URL urlObj = new URL(data.get("submitUrl"));
                    HttpURLConnection conn = (HttpURLConnection) urlObj.openConnection();
                    // setDoOutput and the POST method must be set before getOutputStream, because
                    // that call opens the connection.
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.setRequestProperty("charset", "utf-8");
                    OutputStream os = new BufferedOutputStream(conn.getOutputStream());
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    writer.write(parameter);
                    writer.flush();
                    writer.close();
                    os.close();
                    conn.connect();
                    responseCode = conn.getResponseCode();
                    Log.d("CustomPageFragment", "Response Code: " + responseCode);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return responseCode;
            }

            protected void onPostExecute(Integer response) {
                super.onPostExecute(response);

                if (callback != null) {
                    runWhenReady(() -> invokeCallback(callback, response));
                }
            }

            private void invokeCallback(Callback callback, Integer response) {
                callback.invoke(getActivity(), response);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs DsApiRequests.runScript off the main thread and passes the response object to the
     * callback unchanged.
     */
    public void runScript(Callback callback, String scriptName, JsonObject parameter) {
        new AsyncTask<Void, Void, DsApiResponse<DsApiScriptRun>>() {

            @Override
            protected DsApiResponse<DsApiScriptRun> doInBackground(Void... params) {
                return DsApiRequests.runScript(scriptName, parameter);
            }

            @Override
            protected void onPostExecute(DsApiResponse<DsApiScriptRun> response) {
                super.onPostExecute(response);

                if (callback != null) {
                    runWhenReady(() -> invokeCallback(callback, response));
                }
            }

            private void invokeCallback(Callback callback, DsApiResponse<DsApiScriptRun> response) {
                callback.invoke(getActivity(), response);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reads the stream line by line and joins the lines with no separator, so line breaks are
     * dropped: "a\nb" comes back as "ab". The platform default charset is used. An IOException in
     * the middle of reading returns only the text read so far, and the reader is always closed.
     */
    protected String readStream(InputStream stream) {
        StringBuffer outStringBuf = new StringBuffer();
        String inputLine = "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(stream));
            while ((inputLine = reader.readLine()) != null)
                outStringBuf.append(inputLine);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return outStringBuf.toString();
    }
}
