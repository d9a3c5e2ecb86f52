/*
 * Describes a size-detail lookup for one ware id. The response nests cmdetail, whose Result holds
 * template and vender ids, three texts and two lists: Recommend rows pair height and weight with a
 * size, and Suggest rows pair a model with its measures, size and advice. personcminfo holds a
 * list of CmInfoPo entries. Every constructor fills its children, so a fresh Resp can be walked
 * down to any list without null checks.
 */
package com.jd.wxsq.jzitem.http;

import java.util.ArrayList;

// GetAllCmdetail
// http://wq.jd.com/cmdetail/GetAllCmdetail
// 商品尺寸信息

public final class GetAllCmdetail {

    public static final String url = "http://wq.jd.com/cmdetail/GetAllCmdetail";

    public static class Req {
        public String wareid;

        public Req() {
            // wareid is sent as text but comes back as a long in Resp.wareid, so matching the two
            // needs a conversion.
            this.wareid = "";
        }
    }

    public static class Resp {
        public int errcode;
        public String errmsg;
        public long wareid;
        public Cmdetail cmdetail;
        public Personcminfo personcminfo;

        public Resp() {
            this.errcode = 0;
            this.errmsg = "";
            this.wareid = 0L;
            this.cmdetail = new Cmdetail();
            this.personcminfo = new Personcminfo();
        }
    }

    public static class Cmdetail {
        public Result oResult;

        public Cmdetail() {
            this.oResult = new Result();
        }
    }

    public static class Result {
        /**
         * Prefixes follow the field types throughout: dd fields are long, n and dw fields are int,
         * and str fields are String.
         */
        public long ddTemplate_type;
        public long ddVender_id;
        public String strTitle;
        public String strNote;
        public String strContent;
        public ArrayList<Recommend> RecommendList;
        public ArrayList<Suggest> SuggestList;

        public Result() {
            this.ddTemplate_type = 0L;
            this.ddVender_id = 0L;
            this.strTitle = "";
            this.strNote = "";
            this.strContent = "";
            this.RecommendList = new ArrayList<Recommend>();
            this.SuggestList = new ArrayList<Suggest>();
        }
    }

    public static class Recommend {
        /**
         * Recommend keeps height and weight as int, while Suggest uses long for the same measures.
         * Moving a value from Suggest into Recommend needs a narrowing cast that can lose large
         * values; the other direction widens without loss.
         */
        public int nHeight;
        public int nWeight;
        public String strSize;

        public Recommend() {
            this.nHeight = 0;
            this.nWeight = 0;
            this.strSize = "";
        }
    }

    public static class Suggest {
        public long ddModelId;
        public String strModel_name;
        public long ddHeight;
        public long ddWeight;
        public String strSize;
        public String strSuggest;

        public Suggest() {
            this.ddModelId = 0L;
            this.strModel_name = "";
            this.ddHeight = 0L;
            this.ddWeight = 0L;
            this.strSize = "";
            this.strSuggest = "";
        }
    }

    public static class Personcminfo {
        public ArrayList<CmInfoPo> vecCmInfoPoList;

        public Personcminfo() {
            this.vecCmInfoPoList = new ArrayList<CmInfoPo>();
        }
    }

    public static class CmInfoPo {
        public int dwIsDefault;
        public String strReserve;

        public CmInfoPo() {
            this.dwIsDefault = 0;
            this.strReserve = "";
        }
    }

    public  static  class Content{
        public Content(){
        }
    }
}
