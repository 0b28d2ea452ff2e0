// Stand-in for the analytics and promotion SDK: no analytics service is reached. It keeps the
// campaign listener it is given, and has no promotion unless a test's own call gives it one.
package com.toast.android.analytics;

import android.app.Activity;
import android.content.Context;

import com.toast.android.analytics.exception.CampaignException;

import java.util.List;

public class GameAnalytics {
    public interface CampaignListener {
        void onPromotionVisibilityChanged(boolean show);

        void onCampaignLoadFail(String resourceName, CampaignException exception);

        void onCampaignLoadSuccess(String resourceName);

        void onCampaignVisibilityChanged(String resourceName, boolean visible);

        void onMissionComplete(List<String> missions);
    }

    private static volatile CampaignListener campaignListener;
    private static volatile String promotionButtonImagePath;

    public static void setDebugMode(boolean debug) {
    }

    public static void setCampaignListener(CampaignListener listener) {
        campaignListener = listener;
    }

    public static CampaignListener getCampaignListener() {
        return campaignListener;
    }

    public static void initializeSdk(Context context, String appKey, String ctId, String appVersion,
            boolean autoUpdateAppVersion) {
    }

    public static void setUserId(String userId, boolean useHash) {
    }

    public static void traceActivation(Activity activity) {
    }

    /** A test's own call: a promotion with this button image, or none when null. */
    public static void setPromotion(String buttonImagePath) {
        promotionButtonImagePath = buttonImagePath;
    }

    public static boolean isPromotionAvailable() {
        return promotionButtonImagePath != null;
    }

    public static String getPromotionButtonImagePath() {
        return promotionButtonImagePath;
    }

    public static void launchPromotionPage(Activity activity) {
        campaignListener.onPromotionVisibilityChanged(true);
    }
}
