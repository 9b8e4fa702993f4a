/*
 * Parallel arrays from Catalog.getTierPrices: index i pairs a tier quantity with its unit price.
 */
package com.htc.printstudio.datamodel.template;

public class TierPrices {
	public final int[] tierQuantities;
	public final float[] tierUnitPrices;
	
	public TierPrices (int[] qties, float[] prices) {
		tierQuantities = qties;
		tierUnitPrices = prices;
	}
}
