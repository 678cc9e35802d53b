/*
 * Looks up the ad unit ID for a strategy that arrived without one, first by network and then by ad
 * position. Each network has its own switch from position to ID string, and several positions
 * often share one ID; for example, AdMob positions 1, 28, 30 and 32 all get "ADMOB_AD_UNIT_ID_1".
 * A position missing from a network's switch, and any network with no case here, gives null.
 */
package com.prilatra.whita.cleand.coads.ads;

import co.ralrelio.StrategyItem;

public class AdUnitIds {
    public static String resolveAdId(StrategyItem item) {
        String adId = null;

        // FACEBOOK_12 has no case here and so resolves to null.
        switch (item.adType) {
            case AdSource.FACEBOOK:
                adId = resolveFacebookId(item);
                break;
            case AdSource.ADMOB_3:
                adId = resolveAdmob3Id(item);
                break;
            case AdSource.FACEBOOK_8:
                adId = resolveFacebook8Id(item);
                break;
            case AdSource.ADX:
                adId = resolveAdxId(item);
                break;
            case AdSource.ADMOB:
                adId = resolveAdmobUnitId(item);
                break;
            case AdSource.ADMOB_13:
                adId = resolveAdmob13Id(item);
                break;
            case AdSource.APPNEXT:
                adId = resolveAppnextId(item);
                break;
            case AdSource.MOPUB:
                adId = resolveMopubId(item);
                break;
            default:
                break;
        }

        return adId;
    }

    private static String resolveMopubId(StrategyItem item) {
        // Positions fall into five groups that return a string; any other position, such as 2 or
        // 33, returns null.
        switch (item.position) {
            case 1:
            case 3:
            case 4:
            case 6:
            case 8:
            case 12:
            case 13:
            case 28:
            case 29:
            case 30:
            case 31:
            case 48:
                return "";
            case 7:
            case 20:
            case 21:
            case 22:
            case 24:
            case 46:
                return "";
            case 9:
            case 14:
            case 23:
            case 25:
            case 26:
            case 27:
            case 47:
                return "";
            case 10:
            case 11:
                return "";
            case 32:
                return "";
            default:
                return null;
        }
    }

    private static String resolveAdmobUnitId(StrategyItem item) {
        String placementId = null;

        // Unlisted positions fall to the default and return null. For example, position 24
        // resolves to "ADMOB_AD_UNIT_ID_2" and position 48 to "ADMOB_AD_UNIT_ID_4".
        switch (item.position) {
            case 1:
            case 28:
            case 30:
            case 32:
                placementId = "ADMOB_AD_UNIT_ID_1";
                break;
            case 3:
            case 24:
            case 31:
                placementId = "ADMOB_AD_UNIT_ID_2";
                break;
            case 4:
            case 29:
            case 46:
                placementId = "ADMOB_AD_UNIT_ID_3";
                break;
            case 6:
            case 48:
                placementId = "ADMOB_AD_UNIT_ID_4";
                break;
            case 7:
            case 20:
            case 21:
                placementId = "ADMOB_AD_UNIT_ID_5";
                break;
            case 8:
            case 22:
                placementId = "ADMOB_AD_UNIT_ID_6";
                break;
            case 9:
            case 14:
                placementId = "ADMOB_AD_UNIT_ID_7";
                break;
            case 10:
            case 12:
            case 23:
            case 25:
            case 26:
            case 27:
            case 47:
                placementId = "ADMOB_AD_UNIT_ID_8";
                break;
            case 11:
            case 13:
                placementId = "ADMOB_AD_UNIT_ID_9";
                break;
            default:
                break;
        }
        return placementId;
    }

    private static String resolveAdmob13Id(StrategyItem item) {
        // Returns null for every position, so an ADMOB_13 spec keeps a null ID unless the server
        // strategy carried one.
        return null;
    }

    private static String resolveAppnextId(StrategyItem item) {
        // Position 7 and the group 10-13, 23, 25-27 and 47 have their own branches apart from the
        // main group; other positions return null.
        switch (item.position) {
            case 1:
            case 3:
            case 4:
            case 6:
            case 8:
            case 9:
            case 14:
            case 20:
            case 21:
            case 22:
            case 24:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 46:
            case 48:
                return "";
            case 7:
                return "";
            case 10:
            case 11:
            case 12:
            case 13:
            case 23:
            case 25:
            case 26:
            case 27:
            case 47:
                return "";
            default:
                return null;
        }
    }

    private static String resolveAdmob3Id(StrategyItem item) {
        // Covers positions 1 to 14 and 20 to 32 in several groups, plus 48; 46, 47 and anything
        // else return null.
        switch (item.position) {
            case 1:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
                return "";
            case 3:
            case 20:
            case 21:
            case 22:
            case 24:
                return "";
            case 4:
                return "";
            case 6:
            case 48:
                return "";
            case 7:
                return "";
            case 8:
                return "";
            case 9:
            case 14:
                return "";
            case 10:
            case 11:
            case 12:
            case 13:
            case 23:
            case 25:
            case 26:
            case 27:
                return "";
            default:
                return null;
        }
    }

    private static String resolveAdxId(StrategyItem item) {
        // Only positions 1, 3, 4, 6 to 14 and 48 are listed; positions from 20 up, other than 48,
        // return null.
        switch (item.position) {
            case 1:
                return "";
            case 3:
                return "";
            case 4:
                return "";
            case 6:
            case 48:
                return "";
            case 7:
                return "";
            case 8:
                return "";
            case 9:
            case 14:
                return "";
            case 10:
            case 12:
                return "";
            case 11:
            case 13:
                return "";
            default:
                return null;
        }
    }

    private static String resolveFacebookId(StrategyItem strategyItem) {
        // There is no default branch, but the trailing return gives null for unlisted positions
        // such as 46 and 47. Positions 8, 9 and 14 share "FB_PLACEMENT_ID_5", and 12 and 13 share
        // "FB_PLACEMENT_ID_8".
        switch (strategyItem.position) {
            case 1:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
                return "FB_PLACEMENT_ID_1";
            case 3:
            case 20:
            case 21:
            case 22:
            case 24:
                return "FB_PLACEMENT_ID_2";
            case 4:
                return "FB_PLACEMENT_ID_3";
            case 6:
            case 48:
                return "FB_PLACEMENT_ID_4";
            case 7:
                return "";
            case 8:
                return "FB_PLACEMENT_ID_5";
            case 9:
            case 14:
                return "FB_PLACEMENT_ID_5";
            case 10:
            case 23:
            case 25:
            case 26:
            case 27:
                return "FB_PLACEMENT_ID_6";
            case 11:
                return "FB_PLACEMENT_ID_7";
            case 12:
                return "FB_PLACEMENT_ID_8";
            case 13:
                return "FB_PLACEMENT_ID_8";
        }

        return null;
    }

    private static String resolveFacebook8Id(StrategyItem item) {
        // Only positions 1, 3, 4, 6 to 14 and 48 are listed; any other position returns null.
        switch (item.position) {
            case 1:
                return "";
            case 3:
                return "";
            case 4:
                return "";
            case 6:
            case 48:
                return "";
            case 7:
                return "";
            case 8:
                return "";
            case 9:
            case 14:
                return "";
            case 10:
                return "";
            case 11:
            case 13:
                return "";
            case 12:
                return "";
            default:
                return null;
        }
    }
}
