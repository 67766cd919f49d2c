package com.ixnonor.crafts.work_manager;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.ixnonor.crafts.AnalyticsApplication;

/** The app with a WorkManager that runs work inline on an in-memory database, set before the start code runs. */
public class NotifyTestApp extends AnalyticsApplication {
    boolean started;

    @Override
    public void onCreate() {
        if (started) {
            super.onCreate();
            return;
        }
        started = true;
        Configuration configuration = new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(this, configuration, new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
        super.onCreate();
    }
}
