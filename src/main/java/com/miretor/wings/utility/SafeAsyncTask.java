package com.miretor.wings.utility;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * Runs {@link #call()} on an executor thread and reports the outcome on the main thread: first
 * onSuccess, or onInterrupted, onException or onThrowable, then onFinally. A result that arrives
 * after cancel is reported through onInterrupted instead of onSuccess.
 *
 * @param <ResultT> the type of the result
 */
public abstract class SafeAsyncTask<ResultT> implements Callable<ResultT> {

    private static final Executor DEFAULT_EXECUTOR = Executors.newFixedThreadPool(25);

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Executor executor;
    private FutureTask<Void> future;

    public SafeAsyncTask() {
        this(DEFAULT_EXECUTOR);
    }

    public SafeAsyncTask(Executor executor) {
        this.executor = executor;
    }

    /**
     * Calls onPreExecute on the calling thread, then starts call() on the executor. Returns the
     * task itself.
     */
    public SafeAsyncTask<ResultT> execute() {
        future = new FutureTask<>(() -> {
            try {
                final ResultT result = call();
                handler.post(() -> deliverResult(result));
            } catch (final Throwable t) {
                handler.post(() -> deliverFailure(t));
            }
            return null;
        });
        try {
            onPreExecute();
        } catch (final Throwable t) {
            handler.post(() -> deliverFailure(t));
            return this;
        }
        executor.execute(future);
        return this;
    }

    /**
     * Cancels the running call; true interrupts its thread. Returns false when the task was never
     * started or has already finished.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        return future != null && future.cancel(mayInterruptIfRunning);
    }

    private boolean isCancelled() {
        return future != null && future.isCancelled();
    }

    private void deliverResult(ResultT result) {
        try {
            if (isCancelled()) {
                onInterrupted(new InterruptedException("cancelled"));
            } else {
                onSuccess(result);
            }
        } catch (final Throwable t) {
            dispatchFailure(t);
        } finally {
            onFinally();
        }
    }

    private void deliverFailure(Throwable t) {
        try {
            dispatchFailure(t);
        } finally {
            onFinally();
        }
    }

    private void dispatchFailure(Throwable t) {
        if (t instanceof InterruptedException
                || (t instanceof InterruptedIOException && !(t instanceof SocketTimeoutException))) {
            onInterrupted((Exception) t);
        } else if (t instanceof Exception) {
            onException((Exception) t);
        } else {
            onThrowable(t);
        }
    }

    /**
     * Runs on the thread that calls execute(), before call() starts.
     */
    protected void onPreExecute() throws Exception {
    }

    /**
     * Runs on the main thread with the result of call().
     */
    protected void onSuccess(ResultT t) throws Exception {
    }

    /**
     * Runs on the main thread when call() was interrupted or the task was cancelled; passes the
     * exception on to onException.
     */
    protected void onInterrupted(Exception e) {
        onException(e);
    }

    /**
     * Runs on the main thread when call() or onSuccess threw; passes the exception on to
     * handleException.
     */
    protected void onException(Exception e) {
        handleException(e);
    }

    /**
     * Handles the exception reported through onException; by default it is logged.
     */
    protected void handleException(Exception e) {
        onThrowable(e);
    }

    /**
     * Runs on the main thread for failures that are not Exceptions, and by default for all
     * failures; logs them.
     */
    protected void onThrowable(Throwable t) {
        Log.e("Wing", "Throwable caught during background processing", t);
    }

    /**
     * Runs on the main thread last, after success and after failure.
     */
    protected void onFinally() {
    }
}
