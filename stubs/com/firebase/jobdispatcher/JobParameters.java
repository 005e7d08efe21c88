// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher): not served here.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public interface JobParameters {
    String getTag();

    Bundle getExtras();
}
