package com.ixrara.recorder.c;

import com.evernote.android.job.c_2;
import com.evernote.android.job.q;
import com.evernote.android.job.z;

public abstract class JobHelper extends c_2 {
    /**
     * Cancels any job under this tag first, so a restart leaves only the newly scheduled one.
     */
    public static void restartJob(String s){
        cancelJob(s);
        new z(s).a().b().C();
    }

    public static void cancelJob(String s){
        q.a().b(s);
    }
}
