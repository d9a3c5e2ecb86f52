/*
 * Object tree that GsonUtils turns into release-content JSON: a version number plus a Desc holding
 * pictures with labels, user items, keywords and keyword items. getJson wraps the given picture
 * and user-item lists in a new instance. The other Desc fields keep their defaults: type 6, an
 * empty keyword array and an empty keyword-item list. The version stays 1.
 */
package com.jd.wxsq.jzcircle.model;

import com.jd.wxsq.jzdal.GsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ReleaseDetailContent {

	public static class Label implements Serializable{
		public String name = "";

		public String desc = "";

		public String price = "";

		/**
		 * Fixed length 3; the entries start as null until filled in.
		 */
		public String[] position = new String[3];

	}

	public static class Pic {
		public int id = 0;
		public String url = "";
		public ArrayList<Label> label = new ArrayList<Label>();
	}

	public static class Useritem {
		public String msg = "";
		public String url = "";
		public long id = 0;
	}

	public static class Desc {
		public int type = 6;
		public ArrayList<Pic> pic = new ArrayList<Pic>();
		public ArrayList<Useritem> useritem = new ArrayList<Useritem>();
		public String[] keyword = new String[0];
		public ArrayList<Useritem> keyworditem = new ArrayList<Useritem>();
	}

	public int version = 1;

	public Desc desc = new Desc();

	public static String getJson(ArrayList<Pic> pics, ArrayList<Useritem> useritems){

		ReleaseDetailContent releaseDetailContent = new ReleaseDetailContent();
		// Replaces the Desc that the field initializer already created, so only the defaults
		// declared in Desc carry over.
		Desc desc = new Desc();
		// The lists are assigned by reference, so changes the caller makes before serialization
		// appear in the JSON.
		desc.pic = pics;
		desc.useritem = useritems;
		releaseDetailContent.desc = desc;

		String json;
		json = GsonUtils.objectToJsonString(releaseDetailContent);
		return json;
	}
}
