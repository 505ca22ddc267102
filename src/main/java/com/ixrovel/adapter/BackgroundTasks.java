package com.ixrovel.adapter;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Work done off the main thread, with its result handed back on the main thread.
 */
public class BackgroundTasks {
    // Tasks may sleep while rows animate in, so several run at once.
    private static final ExecutorService POOL = Executors.newFixedThreadPool(4);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public abstract static class Task {

        /** Names the kind of task. */
        @NonNull
        public abstract String getTag();

        @Nullable
        protected abstract Object doInBackground() throws InterruptedException;

        /** Runs on the main thread with the result of doInBackground. */
        protected void onPostExecute(@Nullable Object result) {
        }

        public void execute() {
            POOL.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Object result = doInBackground();
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                onPostExecute(result);
                            }
                        });
                    } catch (InterruptedException e) {
                        // Interrupted: no result is handed back.
                    }
                }
            });
        }
    }
}
