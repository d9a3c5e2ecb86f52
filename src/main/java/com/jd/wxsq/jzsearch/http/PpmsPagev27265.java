/*
 * Declares an empty public class with no fields or methods.
 */
package com.jd.wxsq.jzsearch.http;

public class PpmsPagev27265 {

}
