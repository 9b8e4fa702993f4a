/*
 * JobService for the upload-image job that CloudService schedules. When the job runs, it starts
 * CloudService with the upload action. No IS_RETRY extra is sent, so CloudService rescans all
 * active orders.
 */
package com.htc.printstudio.cloud;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.util.Log;

import com.htc.printstudio.util.AppConfig;

public class ScheduleJobService extends JobService {
    /**
     * Job id that CloudService uses both to schedule and to cancel this job.
     */
    public final static int UPLOAD_IMAGE_JOB = 1005;

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d("PrintStudio", "onStartJob to upload image");
        Intent uploadImageIntent = new Intent("com.htc.intent.action.PRINTSTUDIO_UPLOAD_IMAGE");
        uploadImageIntent.setPackage("com.htc.printstudio");
        uploadImageIntent.setClassName("com.htc.printstudio", CloudService.class.getName());
        startService(uploadImageIntent);
        return true; // job will wait for onFinished call work done
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        if (AppConfig.debugLog) {
            Log.d("PrintStudio", "onStopJob to upload image");
        }
        return true; // if system cancel job, reschedule job
    }
}
