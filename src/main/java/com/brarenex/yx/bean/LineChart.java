/*
 * Holds one line-chart point, a day range with a total, and reformats its start day as a short
 * axis label.
 */
package com.brarenex.yx.bean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LineChart {
	public String dayStart;
	public String dayEnd;
	public Float totalCount;

	public String getDayStart() {
		// Parses yyyy-MM-dd and reformats as MM-dd; any failure, a null dayStart included, returns
		// an empty string.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = format.parse(dayStart);
		} catch (Exception e) {
			return "";
		}
		return new SimpleDateFormat("MM-dd").format(date);
	}
}
