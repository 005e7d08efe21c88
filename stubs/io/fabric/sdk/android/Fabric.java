// Stand-in for Fabric (io.fabric.sdk.android): Fabric and Crashlytics are not served here, and the
// crash reports would go to a remote service. Fabric.with keeps the kits; reports are only logged.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fabric {
    private static volatile Fabric singleton;

    private final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = kits;
    }

    public static Fabric with(Fabric fabric) {
        if (singleton == null) {
            singleton = fabric;
        }
        return singleton;
    }

    public static boolean isInitialized() {
        return singleton != null;
    }

    /** The kit of the given type that Fabric.with started, or null. */
    public static <T extends Kit> T getKit(Class<T> type) {
        Fabric fabric = singleton;
        if (fabric != null) {
            for (Kit kit : fabric.kits) {
                if (type.isInstance(kit)) return type.cast(kit);
            }
        }
        return null;
    }

    public static class Builder {
        private final List<Kit> kits = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder kits(Kit... kits) {
            this.kits.addAll(Arrays.asList(kits));
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            return this;
        }

        public Fabric build() {
            return new Fabric(kits);
        }
    }
}
