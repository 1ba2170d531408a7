/*
 * Holds one banner record plus helpers that classify its target: isOutLink checks url, and
 * getExtend parses the extend JSON string into an Extend whose link code selects one of five
 * destinations.
 */
package com.cyratia.stock.master.entities;

import android.text.TextUtils;

import com.cyratia.stock.master.utils.GsonParser;
import com.cyratia.stock.master.utils.Logcat;

public class Banner {
    public long createTime;
    public String extend;
    public String image;
    public int qbid;
    public int rank;
    public int status;
    public String summary;
    public String title;
    public String url;


    @Override
    public String toString() {
        return "Banner{" +
                "createTime=" + createTime +
                ", image='" + image + '\'' +
                ", qbid=" + qbid +
                ", rank=" + rank +
                ", status=" + status +
                ", summary='" + summary + '\'' +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", extend='" + extend + '\'' +
                '}';
    }

    /**
     * True when url is neither null nor empty, per TextUtils.isEmpty.
     */
    public boolean isOutLink() {
        return !TextUtils.isEmpty(url);
    }

    /**
     * Logs the raw string, then parses extend afresh on every call rather than caching a result.
     */
    public Extend getExtend() {
        Logcat.d("extend" + extend);
        return GsonParser.fromJson(extend, Extend.class);
    }

    /**
     * Link codes map to targets: 1 author column, 2 author list, 3 column list, 4 author page, 5
     * rate list; any other value matches none of the checks.
     */
    public class Extend {
        public int link;
        public long pid;
        public long uid;

        @Override
        public String toString() {
            return "Extend{" +
                    "link=" + link +
                    ", uid=" + uid +
                    ", pid=" + pid +
                    '}';
        }

        public boolean gotoAuthorColumn() {
            return link == 1;
        }


        public boolean gotoAuthorList() {
            return link == 2;
        }

        public boolean gotoAuthorPage() {
            return link == 4;
        }

        public boolean gotoColumnList() {
            return link == 3;
        }

        public boolean gotoRateList() {
            return link == 5;
        }
    }
}
