/*
 * A scheduled job that starts FloatingViewService from the job's context and always reports
 * success, without waiting for the service to do anything.
 */
package com.ixrara.recorder.c;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evernote.android.job.Job;
import com.ixrara.recorder.service.FloatingViewService;

public class FloatingViewJob extends JobHelper {
    @Override
    protected Job.Result onRunJob(Job.Params params) {
        Log.v("START_JOB_CLEANER", "onRunJob");
        Context context = getContext();
        context.startService(new Intent(context, FloatingViewService.class));
        return Job.Result.SUCCESS;
    }
}
