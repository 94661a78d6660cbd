// Stand-in for ConvenientBanner's holder factory (com.bigkoo.convenientbanner.CBViewHolderCreator):
// makes the holder of each banner page.
package com.bigkoo.convenientbanner;

public interface CBViewHolderCreator<Holder> {

	Holder createHolder();
}
