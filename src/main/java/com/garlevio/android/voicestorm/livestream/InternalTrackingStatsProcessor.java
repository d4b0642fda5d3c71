/*
 * Hands each reported interval of stream packet and bitrate figures to the owning
 * LiveStreamActivity, which logs it and forwards it as a stats report.
 */
package com.garlevio.android.voicestorm.livestream;

import android.util.Log;

import java.util.Date;

class InternalTrackingStatsProcessor
    extends LiveStreamActivity.StatsProcessor
{

	InternalTrackingStatsProcessor( LiveStreamActivity activity, long statsInterval )
	{
		// StatsProcessor is an inner class of LiveStreamActivity, so a top-level subclass must
		// name the enclosing instance with this qualified super call. That instance is what gives
		// the processor its handler and stream.
		activity.super( statsInterval );
		owner = activity;
	}

	final LiveStreamActivity owner;

	@Override
	void onIntervalStats( int intervalIndex,
	                      long intervalTotalPackets,
	                      long intervalDroppedPackets,
	                      long uploadSpeed,
	                      long downloadSpeed,
	                      Date intervalStartTime,
	                      Date intervalEndTime )
	{
		Log.d( LiveStreamActivity.class.getSimpleName() + "#" + "internalTrackingStatsProcessor", "processStats: intervalIndex: " + intervalIndex + ", intervalTotalPackets: " + intervalTotalPackets + ", intervalDroppedPackets: " + intervalDroppedPackets + ", uploadSpeed: " + uploadSpeed + ", downloadSpeed: " + downloadSpeed + ", intervalStartTime: " + intervalStartTime + ", intervalEndTime: " + intervalEndTime );
		// sendStatsReport reads the owner's liveStream.id, so this assumes stream details were
		// loaded before stats processing started.
		owner.sendStatsReport( intervalTotalPackets, intervalDroppedPackets, uploadSpeed, downloadSpeed, intervalStartTime, intervalEndTime );
	}
}
