/*
 * Collects many payload fields into one class, so each response fills only the members its data
 * has and the rest keep Java defaults: null for objects, zero for numbers. It is reached through
 * Common.attachment, and callers read whichever members their request returns.
 */
package com.cyratia.stock.master.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Attachment {
    public float allMoney;
    public String appid;
    public ArticleDetail article;
    public List<Articles> articles;
    public List<Author> authors;
    public List<Banner> banners;
    public List<Comment> comments;
    public DesertModel desert;
    public List<Column> deserts;
    public int flag;
    public List<ArticleDetail> frees;
    public float fundMoney;
    public HeadLine headline;
    public List<HeadLine> headlines;
    public int isFallow;
    public int isOption;
    public int isPostion;
    public int isdesert;
    public long mid;
    /**
     * Gson reads the JSON key s_p_c_Models into this field, since the Java name differs.
     */
    @SerializedName("s_p_c_Models")
    public ArrayList<RefreshModel> models_;
    public List<Records> motifRecord;
    public List<UserMessage> msgs;
    public ArrayList<PositionStock> my_positions;
    public String noncestr;
    public int operaCount;
    public ArrayList<Stock> options;
    public PastColumn outDayPloy;
    /**
     * package is a Java keyword, so Gson maps the JSON key package onto packageX.
     */
    @SerializedName("package")
    public String packageX;
    public PackInfo packinfo;
    public String parames;
    public String partnerid;
    public ArrayList<Plat> plat;
    public Column ploy;
    public ArrayList<Column> ploys;
    public ArrayList<PositionStock> positions;
    public String prepayid;
    public String rank;
    public List<RankList> rateList;
    /**
     * The type is this package's System class, not java.lang.System.
     */
    public System set;
    public String shareUrl;
    public String sign;
    public int stockCount;
    public List<Stock> stockList;
    /**
     * Gson maps the JSON key stock_news onto stockNews.
     */
    @SerializedName("stock_news")
    public ArrayList<StockNew> stockNews;
    public ArrayList<Stock> stock_inplat;
    public ArrayList<Stock> stock_m;
    public StockDetail stockdetail;
    public String text;
    public long timestamp;
    public float todayProfit;
    public float todayRate;
    public String token;
    public int total;
    public float totalProfit;
    public float totalRate;
    public List<PayType> types;
    public long uid;
    public User user;
    public List<UserResult> userList;
    public List<UserRateLine> userRateLine;
    public int vote;
}
