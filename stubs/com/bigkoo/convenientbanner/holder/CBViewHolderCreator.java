// Stand-in for ConvenientBanner (com.bigkoo:convenientbanner), which is not available here.
// A small replacement with only the members this app uses.
package com.bigkoo.convenientbanner.holder;

/**
 * Makes a new {@link Holder} for each banner page.
 */
public interface CBViewHolderCreator<H> {
    H createHolder();
}
