/*
 * Wraps java.lang.Math so that angles go in and come out in degrees: sin, cos and tan convert
 * their input to radians, and atan2 converts its result back to degrees.
 */
package com.tordarex.util;

/**
 * Trigonometry in degrees.
 */
public class MathUtil {

	public static double sinDeg(double degrees) {
		return Math.sin(Math.toRadians(degrees));
	}

	public static double cosDeg(double degrees) {
		return Math.cos(Math.toRadians(degrees));
	}

	public static double tanDeg(double degrees) {
		return Math.tan(Math.toRadians(degrees));
	}

	public static double atan2Deg(double y, double x) {
		return Math.toDegrees(Math.atan2(y, x));
	}
}
