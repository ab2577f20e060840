// Stand-in for the ad SDK's FilterWord: one "not interested" reason of an express ad. The stand-in ads
// offer none (their getFilterWords() list is empty), so the class has no members.
package com.bytedance.sdk.openadsdk;

public class FilterWord {
}
