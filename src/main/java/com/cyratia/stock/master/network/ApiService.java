/*
 * Declares the server's HTTP endpoints as Retrofit methods, which ApiClient turns into proxies.
 * Each method returns an unstarted Call that the caller runs with execute or enqueue. GET methods
 * send their arguments as URL query parameters, the FormUrlEncoded POSTs send them as form fields,
 * and uploadFile sends a raw request body. Gson parses most responses into Common, while getKLine,
 * getMinuteLine and submitFeedback hand back the raw body. Paths carry no leading slash, so they
 * resolve under ApiClient's base URL.
 */
package com.cyratia.stock.master.network;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import com.cyratia.stock.master.entities.Common;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import java.util.Map;

/**
 * Server endpoints. Each annotation's value is the wire name, so a Java parameter name may
 * differ from what is sent.
 */
public interface ApiService {
    /**
     * Sends the app tag under the name vinfo, the same name getPackInfo uses.
     */
    @GET("falphaupload/upload/uploadbegin")
    Call<Common> beginUpload(@Query("vinfo") String appTag,  @Query("sha1") String sha1);

    /**
     * params go out in the query string, and file is sent unchanged as the body with whatever
     * media type the caller's RequestBody carries.
     */
    @POST("falphaupload/upload/upload.json")
    Call<Common> uploadFile(@QueryMap Map<String, String> params, @Body RequestBody file);

    /**
     * Every map entry becomes one form field; Retrofit throws if the map holds a null key or
     * value.
     */
    @FormUrlEncoded
    @POST("fundworks/user/editInfo")
    Call<Common> editInfo(@FieldMap Map<String, String> params);

    @GET("fundworks/msg/getLastMessages")
    Call<Common> getLastMessages();

    /**
     * Pages by time: start_time is a long cursor sent in decimal and size caps the batch. A null
     * read leaves isRead out, since Retrofit drops null query values.
     */
    @GET("fundworks/msg/getUserMsgByStartTime")
    Call<Common> getUserMessagesByStartTime(@Query("start_time") long startTime, @Query("size") int size,
                                        @Query("type") int type, @Query("isRead") String read);

    /**
     * ids travels as a single string, so any list of ids must already be joined into it by the
     * caller; a null ids or isAll omits that parameter.
     */
    @GET("fundworks/msg/updateMessageStatus")
    Call<Common> updateMessageStatus(@Query("ids") String ids, @Query("isAll") String isAll, @Query("type") int type);

    @GET("fundworks/stock/stockDetail")
    Call<Common> getStockDetail(@Query("symbol") String symbol);

    /**
     * start and size page by offset; type is a string here, unlike the int type in most other
     * calls.
     */
    @GET("fundworks/stock/getStockNews")
    Call<Common> getStockNews(@Query("start") int start, @Query("size") int size,
                               @Query("type") String type, @Query("symbol") String symbol);

    /**
     * Typed as ResponseBody rather than Common, like getMinuteLine and submitFeedback, so callers read the
     * raw result themselves.
     */
    @GET("fundworks/stock/getKLine")
    Call<ResponseBody> getKLine(@Query("start") int start, @Query("size") int size,
                        @Query("date") String date, @Query("symbol") String symbol);

    @GET("fundworks/stock/getThreeMajorIndices")
    Call<Common> getThreeMajorIndices();

    /**
     * Uses the same path and query names as getStockSort, so both methods send identical requests
     * for identical arguments.
     */
    @GET("fundworks/stock/getStockSort")
    Call<Common> getStockSortList(@Query("start") int start, @Query("size") int size, @Query("sort") int sort);

    @GET("fundworks/stock/getSymbolInfo")
    Call<Common> getSymbolInfo(@Query("symbols") String symbols);

    @GET("fundworks/stock/getStockSort")
    Call<Common> getStockSort(@Query("start") int start, @Query("size") int size, @Query("sort") int sort);

    /**
     * toUid is sent as touid; content, aid and type go as form fields in the request body.
     */
    @POST("fundworks/learn/saveLearnArticleComment")
    @FormUrlEncoded
    Call<Common> saveLearnArticleComment(@Field("content") String content, @Field("aid") long aid, @Field("touid") long toUid, @Field("type") int type);

    /**
     * Mirrors saveLearnArticleComment but names the target hid instead of aid.
     */
    @POST("fundworks/learn/saveLearnHeadlineComment")
    @FormUrlEncoded
    Call<Common> saveHeadlineComment(@Field("content") String content, @Field("hid") long hid, @Field("touid") long toUid, @Field("type") int type);

    /**
     * policyId goes out as pid.
     */
    @GET("fundworks/learn/getLearnArticleAll")
    Call<Common> getAllLearnArticles(@Query("pid") long policyId, @Query("start") int start, @Query("size") int size);

    @GET("fundworks/learn/getLearnPloys")
    Call<Common> getLearnPolicies(@Query("start") int start, @Query("size") int size);

    /**
     * limit takes the place of the start and size pair, so this call fetches a fixed count with no
     * offset.
     */
    @GET("fundworks/learn/getLastLearnArticleLimit")
    Call<Common> getLastLearnArticles(@Query("limit") int limit, @Query("pid") long pid);

    @GET("fundworks/sys/getBanners")
    Call<Common> getBanners();

    @GET("fundworks/pack/getPackInfo")
    Call<Common> getPackInfo(@Query("vinfo") String vinfo);

    /**
     * getPlatformsPage hits this path with the same parameters, so the two send the same request.
     */
    @GET("fundworks/stock/getPlat")
    Call<Common> getPlatforms(@Query("start") int start, @Query("size") int size);

    @GET("fundworks/stock/getMinLine")
    Call<ResponseBody> getMinuteLine(@Query("symbol") String symbol);

    @GET("fundworks/stock/getPlat")
    Call<Common> getPlatformsPage(@Query("start") int start, @Query("size") int size);

    @GET("fundworks/stock/getStockInPlat")
    Call<Common> getStockInPlatform(@Query("start") int start, @Query("size") int size, @Query("code") String code);

    /**
     * This GET puts phone in the URL query string alongside ccode and imsi.
     */
    @GET("fundworks/user/getCode")
    Call<Common> getVerifyCode(@Query("ccode") String ccode, @Query("imsi") String imsi, @Query("phone") String phone);

    @GET("fundworks/user/getRateList")
    Call<Common> getRateList(@Query("start") int start, @Query("size") int size, @Query("type") int type);

    @GET("fundworks/user/getSysSet")
    Call<Common> getSystemSettings();

    @GET("fundworks/user/wxLogin")
    Call<Common> loginWithWechat(@Query("code") String code, @Query("imsi") String imsi);

    /**
     * code, phone and uid all go in the query, with the long uid sent in decimal.
     */
    @GET("fundworks/user/login")
    Call<Common> login(@Query("code") String code, @Query("phone") String phone, @Query("uid") long uid);

    /**
     * enable is sent as pushEnable; a null enable omits it.
     */
    @GET("fundworks/user/updateSysSet")
    Call<Common> updateSystemSettings(@Query("pushEnable") String enable);

    /**
     * The path is spelled verifCode; code and phone travel as form fields in the body, unlike
     * getVerifyCode, which puts them in the query.
     */
    @POST("fundworks/user/verifCode")
    @FormUrlEncoded
    Call<Common> verifyCode(@Field("code") String code, @Field("phone") String phone);

    @GET("fundworks/motif/getMotifRecord")
    Call<Common> getMotifRecords(@Query("start") int start, @Query("size") int size, @Query("touid") long touid);

    @GET("fundworks/motif/getPosition")
    Call<Common> getPositions(@Query("start") int start, @Query("size") int size, @Query("touid") long touid);

    @GET("fundworks/motif/getOptions")
    Call<Common> getMotifOptions(@Query("start") int start, @Query("size") int size, @Query("type") int type);

    @GET("fundworks/motif/getPositionAndUntrack")
    Call<Common> getPositionAndUntracked(@Query("start") int start, @Query("size") int size);

    /**
     * opType is sent as type. Retrofit writes each number with its toString, so a float price of
     * 12.5f becomes 12.5 and a double money of 1000 becomes 1000.0.
     */
    @GET("fundworks/motif/operateStock")
    Call<Common> operateStock(@Query("type") int opType, @Query("symbol") String symbol,
                               @Query("price") float price, @Query("money") double money,
                               @Query("count") long count);

    @GET("fundworks/motif/isOption")
    Call<Common> isOptional(@Query("symbol") String symbol);

    /**
     * The int parameter named optional is sent as type.
     */
    @GET("fundworks/motif/optional")
    Call<Common> getOptionalMotif(@Query("symbol") String symbol, @Query("type") int optional);

    @GET("fundworks/motif/isPostion")
    Call<Common> isPosition(@Query("symbol") String symbol);

    @GET("fundworks/motif/searchstock")
    Call<Common> searchStock(@Query("condition") String condition, @Query("type") int type);

    /**
     * Sends uid as touid, as getMyPage, getUserRateLine and getUserRateRankAndAssets also do.
     */
    @GET("fundworks/user/getUserInfo")
    Call<Common> getUserInfo(@Query("touid") long uid);

    /**
     * touid is sent as fallow and uid as fans; removeFollow uses the same mapping, so swapping the
     * arguments swaps the two roles.
     */
    @GET("fundworks/user/addFallow")
    Call<Common> addFollow(@Query("fallow") long touid, @Query("fans") long uid);

    @GET("fundworks/user/delFallow")
    Call<Common> removeFollow(@Query("fallow") long touid, @Query("fans") long uid);

    @GET("fundworks/user/checkIsFallow")
    Call<Common> checkIsFollowing(@Query("touid") long touid);

    @GET("fundworks/user/myPage")
    Call<Common> getMyPage(@Query("touid") long uid);

    @GET("fundworks/learn/getLearnText")
    Call<Common> getLearnText(@Query("type") int type);

    /**
     * preWxPay and aliPay take the same single tid argument.
     */
    @GET("fundworks/wxPay/preWxPay")
    Call<Common> preWxPay(@Query("tid") long tid);

    @GET("fundworks/aliPay/pay")
    Call<Common> aliPay(@Query("tid") long tid);

    @GET("fundworks/learn/getLearnPloyRecommends")
    Call<Common> getLearnPolicyRecommends(@Query("start") int start, @Query("size") int size);

    @GET("fundworks/learn/getLearnPloyDetail")
    Call<Common> getLearnPolicyDetail(@Query("pid") long pid);

    @GET("fundworks/learn/getLearnPloyFrees")
    Call<Common> getLearnPolicyFrees(@Query("pid") long pid, @Query("start") int start, @Query("size") int size);

    /**
     * status is an int flag; setHeadlineCollection below does the same for a headline keyed by
     * hid.
     */
    @GET("fundworks/learn/learnCollection")
    Call<Common> setArticleCollection(@Query("aid") long aid, @Query("status") int status);

    @GET("fundworks/learn/learnHeadlineCollection")
    Call<Common> setHeadlineCollection(@Query("hid") long hid, @Query("status") int status);

    @GET("fundworks/learn/getAuthorPloys")
    Call<Common> getAuthorPolicies(@Query("start") int start, @Query("size") int size, @Query("touid") long uid);

    @GET("fundworks/learn/getLearnArticleDetail")
    Call<Common> getLearnArticleDetail(@Query("aid") long aid);

    /**
     * Comment paging is by time: start_time is the cursor and size the batch for the article given
     * by aid; the headline variant below uses hid instead.
     */
    @GET("fundworks/learn/getLearnArticleCommentsByStartTime")
    Call<Common> getLearnArticleCommentsByStartTime(@Query("start_time") long startTime, @Query("size") int size, @Query("aid") long aid);

    @GET("fundworks/learn/getLearnHeadlineCommentsByStartTime")
    Call<Common> getHeadlineCommentsByStartTime(@Query("start_time") long startTime, @Query("size") int size, @Query("hid") long hid);

    @GET("fundworks/learn/getLearnHeadlinesByStartTime")
    Call<Common> getHeadlinesByStartTime(@Query("start_time") long startTime, @Query("size") int size);

    @GET("fundworks/learn/getLearnUserDeserts")
    Call<Common> getLearnUserDeserts(@Query("start") int start, @Query("size") int size, @Query("touid") long uid);

    @GET("fundworks/learn/getOutDayDesert")
    Call<Common> getExpiredDeserts();

    @GET("fundworks/learn/updateArticleCounts")
    Call<Common> updateArticleCounts(@Query("aid") long aid, @Query("type") int type);

    @GET("fundworks/learn/isDesert")
    Call<Common> isDesert(@Query("pid") long pid);

    @GET("fundworks/user/getUserRateLine")
    Call<Common> getUserRateLine(@Query("touid") long uid);

    /**
     * Parameter order is size then start, the reverse of most calls, but the wire names keep the
     * meaning; getAuthorRecommends has the same order.
     */
    @GET("fundworks/learn/getRecommendLearnHeadlines")
    Call<Common> getRecommendedHeadlines(@Query("size") int size, @Query("start") int start);

    @GET("fundworks/user/getUserFundMoneyByUid")
    Call<Common> getUserFundMoney();

    @GET("fundworks/user/simulateGrail")
    Call<Common> simulateGrail();

    @GET("fundworks/user/getUserRateRankAndAssets")
    Call<Common> getUserRateRankAndAssets(@Query("touid") long uid);

    @GET("fundworks/learn/getLearnDesertTypes")
    Call<Common> getLearnDesertTypes(@Query("pid") long pid);

    @GET("fundworks/learn/updateDesertRemind")
    Call<Common> updateDesertRemind(@Query("did") long did);

    @GET("fundworks/learn/getLearnHeadlineDetail")
    Call<Common> getHeadlineDetail(@Query("hid") long hid);

    @GET("fundworks/learn/updateHeadLineCounts")
    Call<Common> updateHeadlineCounts(@Query("hid") long hid, @Query("type") int type);

    @POST("fundworks/sys/feedback")
    @FormUrlEncoded
    Call<ResponseBody> submitFeedback(@Field("content") String content);

    @GET("fundworks/learn/myCollection")
    Call<Common> getMyCollections(@Query("start") int start, @Query("size") int size);

    /**
     * author is a long id sent under its own name rather than as touid.
     */
    @GET("fundworks/learn/getAuthorFrees")
    Call<Common> getAuthorFrees(@Query("author") long author);

    @GET("fundworks/learn/getAuthorFreeLearn")
    Call<Common> getAuthorFreeLearns(@Query("start") int start, @Query("size") int size);

    @GET("fundworks/learn/getAuthorRecommnds")
    Call<Common> getAuthorRecommends(@Query("size") int size, @Query("start") int start);

    /**
     * Offset paging with start and size, like most list calls here.
     */
    @GET("fundworks/learn/getAllAuthor")
    Call<Common> getAllAuthors(@Query("start") int start, @Query("size") int size);
}
