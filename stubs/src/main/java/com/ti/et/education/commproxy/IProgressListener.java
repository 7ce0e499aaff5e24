/* Stand-in for TI's handheld connectivity library (not available): progress, error (a resource key) and cancel of one operation. */
package com.ti.et.education.commproxy;

public interface IProgressListener {
    void setError(String error);

    String getError();

    boolean errorOccured();

    void setOpInProgress(boolean inProgress);

    void setProgressPercentage(int percentage);

    boolean hasBeenCancelled();

    void cancel();
}
