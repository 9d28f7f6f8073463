package com.lannevel.union.sdk.utils;

import com.lannevel.union.sdk.UnionAd;

import java.util.Comparator;

/**
 * Orders cached ads highest cpm first. An ad without info or with a cpm that is no number counts
 * as 0; equal prices keep their order (the sort is stable).
 */
public class ComparatorSort implements Comparator<UnionAd> {

    @Override
    public int compare(UnionAd a, UnionAd b) {
        // Arguments are swapped for descending order, so cpm 48 sorts before 35.
        return Double.compare(cpmOf(b), cpmOf(a));
    }

    private static double cpmOf(UnionAd ad) {
        try {
            // Null info, a null cpm or text such as "abc" all land in the catch and rank as 0.
            return Double.parseDouble(ad.getAdInfo().cpm);
        } catch (Exception e) {
            return 0;
        }
    }
}
