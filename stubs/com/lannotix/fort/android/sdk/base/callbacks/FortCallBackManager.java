// Stand-in for the lannotix payment SDK's FortCallBackManager: the SDK is not served here, and it
// is a billing service, so its stand-in answers unpaid. The stand-in SDK opens no payment screen,
// so no activity result ever belongs to it.
package com.lannotix.fort.android.sdk.base.callbacks;

import android.content.Intent;

public interface FortCallBackManager {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static FortCallBackManager create() {
            return (requestCode, resultCode, data) -> {
                // nothing pending: registerCallback has already answered
            };
        }
    }
}
