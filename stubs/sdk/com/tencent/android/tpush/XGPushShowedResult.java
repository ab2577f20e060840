// Stand-in for the push SDK's XGPushShowedResult: the report that a notification was shown. The app reads
// nothing from it, so it has no members.
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
