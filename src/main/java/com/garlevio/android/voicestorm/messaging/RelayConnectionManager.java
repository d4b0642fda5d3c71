/*
 * Keeps one streaming connection to a relay server and turns what it sends into events for
 * registered listeners. openConnection runs on a shared two-thread executor: it fetches a relay
 * URL and token, opens the HTTP connection and starts a RelayReaderThread. That thread reads text
 * chunks, joins them in a RelayChunkBuffer until the braces balance, and passes each complete
 * message to handleMessage. handleMessage extracts the event and data lines, and notifyListeners
 * delivers them on the reader thread to listeners, held weakly per event name in a map guarded by
 * the instance lock. Each reader owns a RelayConnectionChecker on the main looper, which restarts
 * the connection when 45 seconds pass with no heartbeat or message while the user is logged in.
 */
package com.garlevio.android.voicestorm.messaging;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Log;

import com.garlevio.android.voicestorm.MUCActivity;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.cache.DsApiHelper;
import com.garlevio.dsapi.v1.type.DsApiRelayAuth;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("WeakerAccess")
public class RelayConnectionManager {
	private static RelayConnectionManager instance;
	private static Executor executor = Executors.newFixedThreadPool(2);
	/**
	 * Keyed by event name. Listeners are held weakly, so registration alone does not keep one
	 * alive, and cleared references are pruned in hasListener.
	 */
	private Map<String, List<WeakReference<RelayListener>>> listeners = new HashMap<>();
	/**
	 * Replaced on each successful open and set to null when opening throws; callers copy it into a
	 * local before using it.
	 */
	private RelayReaderThread readerThread;

	// Collects relay chunks until the curly braces of a message are balanced
	private class RelayChunkBuffer {
		private StringBuilder buffer;
		/**
		 * -1 means no opening brace has been seen yet, so text before the first brace, such as the
		 * event line, can be buffered without counting as a finished message.
		 */
		private int braceDepth;

		private RelayChunkBuffer() {
			braceDepth = -1;
			buffer = new StringBuilder();
		}

		/**
		 * Counts every brace in the chunk, including braces inside JSON strings. Example: "event:
		 * post\ndata: {\"a\":{" moves the depth from -1 to 2, and a later "}}\n" brings it to 0,
		 * which makes isComplete true; anything after the last brace stays in the buffer and goes
		 * out with the message.
		 */
		private void append(String chunk) {
			buffer.append(chunk);

			for (int i=0; i<chunk.length(); i++) {
				if (chunk.charAt(i) == '{') {
					if (braceDepth==-1) {
						braceDepth = 1;
					} else {
						braceDepth += 1;
					}
				} else if (chunk.charAt(i)=='}') {
					braceDepth -= 1;
				}
			}

		}

		/**
		 * True only once at least one brace was opened and every opened brace was closed again.
		 */
		private boolean isComplete() {
			return braceDepth == 0;
		}

		/**
		 * Resetting the depth to -1 makes the next message start from the no-brace state.
		 */
		private String take() {
			String result = buffer.toString();
			braceDepth = -1;
			buffer.setLength(0);
			return result;
		}
	}

	/**
	 * Reads the relay response on its own thread until close() is called or reads keep failing;
	 * the heartbeat checker belongs to this reader alone.
	 */
	class RelayReaderThread extends Thread {
		private final InputStream inputStream;
		private final OutputStream outputStream;
		private final RelayConnectionChecker heartbeat;
		private boolean running;
		private boolean closed;
		private byte[] buffer;

		/**
		 * The output stream must be fetched first, because with output enabled, getting the input
		 * stream sends the request and HttpURLConnection then refuses to hand out an output
		 * stream. Both calls do network work, which Android forbids on the main thread, so
		 * openConnection makes this call from the executor.
		 */
		RelayReaderThread(URLConnection urlConnection) throws IOException {
			this.outputStream = urlConnection.getOutputStream();
			this.inputStream = urlConnection.getInputStream();
			this.heartbeat = new RelayConnectionChecker();
		}

		@Override
		public void run() {
			buffer = new byte[1024];
			RelayChunkBuffer chunkBuffer = new RelayChunkBuffer();
			Reader reader = new InputStreamReader(this.inputStream);
			char[] chars = new char[1024];

			int exceptionCount = 0;
			// Stops after six failed reads in a row or once close() sets closed; any successful
			// read resets the count.
			while (exceptionCount <= 5 && !closed) {
				running = true;
				try {
					// Blocks until text arrives; at end of stream it returns -1, the String
					// constructor below then throws, and that counts as a failed read.
					int read = reader.read(chars);
					// The reader decodes across reads, so a character split between two reads
					// arrives whole; only the characters read this time are used.
					String relayMessageChunk = new String(chars, 0, read);
					exceptionCount = 0;
					log("run(); isRunning->" + running + "; exceptionCount->" + exceptionCount +
						"; relayMessageChunkTemp->" + relayMessageChunk);
					// A chunk that is exactly the heartbeat line only pushes the restart check
					// back and never enters the message buffer.
					if (": heartbeat\n".equalsIgnoreCase(relayMessageChunk)) {
						heartbeat.postponeCheck();
					} else {
						chunkBuffer.append(relayMessageChunk);
						if (chunkBuffer.isComplete()) {
							// handleMessage runs on this thread, so a slow listener delays further
							// reads.
							heartbeat.postponeCheck();
							handleMessage(chunkBuffer.take());
						}
					}
				} catch (SocketTimeoutException exception) {
					// Timeouts do not count toward the failure limit and are printed only while
					// the reader is still open.
					if (!closed) {
						exception.printStackTrace();
					}
				} catch (Exception exception) {
					exceptionCount++;
					exception.printStackTrace();
					running = false;
					log("Cancelled running because of " + exception.getLocalizedMessage() +
						"; exceptionCount->" + exceptionCount);
				}
			}
			running = false;
		}

		@WorkerThread
		protected void close() {
			log("close()");
			closed = true;
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (inputStream != null) {
					outputStream.close();
				}
				heartbeat.cancelCheck();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Lazily creates the single manager shared by reader threads, heartbeat checkers and the
	 * reconnect task.
	 */
	public static RelayConnectionManager getInstance() {
		if (instance==null) {
			instance = new RelayConnectionManager();
		}
		return instance;
	}

	private RelayConnectionManager() {
	}

	private void startConnection() {
		executor.execute(this::openConnection);
	}

	/**
	 * A successful auth response supplies the URL and token for a new reader; a usage-compliance
	 * error opens that screen with a RelayReconnectTask to run after the user agrees; any other
	 * response is only logged.
	 */
	private void openConnection() {
		try {
			DsApiResponse response = DsApiRequests.getRelayAuth();
			if (DsApiUtils.isSuccessful(response)) {
				URL url = new URL(((DsApiRelayAuth) response.result).url);
				HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
				httpConnection.setRequestProperty("Authorization", "AccessToken " + ((DsApiRelayAuth) response.result).token);
				httpConnection.setDoOutput(true);

				readerThread = new RelayReaderThread(httpConnection);
				readerThread.start();
			} else if (ErrorMessages.isUsageComplianceRequired(response.error)) {
				// Started from the application object rather than an activity, which is why the
				// new-task flag is passed.
				ScreenNavigator.startActivityWithFlags(VoiceStormApp.getInstance(),
						ScreenNavigator.Screen.MemberUsageCompliance,
						ResultBundle.of()
								.putSerializable(MUCActivity.EXTRA_RUN_POST_AGREE, new RelayReconnectTask())
								.putString("com.garlevio.android.voicestorm.Data", response.error.data.toString()).getBundle(),
						Intent.FLAG_ACTIVITY_NEW_TASK);
			} else {
				DsApiUtils.logResponse("Relay", "openRelayConnection", response);
			}
		} catch (Exception exception) {
			// Clearing the field makes isRunning report false and closeConnection do nothing after
			// a failed open.
			readerThread = null;
			exception.printStackTrace();
		}
	}

	/**
	 * Throws IllegalStateException for a listener already registered under the same event; the
	 * same listener may be registered under several events.
	 */
	public synchronized void addListener(String eventName, RelayListener relayListener) {
		if (hasListener(eventName, relayListener)) {
			throw new IllegalStateException(relayListener + " is already added!");
		}
		List<WeakReference<RelayListener>> list = getListeners(eventName);
		list.add(new WeakReference<RelayListener>(relayListener));
		// Needed because getListeners returns a fresh list, not yet stored in the map, when the
		// event has no entry.
		listeners.put(eventName, list);
	}

	/**
	 * Matches by identity; for an event with no entry it walks a fresh empty list and changes
	 * nothing.
	 */
	public synchronized void removeListener(String eventName, RelayListener relayListener) {
		List<WeakReference<RelayListener>> list = getListeners(eventName);
		for (int i=0; i<list.size(); i++) {
			if (list.get(i).get() == relayListener) {
				list.remove(i);
			}
		}
	}

	private List<WeakReference<RelayListener>> getListeners(String eventName) {
		List<WeakReference<RelayListener>> list = listeners.get(eventName);
		return list==null ? new LinkedList<>() : list;
	}

	public synchronized boolean hasListener(String eventName, RelayListener relayListener) {
		List<WeakReference<RelayListener>> list = getListeners(eventName);

		// Walks from the end so removing a cleared reference does not shift entries still to be
		// visited; it stops at the first match, so pruning may be partial.
		for (int i=list.size()-1; i>=0; i--) {
			RelayListener item = list.get(i).get();
			if (item == relayListener) {
				return true;
			}
			if (item == null) {
				//get rid of leaked wr's while we're at it
				list.remove(i);
			}
		}

		//and remove the entire key if we dropped list to empty
		if (list.isEmpty()) {
			listeners.remove(eventName);
		}
		return false;
	}

	/**
	 * Copies the list under the lock and dispatches outside it, so onEvent can add or remove
	 * listeners without changing the list being walked.
	 */
	private void notifyListeners(final String eventName, final String eventData) {
		List<WeakReference<RelayListener>> snapshot;
		synchronized (this) {
			snapshot = new LinkedList<>(getListeners(eventName));
		}
		Utilities.forEachItem(snapshot,
				item -> dispatchEvent(eventName, eventData, item));
	}

	private static void dispatchEvent(String eventName, String eventData, WeakReference<RelayListener> item) {
		if (item != null) {
			RelayListener listener = item.get();
			if (listener != null) {
				listener.onEvent(eventName, eventData);
			}
		}
	}

	/**
	 * Both the close and the new open are queued on the executor.
	 */
	public void restart() {
		closeConnection();
		startConnection();
	}

	public void closeConnection() {
		// Read once into a local so a concurrent openConnection replacing the field cannot change
		// which reader gets closed.
		RelayReaderThread thread = readerThread;
		if (thread!=null) {
			executor.execute(thread::close);
		}
	}

	public boolean isRunning() {
		RelayReaderThread thread = readerThread;
		return thread !=null && thread.running;
	}

	/**
	 * Splits the message into lines and each line at its first colon plus any following spaces.
	 * Example: "event: post\ndata: {\"id\":5}" yields event "post" and data {"id":5}, because only
	 * the first colon of a line splits it. Lines without a colon are dropped, and a repeated key
	 * keeps its last value.
	 */
	public void handleMessage(String serverMessage) {
		if (listeners.size() == 0) {
			return;
		}

		Map<String, String> relayMessageData = new HashMap<>();
		String[] messageLines = serverMessage.split("\n+");
		Pattern pattern = Pattern.compile(": *");
		for (String messageLine : messageLines) {
			Matcher matcher = pattern.matcher(messageLine);
			if (matcher.find()) {
				relayMessageData.put(messageLine.substring(0, matcher.start()),
						messageLine.substring(matcher.end()));
			}
		}

		//the event field will tell us which bit of code is listening
		String eventName = relayMessageData.get("event");

		//The data bundle has the real content of the message
		String eventMessage = relayMessageData.get("data");

		// Messages missing either field are dropped silently.
		if (!TextUtils.isEmpty(eventName) && !TextUtils.isEmpty(eventMessage)) {
			notifyListeners(eventName, eventMessage);
		}
	}

	private static void log(String message) {
		Log.v("Relay", message);
	}

	/**
	 * Armed by postponeCheck on each heartbeat or complete message, so it fires only after 45
	 * seconds without either.
	 */
	static class RelayConnectionChecker implements Runnable {
		Handler handler = new Handler(Looper.getMainLooper());

		@Override
		public void run() {
			// When logged in it restarts the relay and posts itself again for another 45 seconds;
			// when logged out it does nothing and is not posted again.
			if (DsApiHelper.getInstance(VoiceStormApp.getInstance()).isLoggedIn()) {
				log("RelayConnectionChecker attempting to open relay connection");
				RelayConnectionManager.getInstance().restart();
				handler.postDelayed(this, 45000);
			}
		}

		public void postponeCheck() {
			log("RelayConnectionChecker: postponeCheck");
			handler.removeCallbacks(this);
			handler.postDelayed(this, 45000);
		}

		public void cancelCheck() {
			handler.removeCallbacks(this);
		}
	}

	/**
	 * Serializable and without fields, so it can travel as a bundle extra to the usage-compliance
	 * screen; it reaches the manager through getInstance.
	 */
	static class RelayReconnectTask implements Serializable, Runnable {
		@Override
		public void run() {
			RelayConnectionManager.getInstance().restart();
		}
	}

	/**
	 * onEvent is called on the reader thread, not the main thread.
	 */
	public interface RelayListener {
		void onEvent(String eventName, String eventMessage);
	}
}
