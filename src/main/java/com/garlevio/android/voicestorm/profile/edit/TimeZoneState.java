/*
 * Holds the loaded zone list and the chosen zone, each wrapped in an ExpiringCaches.ExpiringValue.
 * setLoading flags both for update at once.
 */
package com.garlevio.android.voicestorm.profile.edit;

import com.garlevio.android.voicestorm.messaging.ExpiringCaches;
import com.garlevio.dsapi.v1.type.DsApiTimeZone;
import com.garlevio.dsapi.v1.type.DsApiTimeZones;

public class TimeZoneState {
	private ExpiringCaches.ExpiringValue<DsApiTimeZones> zones = new ExpiringCaches.ExpiringValue<>();
	private ExpiringCaches.ExpiringValue<DsApiTimeZone> selectedZone = new ExpiringCaches.ExpiringValue<>();

	public void setZones(DsApiTimeZones zones) {
		this.zones.setValue(zones);
	}

	public DsApiTimeZones getZones() {
		return zones.getValue();
	}

	public void setSelectedZone(DsApiTimeZone selectedZone) {
		this.selectedZone.setValue(selectedZone);
	}

	public DsApiTimeZone getSelectedZone() {
		return selectedZone.getValue();
	}

	public void setLoading(boolean isLoading) {
		zones.setRequireUpdate(isLoading);
		selectedZone.setRequireUpdate(isLoading);
	}

	public boolean isBusy() {
		// True if either value has expired, so the state is idle only when both are current.
		return zones.isExpired() || selectedZone.isExpired();
	}
}
