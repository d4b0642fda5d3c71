/*
 * Logs every interval's packet counts, speeds and times, then hands only the total and dropped
 * packet counts to the owning LiveStreamActivity's onPacketStats.
 */
package com.garlevio.android.voicestorm.livestream;

import android.util.Log;

import java.util.Date;

/**
 * Banner processor: passes each interval's packet counts to onPacketStats, which updates the
 * low-connection banner.
 */
class ConnectionLevelStatsProcessor
    extends LiveStreamActivity.StatsProcessor
{

	ConnectionLevelStatsProcessor( LiveStreamActivity activity, long statsInterval )
	{
		// The inner superclass needs the enclosing activity as its outer instance.
		activity.super( statsInterval );
		owner = activity;
	}

	/**
	 * A subclass declared outside LiveStreamActivity has no LiveStreamActivity.this of its own, so
	 * the activity given to the constructor is kept here to reach onPacketStats.
	 */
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
		// The tag joins the activity's simple name with this processor's name, so these lines can
		// be told apart from those of the tracking processor.
		Log.d( LiveStreamActivity.class.getSimpleName() + "#" + "connectionLevelStatsProcessor", "processStats: intervalIndex: " + intervalIndex + ", intervalTotalPackets: " + intervalTotalPackets + ", intervalDroppedPackets: " + intervalDroppedPackets + ", uploadSpeed: " + uploadSpeed + ", downloadSpeed: " + downloadSpeed + ", intervalStartTime: " + intervalStartTime + ", intervalEndTime: " + intervalEndTime );
		owner.onPacketStats( intervalTotalPackets, intervalDroppedPackets );
	}
}
