// Stand-in for Firebase JobDispatcher's Driver (com.firebase.jobdispatcher): not served here.
package com.firebase.jobdispatcher;

public interface Driver {
    /** Returns 0 when the job was scheduled. */
    int schedule(Job job);
}
