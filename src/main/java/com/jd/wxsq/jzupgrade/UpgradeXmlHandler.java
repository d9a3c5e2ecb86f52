/*
 * SAX handler that fills one Upgrade object and one Upgrade.Patch from an upgrade XML document.
 * startElement matches each element's qualified name and hands its attributes to a private parser,
 * which copies the attributes it knows into fields of mUpgrade or mPatch; other elements and
 * attributes are ignored. Each module and entry element appends a new object to the module or
 * property list, so repeated elements build up in document order. Text inside tip and feature
 * elements is collected by characters into a shared buffer and stored when the element closes.
 * Callers read the public fields once parsing is done.
 */
package com.jd.wxsq.jzupgrade;

import com.jd.wxsq.jzdal.bean.Upgrade;
import com.jd.wxsq.jztool.ConvertUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UpgradeXmlHandler extends DefaultHandler {

	/**
	 * Result object, public so the caller can read it after the parser has delivered all events;
	 * fields that no attribute sets keep the values Upgrade gives them.
	 */
	public Upgrade mUpgrade = new Upgrade();
	/**
	 * Only one patch is held: if several patch elements occur, each overwrites the attributes it
	 * carries, so later values win.
	 */
	public Upgrade.Patch mPatch = new Upgrade.Patch();
	/**
	 * Character data buffer, cleared at every end tag and at the start of tip and feature, so it
	 * holds only text seen since the last of those points.
	 */
	private StringBuffer mContent = new StringBuffer();

	private void parseCustom(Attributes attr) {
		
		// Numeric attributes go through ConvertUtil.toInt, so what ends up in the int fields for
		// non-numeric text depends on that helper.
		for (int i = 0; i < attr.getLength(); i++) {
			String key = attr.getQName(i);
			String val = attr.getValue(i);
			
			if (key.equals("sign")) {
				mUpgrade.customSign = ConvertUtil.toInt(val);
			}
			else if (key.equals("biGray")) {
				mUpgrade.biGray = ConvertUtil.toInt(val);
			}
			else if(key.equals("isHttps")){
				mUpgrade.isHttps = ConvertUtil.toInt(val);
			}
		}
		
	}
	
	private void parseAndroid(Attributes attr) {
		for (int i = 0; i < attr.getLength(); i++) {
			String key = attr.getQName(i);
			String val = attr.getValue(i);
			
			if (key.equals("version")) {
				// Parses the version text into the existing version object rather than replacing
				// it.
				mUpgrade.androidVersion.fromVersionString(val);
			}
			else if (key.equals("mode")) {
				mUpgrade.androidMode = val;
			}
			else if (key.equals("packageName")) {
				mUpgrade.androidApkName = val;
			}
			else if (key.equals("url")) {
				mUpgrade.androidUrl = val;
			}
			else if (key.equals("md5")) {
				mUpgrade.androidMd5 = val;
			}
			else if (key.equals("updtime")) {
				mUpgrade.androidUpdateTime = val;
			}
		}
	}
	
	private void parseH5UpdateTime(Attributes attr) {
		for (int i = 0; i < attr.getLength(); i++) {
			String key = attr.getQName(i);
			String val = attr.getValue(i);
			if (key.equals("updtime")) {
				mUpgrade.moduleUpdateTime = val;
			}
		}
	}
	
	private void parseModule(Attributes attr) {
		// A fresh Module per module element; it is added to the list even when none of its
		// attributes matched.
		Upgrade.Module m = new Upgrade.Module();
		for (int i = 0; i < attr.getLength(); i++) {
			String key = attr.getQName(i);
			String val = attr.getValue(i);
			if (key.equals("name")) {
				m.name = val;
			}
			else if (key.equals("version")) {
				m.version.fromVersionString(val);
			}
			else if (key.equals("url")) {
				m.url = val;
			}
			else if (key.equals("md5")) {
				m.md5 = val;
			}
			else if (key.equals("incrementalUrl")) {
				m.incUrl = val;
			}
			else if (key.equals("incrementalMd5")) {
				m.incMd5 = val;
			}
			else if (key.equals("updtime")) {
				m.updateTime = val;
			}
			else if (key.equals("forceVersion")) {
				m.forceVersion.fromVersionString(val);
			}
			else if (key.equals("wifiVersion")) {
				m.wifiVersion.fromVersionString(val);
			}			
		}
		
		mUpgrade.moduleList.add(m);
	}
	
	private void parseProperty(Attributes attr) {
		for (int i = 0; i < attr.getLength(); i++) {
			String key = attr.getQName(i);
			String val = attr.getValue(i);
			if (key.equals("updtime")) {
				mUpgrade.propertyUpdateTime = val;
			}
		}
	}
	
	private void parsePropertyEntry(Attributes attr) {
		Upgrade.Property p = new Upgrade.Property();
		for (int i = 0; i < attr.getLength(); i++) {
			String key = attr.getQName(i);
			String val = attr.getValue(i);
			if (key.equals("key")) {
				p.key = val;
			}
			else if (key.equals("value")) {
				p.val = val;
			}
			else if (key.equals("updtime")) {
				p.updateTime = ConvertUtil.toInt(val);
			}
			else if (key.equals("type")) {
				p.type = val;
			}			
		}
		// Added even with no recognised attributes, so every entry element yields one list item.
		mUpgrade.propertyList.add(p);
	}
	
	private void parsePatch(Attributes attributes) {
		for (int i = 0; i < attributes.getLength(); i++) {
			String key = attributes.getQName(i);
			String val = attributes.getValue(i);
			if (key.equals("baseVersion")) {
				mPatch.mBaseVersion = val;
			}
			else if (key.equals("patchVersion")) {
				mPatch.mPatchVersion = val;
			}
			else if (key.equals("md5")) {
				mPatch.mMD5 = val;
			}
			else if (key.equals("url")) {
				mPatch.mUrl = val;
			}
			else if (key.equals("updateTime")) {
				mPatch.mUpdateTime = val;
			}
		}
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (qName.equals("custom")) {
			parseCustom(attributes);
		}
		else if (qName.equals("andriod")) {
			parseAndroid(attributes);
		}
		else if (qName.equals("h5m-upgrade")) {
			parseH5UpdateTime(attributes);
		}
		else if (qName.equals("module")) {
			parseModule(attributes);
		}
		else if (qName.equals("properties")) {
			parseProperty(attributes);
		}
		else if (qName.equals("entry")) {
			parsePropertyEntry(attributes);
		}
		else if (qName.equals("tip")) {
			// Drops text seen before the opening tag so only this element's body is collected.
			mContent.setLength(0);
		}
		else if (qName.equals("feature")) {
			mContent.setLength(0);
		}
		else if (qName.equals("patch")) {
			parsePatch(attributes);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (qName.equals("tip")) {
			mUpgrade.androidTip = mContent.toString();
		}
		else if (qName.equals("feature")) {
			mUpgrade.androidFeature = mContent.toString();
		}
		
		// Reset after every end tag, so when tip contains a nested element only the text after
		// that child's end tag is stored.
		mContent.setLength(0);
		super.endElement(uri, localName, qName);
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Appends rather than assigns because a SAX parser may split one text run across several
		// calls.
		mContent.append(ch, start, length);
		super.characters(ch, start, length);
	}
}
