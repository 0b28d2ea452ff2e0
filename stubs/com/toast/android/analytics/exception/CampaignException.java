// Stand-in for the analytics SDK's campaign exception (the analytics service is not rebuilt).
package com.toast.android.analytics.exception;

public class CampaignException extends Exception {
}
