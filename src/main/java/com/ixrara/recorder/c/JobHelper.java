/*
 * Base job type with static helpers: one cancels every request for a tag, the other cancels them
 * and then schedules a single request to run at once.
 */
package com.ixrara.recorder.c;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

public abstract class JobHelper extends Job {
    public static void restartJob(String tag){
        cancelJob(tag);
        new JobRequest.Builder(tag).startNow().build().schedule();
    }

    public static void cancelJob(String tag){
        JobManager.instance().cancelAllForTag(tag);
    }
}
