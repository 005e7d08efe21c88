// Stand-in for Fabric's Kit (io.fabric.sdk.android): Fabric and Crashlytics are not served here.
// A kit is a part that Fabric.with starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
