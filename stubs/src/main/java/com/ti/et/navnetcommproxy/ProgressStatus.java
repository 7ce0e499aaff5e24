/* Stand-in for TI's handheld connectivity library (not available): the state of one operation, polled by the caller. */
package com.ti.et.navnetcommproxy;

import com.ti.et.education.commproxy.IProgressListener;

public class ProgressStatus implements IProgressListener {
    private volatile boolean mInProgress = true;
    private volatile boolean mCancelled;
    private volatile int mPercentage;
    private volatile String mError;
    private volatile String mErrorDetail;

    /** Ends the operation with an error (a resource key). */
    @Override
    public void setError(String error) {
        mError = error;
        mInProgress = false;
    }

    /** As setError, with a detail for the message (e.g. the memory needed). */
    public void setError(String error, String detail) {
        mErrorDetail = detail;
        setError(error);
    }

    @Override
    public String getError() {
        return mError;
    }

    public String getErrorDetail() {
        return mErrorDetail;
    }

    @Override
    public boolean errorOccured() {
        return mError != null;
    }

    @Override
    public void setOpInProgress(boolean inProgress) {
        mInProgress = inProgress;
    }

    public boolean inProgress() {
        return mInProgress;
    }

    @Override
    public void setProgressPercentage(int percentage) {
        mPercentage = percentage;
    }

    public int progressPercentage() {
        return mPercentage;
    }

    @Override
    public void cancel() {
        mCancelled = true;
    }

    @Override
    public boolean hasBeenCancelled() {
        return mCancelled;
    }
}
