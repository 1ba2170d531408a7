package com.cyratia.stock.master.network;

import c.aa;
import c.ac;

import com.cyratia.stock.master.entities.Common;

import f.b.c_2;
import f.b.d_2;
import f.b.e_2;
import f.b.f_2;
import f.b.o;
import f.b.t;
import f.b.u;

import java.util.Map;

/**
 * Server endpoints. Each annotation's a value is the wire name, so a Java parameter name may
 * differ from what is sent.
 */
public interface ApiService {
    /**
     * The Java parameter fileType is sent under the name vinfo, the same name getPackInfo uses.
     */
    @f_2(a = "falphaupload/upload/uploadbegin")
    f.b_2<Common> beginUpload(@t(a = "vinfo") String fileType,  @t(a = "sha1") String sha1);

    /**
     * Sends the params map together with the file body in one request.
     */
    @o(a = "falphaupload/upload/upload.json")
    f.b_2<Common> uploadFile(@u Map<String, String> params, @f.b.a_2 aa file);

    @e_2
    @o(a = "fundworks/user/editInfo")
    f.b_2<Common> editInfo(@d_2 Map<String, String> params);

    @f_2(a = "fundworks/msg/getLastMessages")
    f.b_2<Common> getLastMessages();

    /**
     * Pages by time rather than offset: start_time marks where the page begins, and size caps how
     * many messages are returned.
     */
    @f_2(a = "fundworks/msg/getUserMsgByStartTime")
    f.b_2<Common> getUserMessagesByStartTime(@t(a = "start_time") long startTime, @t(a = "size") int size,
                                        @t(a = "type") int type, @t(a = "isRead") String read);

    /**
     * ids and isAll are sent as text, so callers pass the exact strings the server expects.
     */
    @f_2(a = "fundworks/msg/updateMessageStatus")
    f.b_2<Common> updateMessageStatus(@t(a = "ids") String ids, @t(a = "isAll") String isAll, @t(a = "type") int type);

    @f_2(a = "fundworks/stock/stockDetail")
    f.b_2<Common> getStockDetail(@t(a = "symbol") String symbol);

    @f_2(a = "fundworks/stock/getStockNews")
    f.b_2<Common> getStockNews(@t(a = "start") int start, @t(a = "size") int size,
                               @t(a = "type") String type, @t(a = "symbol") String symbol);

    /**
     * Typed as ac rather than Common, like getMinuteLine and submitFeedback, so callers read the
     * raw result themselves.
     */
    @f_2(a = "fundworks/stock/getKLine")
    f.b_2<ac> getKLine(@t(a = "start") int start, @t(a = "size") int size,
                        @t(a = "date") String date, @t(a = "symbol") String symbol);

    @f_2(a = "fundworks/stock/getThreeMajorIndices")
    f.b_2<Common> getThreeMajorIndices();

    /**
     * Same path and parameters as getStockSort; the two methods are interchangeable.
     */
    @f_2(a = "fundworks/stock/getStockSort")
    f.b_2<Common> getStockSortList(@t(a = "start") int start, @t(a = "size") int size, @t(a = "sort") int sort);

    @f_2(a = "fundworks/stock/getSymbolInfo")
    f.b_2<Common> getSymbolInfo(@t(a = "symbols") String symbols);

    /**
     * Duplicates getStockSortList.
     */
    @f_2(a = "fundworks/stock/getStockSort")
    f.b_2<Common> getStockSort(@t(a = "start") int start, @t(a = "size") int size, @t(a = "sort") int sort);

    @o(a = "fundworks/learn/saveLearnArticleComment")
    @e_2
    f.b_2<Common> saveLearnArticleComment(@c_2(a = "content") String content, @c_2(a = "aid") long aid, @c_2(a = "touid") long toUid, @c_2(a = "type") int type);

    @o(a = "fundworks/learn/saveLearnHeadlineComment")
    @e_2
    f.b_2<Common> saveHeadlineComment(@c_2(a = "content") String content, @c_2(a = "hid") long hid, @c_2(a = "touid") long toUid, @c_2(a = "type") int type);

    @f_2(a = "fundworks/learn/getLearnArticleAll")
    f.b_2<Common> getAllLearnArticles(@t(a = "pid") long policyId, @t(a = "start") int start, @t(a = "size") int size);

    @f_2(a = "fundworks/learn/getLearnPloys")
    f.b_2<Common> getLearnPolicies(@t(a = "start") int start, @t(a = "size") int size);

    @f_2(a = "fundworks/learn/getLastLearnArticleLimit")
    f.b_2<Common> getLastLearnArticles(@t(a = "limit") int limit, @t(a = "pid") long pid);

    @f_2(a = "fundworks/sys/getBanners")
    f.b_2<Common> getBanners();

    @f_2(a = "fundworks/pack/getPackInfo")
    f.b_2<Common> getPackInfo(@t(a = "vinfo") String vinfo);

    /**
     * Same path and parameters as getPlatformsPage.
     */
    @f_2(a = "fundworks/stock/getPlat")
    f.b_2<Common> getPlatforms(@t(a = "start") int start, @t(a = "size") int size);

    @f_2(a = "fundworks/stock/getMinLine")
    f.b_2<ac> getMinuteLine(@t(a = "symbol") String symbol);

    @f_2(a = "fundworks/stock/getPlat")
    f.b_2<Common> getPlatformsPage(@t(a = "start") int start, @t(a = "size") int size);

    @f_2(a = "fundworks/stock/getStockInPlat")
    f.b_2<Common> getStockInPlatform(@t(a = "start") int start, @t(a = "size") int size, @t(a = "code") String code);

    @f_2(a = "fundworks/user/getCode")
    f.b_2<Common> getVerifyCode(@t(a = "ccode") String ccode, @t(a = "imsi") String imsi, @t(a = "phone") String phone);

    @f_2(a = "fundworks/user/getRateList")
    f.b_2<Common> getRateList(@t(a = "start") int start, @t(a = "size") int size, @t(a = "type") int type);

    @f_2(a = "fundworks/user/getSysSet")
    f.b_2<Common> getSystemSettings();

    @f_2(a = "fundworks/user/wxLogin")
    f.b_2<Common> loginWithWechat(@t(a = "code") String code, @t(a= "imsi") String imsi);

    /**
     * Sends the uid as well as the phone and code, so callers need a uid before logging in.
     */
    @f_2(a = "fundworks/user/login")
    f.b_2<Common> login(@t(a = "code") String code, @t(a = "phone") String phone, @t(a = "uid") long uid);

    @f_2(a = "fundworks/user/updateSysSet")
    f.b_2<Common> updateSystemSettings(@t(a = "pushEnable") String enable);

    @o(a = "fundworks/user/verifCode")
    @e_2
    f.b_2<Common> verifyCode(@c_2(a = "code") String code, @c_2(a = "phone") String phone);

    @f_2(a = "fundworks/motif/getMotifRecord")
    f.b_2<Common> getMotifRecords(@t(a = "start") int start, @t(a = "size") int size, @t(a = "touid") long touid);

    @f_2(a = "fundworks/motif/getPosition")
    f.b_2<Common> getPositions(@t(a = "start") int start, @t(a = "size") int size, @t(a = "touid") long touid);

    @f_2(a = "fundworks/motif/getOptions")
    f.b_2<Common> getMotifOptions(@t(a = "start") int start, @t(a = "size") int size, @t(a = "type") int type);

    @f_2(a = "fundworks/motif/getPositionAndUntrack")
    f.b_2<Common> getPositionAndUntracked(@t(a = "start") int start, @t(a = "size") int size);

    /**
     * price goes as a float and money as a double, so price carries less precision than money.
     */
    @f_2(a = "fundworks/motif/operateStock")
    f.b_2<Common> operateStock(@t(a = "type") int opType, @t(a = "symbol") String symbol,
                               @t(a = "price") float price, @t(a = "money") double money,
                               @t(a = "count") long count);

    @f_2(a = "fundworks/motif/isOption")
    f.b_2<Common> isOptional(@t(a = "symbol") String symbol);

    @f_2(a = "fundworks/motif/optional")
    f.b_2<Common> getOptionalMotif(@t(a = "symbol") String symbol, @t(a = "type") int optional);

    @f_2(a = "fundworks/motif/isPostion")
    f.b_2<Common> isPosition(@t(a = "symbol") String symbol);

    @f_2(a = "fundworks/motif/searchstock")
    f.b_2<Common> searchStock(@t(a = "condition") String condition, @t(a = "type") int type);

    @f_2(a = "fundworks/user/getUserInfo")
    f.b_2<Common> getUserInfo(@t(a = "touid") long uid);

    /**
     * The target user goes out as fallow and the current user as fans, so swapping the arguments
     * reverses the follow.
     */
    @f_2(a = "fundworks/user/addFallow")
    f.b_2<Common> addFollow(@t(a = "fallow") long touid, @t(a = "fans") long uid);

    /**
     * Uses the same fallow and fans mapping as addFollow.
     */
    @f_2(a = "fundworks/user/delFallow")
    f.b_2<Common> removeFollow(@t(a = "fallow") long touid, @t(a = "fans") long uid);

    @f_2(a = "fundworks/user/checkIsFallow")
    f.b_2<Common> checkIsFollowing(@t(a = "touid") long touid);

    @f_2(a = "fundworks/user/myPage")
    f.b_2<Common> getMyPage(@t(a = "touid") long uid);

    @f_2(a = "fundworks/learn/getLearnText")
    f.b_2<Common> getLearnText(@t(a = "type") int type);

    @f_2(a = "fundworks/wxPay/preWxPay")
    f.b_2<Common> preWxPay(@t(a = "tid") long tid);

    @f_2(a = "fundworks/aliPay/pay")
    f.b_2<Common> aliPay(@t(a = "tid") long tid);

    @f_2(a = "fundworks/learn/getLearnPloyRecommends")
    f.b_2<Common> getLearnPolicyRecommends(@t(a = "start") int start, @t(a = "size") int size);

    @f_2(a = "fundworks/learn/getLearnPloyDetail")
    f.b_2<Common> getLearnPolicyDetail(@t(a = "pid") long pid);

    @f_2(a = "fundworks/learn/getLearnPloyFrees")
    f.b_2<Common> getLearnPolicyFrees(@t(a = "pid") long pid, @t(a = "start") int start, @t(a = "size") int size);

    @f_2(a = "fundworks/learn/learnCollection")
    f.b_2<Common> setArticleCollection(@t(a = "aid") long aid, @t(a = "status") int status);

    @f_2(a = "fundworks/learn/learnHeadlineCollection")
    f.b_2<Common> setHeadlineCollection(@t(a = "hid") long hid, @t(a = "status") int status);

    @f_2(a = "fundworks/learn/getAuthorPloys")
    f.b_2<Common> getAuthorPolicies(@t(a = "start") int start, @t(a = "size") int size, @t(a = "touid") long uid);

    @f_2(a = " fundworks/learn/getLearnArticleDetail")
    f.b_2<Common> getLearnArticleDetail(@t(a = "aid") long aid);

    /**
     * Pages by time, like the other ByStartTime calls.
     */
    @f_2(a = "fundworks/learn/getLearnArticleCommentsByStartTime")
    f.b_2<Common> getLearnArticleCommentsByStartTime(@t(a = "start_time") long startTime, @t(a = "size") int size, @t(a = "aid") long aid);

    @f_2(a = "fundworks/learn/getLearnHeadlineCommentsByStartTime")
    f.b_2<Common> getHeadlineCommentsByStartTime(@t(a = "start_time") long startTime, @t(a = "size") int size, @t(a = "hid") long hid);

    @f_2(a = "fundworks/learn/getLearnHeadlinesByStartTime")
    f.b_2<Common> getHeadlinesByStartTime(@t(a = "start_time") long startTime, @t(a = "size") int size);

    @f_2(a = "fundworks/learn/getLearnUserDeserts")
    f.b_2<Common> getLearnUserDeserts(@t(a = "start") int start, @t(a = "size") int size, @t(a = "touid") long uid);

    @f_2(a = " fundworks/learn/getOutDayDesert")
    f.b_2<Common> getExpiredDeserts();

    @f_2(a = "fundworks/learn/updateArticleCounts")
    f.b_2<Common> updateArticleCounts(@t(a = "aid") long aid, @t(a = "type") int type);

    @f_2(a = "fundworks/learn/isDesert")
    f.b_2<Common> isDesert(@t(a = "pid") long pid);

    @f_2(a = "fundworks/user/getUserRateLine")
    f.b_2<Common> getUserRateLine(@t(a = "touid") long uid);

    /**
     * size comes before start here, unlike most paged calls, so positional arguments must follow
     * this order.
     */
    @f_2(a = "fundworks/learn/getRecommendLearnHeadlines")
    f.b_2<Common> getRecommendedHeadlines(@t(a = "size") int size, @t(a = "start") int start);

    @f_2(a = "fundworks/user/getUserFundMoneyByUid")
    f.b_2<Common> getUserFundMoney();

    @f_2(a = "fundworks/user/simulateGrail")
    f.b_2<Common> simulateGrail();

    @f_2(a = "fundworks/user/getUserRateRankAndAssets")
    f.b_2<Common> getUserRateRankAndAssets(@t(a = "touid") long uid);

    @f_2(a = "fundworks/learn/getLearnDesertTypes")
    f.b_2<Common> getLearnDesertTypes(@t(a = "pid") long pid);

    @f_2(a = "fundworks/learn/updateDesertRemind")
    f.b_2<Common> updateDesertRemind(@t(a = "did") long did);

    @f_2(a = "fundworks/learn/getLearnHeadlineDetail")
    f.b_2<Common> getHeadlineDetail(@t(a = "hid") long hid);

    @f_2(a = "fundworks/learn/updateHeadLineCounts")
    f.b_2<Common> updateHeadlineCounts(@t(a = "hid") long hid, @t(a = "type") int type);

    @o(a = "fundworks/sys/feedback")
    @e_2
    f.b_2<ac> submitFeedback(@c_2(a = "content") String content);

    @f_2(a = "fundworks/learn/myCollection")
    f.b_2<Common> getMyCollections(@t(a = "start") int start, @t(a = "size") int size);

    @f_2(a = "fundworks/learn/getAuthorFrees")
    f.b_2<Common> getAuthorFrees(@t(a = "author") long author);

    @f_2(a = "fundworks/learn/getAuthorFreeLearn")
    f.b_2<Common> getAuthorFreeLearns(@t(a = "start") int start, @t(a = "size") int size);

    /**
     * size comes before start, as in getRecommendedHeadlines.
     */
    @f_2(a = "fundworks/learn/getAuthorRecommnds")
    f.b_2<Common> getAuthorRecommends(@t(a = "size") int size, @t(a = "start") int start);

    @f_2(a = "fundworks/learn/getAllAuthor")
    f.b_2<Common> getAllAuthors(@t(a = "start") int start, @t(a = "size") int size);
}
