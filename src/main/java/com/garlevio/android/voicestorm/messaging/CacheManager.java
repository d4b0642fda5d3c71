package com.garlevio.android.voicestorm.messaging;

import android.content.Context;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;

/**
 * Owns the background job queue that runs the API requests and other jobs. VoiceStormApp takes it
 * once, in onCreate; one queue is kept per application context.
 */
public class CacheManager {
    private static CacheManager instance;

    private final Context context;
    private final JobManager jobManager;

    private CacheManager(Context context) {
        this.context = context;
        this.jobManager = new JobManager(new Configuration.Builder(context).build());
    }

    public static synchronized CacheManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new CacheManager(appContext);
        }
        return instance;
    }

    public JobManager getJobManager() {
        return jobManager;
    }
}
