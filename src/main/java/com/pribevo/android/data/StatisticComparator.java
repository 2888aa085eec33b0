/*
 * Orders ShipStatistic objects by ascending id using subtraction: ids 3 and 7 give -4, so 3 sorts
 * first.
 */
package com.pribevo.android.data;

import java.util.Comparator;

final class StatisticComparator implements Comparator {

	@Override
	public final int compare(Object arg0, Object arg1) {
		int i;
		ShipStatistic a;
		ShipStatistic b;
		
		a = (ShipStatistic) arg0;
		b = (ShipStatistic) arg1;
		i = a.id - b.id;
		
		return i;
	}

}
