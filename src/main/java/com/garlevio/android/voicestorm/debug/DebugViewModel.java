/*
 * Holds the debug screen's state: registered endpoints, the selected one, an environment string
 * that follows the selected login URL, and a preview flag. Changes go to data-binding callbacks as
 * numeric property ids. applyConfig installs an EndpointConfig provider that reads these fields.
 * Logcat text and a count reported while reading are produced on a single background thread and
 * delivered through LiveData.
 */
package com.garlevio.android.voicestorm.debug;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.databinding.Observable;
import android.databinding.PropertyChangeRegistry;

import com.garlevio.android.voicestorm.util.LogcatUtils;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.dsapi.v1.config.DefaultEndpointConfig;
import com.garlevio.dsapi.v1.config.EndpointConfig;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DebugViewModel extends ViewModel implements Observable {
	private String environment;
	private boolean enabled;

	private DebugEndpoint endpoint;

	/**
	 * HashMap keyed by domain, so getEndpoints iterates in hash order, not registration order.
	 */
	private Map<String, DebugEndpoint> endpoints = new HashMap<>();

	private MutableLiveData<Integer> count;
	private MutableLiveData<CharSequence> text;

	private PropertyChangeRegistry changeRegistry = new PropertyChangeRegistry();

	private ExecutorService executor;

	public DebugViewModel() {
		registerEndpoint(new DebugEndpoint.QaEndpoint());
		registerEndpoint(new DebugEndpoint.TestbedEndpoint());
		registerEndpoint(new DebugEndpoint.IntegrationEndpoint());
		registerEndpoint(new DebugEndpoint.BizEndpoint());
		registerEndpoint(new DebugEndpoint.ProductionEndpoint());
		DebugEndpoint current = null;
		// The last endpoint whose login URL matches wins. If none matches, current stays null and
		// selectEndpoint(null) does nothing, because the field is still null.
		for (DebugEndpoint candidate : endpoints.values()) {
			if (Utilities.objectsEqual(candidate.loginUrl, EndpointConfig.getLoginUrl())) {
				current = candidate;
			}
		}
		selectEndpoint(current);

		// One thread runs logcat reads in submission order.
		executor = Executors.newSingleThreadExecutor();
	}

	@Override
	protected void onCleared() {
		executor.shutdownNow();
	}

	private void registerEndpoint(DebugEndpoint endpoint) {
		endpoints.put(endpoint.domain, endpoint);
	}

	public String getEnvironment() {
		return environment;
	}

	public void setEnvironment(final String environment) {
		if (!Utilities.objectsEqual(this.environment, environment)) {
			this.environment = environment;
			// Ids 14, 5 and 70 are the binding property ids; DebugFragment reacts only to 70.
			notifyChanged(14);
		}
	}

	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			notifyChanged(5);
		}
	}

	public Collection<DebugEndpoint> getEndpoints() {
		return endpoints.values();
	}

	public DebugEndpoint getEndpoint() {
		return this.endpoint;
	}

	public void setEndpoint(final DebugEndpoint endpoint) {
		if (this.endpoint != endpoint) {
			this.endpoint = endpoint;
			notifyChanged(70);
		}
	}

	public void selectEndpoint(final DebugEndpoint endpoint) {
		if (this.endpoint != endpoint) {
			setEndpoint(endpoint);
			// The environment becomes the selected login URL, and applyConfig later returns it
			// from getLoginUrl.
			setEnvironment(endpoint.loginUrl);
		}
	}

	public void toggleEnabled() {
		setEnabled(!enabled);
	}

	public LiveData<Integer> getCount() {
		if (count == null) {
			count = new MutableLiveData<>();
		}
		return count;
	}

	public LiveData<CharSequence> getText() {
		if (text == null) {
			text = new MutableLiveData<>();
		}
		// A new logcat read is queued on every call, even when the LiveData already exists.
		executor.execute(this::loadText);
		return text;
	}

	private void postCount(int count) {
		this.count.postValue(count);
	}


	private void loadText() {
		LogcatUtils.OnLogLineListener onLogLineListener = null;
		// Counts are only posted if getCount has created the LiveData first; postValue is used
		// because this runs on the executor thread.
		if (count != null) {
			onLogLineListener = this::postCount;
		}
		CharSequence text = LogcatUtils.readLogcat(onLogLineListener);
		this.text.postValue(text);
	}

	public boolean applyConfig() {
		final boolean needsReset = true;
		// The provider reads the view model's fields each time it is called, so it sees the values
		// they hold then.
		EndpointConfig.setProvider(new DefaultEndpointConfig() {
			@Override
			public String getLoginUrl() {
				return DebugViewModel.this.environment;
			}

			@Override
			public String getDomain() {
				DebugEndpoint selected = DebugViewModel.this.endpoint;
				// With no selected endpoint the domain falls back to the default provider's value.
				return selected == null ? super.getDomain() : selected.domain;
			}

			@Override
			public boolean isPreviewMode() {
				return DebugViewModel.this.enabled;
			}
		});
		return needsReset;
	}

	@Override
	public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
		changeRegistry.add(callback);
	}

	@Override
	public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
		changeRegistry.remove(callback);
	}

	void notifyChanged(int propertyId) {
		changeRegistry.notifyCallbacks(this, propertyId, null);
	}
}
