package com.ixrara.recorder.c;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

/**
 * Gives a CleanerJob for the "floating_job" tag, and no job for any other tag.
 */
public class CleanerJobCreator implements JobCreator {
    @Override
    public Job create(String tag) {
        if ("floating_job".equals(tag)) {
            return new CleanerJob();
        }
        return null;
    }
}
