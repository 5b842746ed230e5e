package com.ixrara.recorder.c;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evernote.android.job.e;
import com.evernote.android.job.f;
import com.ixrara.recorder.service.FloatingViewService;

/**
 * Job that restarts the floating view service each time it runs, and always reports success.
 */
public class CleanerJob extends JobHelper {
    @Override
    protected f a(e params) {
        Log.v("START_JOB_CLEANER", "onRunJob");
        Context context = i();
        context.startService(new Intent(context, FloatingViewService.class));
        return f.SUCCESS;
    }
}
