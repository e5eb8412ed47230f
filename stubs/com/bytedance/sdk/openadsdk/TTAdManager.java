// Stand-in for the Pangle (TTAdSdk) SDK, not served here; written from the app's calls.
package com.bytedance.sdk.openadsdk;

public class TTAdManager {
}
