/*
 * Builds the built-in order of ad requests for a position, which AdKeyRepository uses when no
 * server strategy is stored. Each StrategyItem holds the position, a network and a variant code,
 * and the list order is the request order. Positions without a case return an empty list.
 */
package com.prilatra.whita.cleand.coads.ads;

import co.ralrelio.StrategyItem;

import java.util.ArrayList;

/**
 * 广告投放顺序
 */
public class AdRequestFactory {

    public static ArrayList<StrategyItem> buildAdSequence(int position) {
        ArrayList<StrategyItem> adKeys = new ArrayList<>();
        // For example, position 28 gives Facebook variant 3, AdMob variant 2 and Appnext variant 3
        // in that order, while position 5 gives an empty list.
        switch (position) {
            case 1:
            case 48:
                addDefaultSequence(adKeys, position);
                break;
            case 3:
            case 4:
            case 6:
            case 8:
            case 9:
            case 14:
                addFallbackSequence(adKeys, position);
                break;
            case 7:
                adKeys.add(new StrategyItem(position, 0, 3));
                break;
            case 10:
            case 11:
            case 12:
            case 13:
            case 23:
                addAlternateSequence(adKeys, position);
                break;

            case 20:
            case 21:
            case 22:
            case 24:
            case 46:
                // Each item is built with the position, an ad network and a variant code from 1 to 4.
                appendRequest(adKeys, new StrategyItem(position, AdSource.ADMOB, 1));
                appendRequest(adKeys, new StrategyItem(position, AdSource.APPNEXT, 3));
                break;
            case 25:
            case 26:
            case 27:
            case 47:
                adKeys.add(new StrategyItem(position, AdSource.ADMOB, 4));
                break;
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
                adKeys.add(new StrategyItem(position, AdSource.FACEBOOK, 3));
                adKeys.add(new StrategyItem(position, AdSource.ADMOB, 2));
                adKeys.add(new StrategyItem(position, AdSource.APPNEXT, 3));
                break;
        }

        return adKeys;
    }

    /**
     * Order is AdMob banner variant 1, then Appnext variant 3, then Facebook variant 3;
     * addFallbackSequence builds the same order.
     */
    private static void addDefaultSequence(ArrayList<StrategyItem> adKeys, int position) {
        appendRequest(adKeys, new StrategyItem(position, AdSource.ADMOB, 1));
        appendRequest(adKeys, new StrategyItem(position, AdSource.APPNEXT, 3));
        appendRequest(adKeys, new StrategyItem(position, AdSource.FACEBOOK, 3));
    }

    /**
     * A null list drops the item silently instead of throwing.
     */
    private static void appendRequest(ArrayList<StrategyItem> strategyItems, StrategyItem item) {
        if (strategyItems != null) {
            strategyItems.add(item);
        }
    }

    private static void addFallbackSequence(ArrayList<StrategyItem> adKeys, int position) {
        appendRequest(adKeys, new StrategyItem(position, AdSource.ADMOB, 1));
        appendRequest(adKeys, new StrategyItem(position, AdSource.APPNEXT, 3));
        appendRequest(adKeys, new StrategyItem(position, AdSource.FACEBOOK, 3));
    }

    /**
     * All three networks are asked for variant 4, Facebook first, then AdMob, then Appnext.
     */
    private static void addAlternateSequence(ArrayList<StrategyItem> adKeys, int position) {
        appendRequest(adKeys, new StrategyItem(position, AdSource.FACEBOOK, 4));
        appendRequest(adKeys, new StrategyItem(position, AdSource.ADMOB, 4));
        appendRequest(adKeys, new StrategyItem(position, AdSource.APPNEXT, 4));
    }
}
