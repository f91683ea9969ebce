/*
 * Computes the qibla bearing for a latitude and longitude in degrees, using the initial
 * great-circle bearing toward the Kaaba's fixed coordinates and MathUtil's degree-based
 * trigonometry.
 */
package com.tordarex;

import com.tordarex.util.MathUtil;

public class QiblaUtils {
	
	private static final double KA_BA_LATITUDE = 21.42250833;
	
	private static final double KA_BA_LONGITUDE = 39.82616111;
	
	
	/**
	 * Calculate the qibla angle (0..360 degrees) of a particular location
	 */
	
	public static double qibla(double location_lat, double location_long) {
		double angle_a = KA_BA_LONGITUDE - location_long;
		double angle_B = MathUtil.atan2Deg(MathUtil.sinDeg(angle_a),
				MathUtil.cosDeg(location_lat) * MathUtil.tanDeg(KA_BA_LATITUDE)
						- MathUtil.sinDeg(location_lat) * MathUtil.cosDeg(angle_a));
		
		// A negative bearing is shifted into range, for example -30 becomes 330.
		if(angle_B >= 0) {
			return angle_B;
		}
		else {
			return angle_B + 360;
		}
	}
}
