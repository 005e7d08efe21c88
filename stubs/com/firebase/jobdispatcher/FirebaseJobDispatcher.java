// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher): not served here.
package com.firebase.jobdispatcher;

public final class FirebaseJobDispatcher {
    private final Driver driver;

    public FirebaseJobDispatcher(Driver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /**
     * Throws IllegalStateException, where the library throws ScheduleFailedException.
     */
    public void mustSchedule(Job job) {
        int result = driver.schedule(job);
        if (result != 0) {
            throw new IllegalStateException("Scheduling the job failed with " + result);
        }
    }
}
