package com.ixrara.recorder.c;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

/**
 * Gives a FloatingViewJob for the "floating_job" tag, and no job for any other tag.
 */
public class FloatingViewJobCreator implements JobCreator {
    @Override
    public Job create(String tag) {
        if ("floating_job".equals(tag)) {
            return new FloatingViewJob();
        }
        return null;
    }
}
