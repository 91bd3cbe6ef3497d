/*
 * Orders BuildingInfoItemVO entries ascending by dDis, so 1.5 sorts before 3.0.
 */
package com.qualatra.funrailway.vo;

import java.util.Comparator;

/**
 * 按距离升序排序
 */
final class DistanceComparator implements Comparator {

	public final int compare(Object arg0, Object arg1) {

		BuildingInfoItemVO vo1 = (BuildingInfoItemVO) arg0;
		BuildingInfoItemVO vo2 = (BuildingInfoItemVO) arg1;

		// A NaN distance fails both tests and compares equal to everything.
		if (vo1.dDis < vo2.dDis) {

			return -1;
		}

		if (vo1.dDis > vo2.dDis) {
			return 1;
		}

		return 0;

	}

}
