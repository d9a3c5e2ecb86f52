/*
 * Holds one shared, fixed-size list of six numeric code strings.
 */
package com.jd.wxsq.jzsearch.utils;

import java.util.Arrays;
import java.util.List;

public class SearchConstants {

	public static List<String> whiteCate1 = Arrays.asList("1315","1316","1672","11729","5025","6144");

}
