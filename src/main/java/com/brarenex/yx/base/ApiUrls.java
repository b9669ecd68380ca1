/*
 * Holds the app's endpoint addresses as string constants, plus helpers that add request parameters
 * to a URL and sign a string. The constants are built by concatenation from a few roots: a WAP
 * page root, RestUrlBuilder.BASE_URL for app-level calls, and RestUrlBuilder.SALESROOM_URL. Under
 * SALESROOM_URL, middle prefixes such as /base, /product, /server and /points branch into feature
 * groups. buildUrl adds a query string taken from ContentValues and escapes spaces. signUrl runs
 * transformCode on its input and passes the result to Md5Hash.md5Hex. No state changes at run
 * time: every field is final and every method is static.
 */
package com.brarenex.yx.base;

import android.content.ContentValues;
import android.net.Uri;

import com.brarenex.yx.net.Md5Hash;
import com.brarenex.yx.net.RestUrlBuilder;

import java.util.Map;

/**
 * Java rejects a static initializer that reads a later static field by its simple name. So each
 * derived constant must stay below the prefix it extends. Moving albumApiUrl above productApiUrl,
 * for example, would stop the class from compiling.
 */
public class ApiUrls {

    /**
     * This root already ends with a slash, so the page names appended to it start without one. The
     * constants built on RestUrlBuilder roots add their own leading slash instead.
     */
    public static final String wapBaseUrl = "http://www.travelshop.example/appwap/";
    /**用户协议*/
    public static final String userAgreementUrl = wapBaseUrl + "useragreementapp";
    /**帮助分享*/
    public static final String helpShareUrl = wapBaseUrl + "help/helpshareandroid";

    /**获取当前app最新版本号url*/
    public static final String appVersionUrl = RestUrlBuilder.BASE_URL + "/api/appVersion";
    /**获取系统时间url*/
    public static final String currentTimeUrl = RestUrlBuilder.BASE_URL + "/api/currentTime";
    /**获取配置信息url*/
    public static final String configUrl = RestUrlBuilder.BASE_URL + "/api/getConfig";
    /**站点区域列表url*/
    public static final String siteRegionListUrl = RestUrlBuilder.BASE_URL + "/api/loadSiteRegionList";


    //----------------------API----------------------//
    public static final String baseApiUrl = RestUrlBuilder.SALESROOM_URL + "/base";
    /**
     * Most feature groups hang off one of two prefixes: baseApiUrl (SALESROOM_URL + "/base") or
     * this one (SALESROOM_URL + "/product"). For example, albumApiUrl resolves to SALESROOM_URL +
     * "/product/album".
     */
    public static final String productApiUrl = RestUrlBuilder.SALESROOM_URL + "/product";
    public static final String albumApiUrl = productApiUrl + "/album";





    // 注册url
    public static final String registUrl = RestUrlBuilder.SALESROOM_URL + "/regist";
    // 注册子站
    public static final String registSubUrl = registUrl + "/sub";
    /**
     * Built on registUrl, so it resolves to SALESROOM_URL + "/regist/queryBusiness". registSubUrl
     * above likewise becomes "/regist/sub".
     */
    public static final String registQueryBusinessUrl = registUrl + "/queryBusiness";

    // 验证码url
    public static final String sendCaptchaUrl = RestUrlBuilder.SALESROOM_URL + "/sendCaptcha";
    public static final String validateCaptchaUrl = RestUrlBuilder.SALESROOM_URL + "/validateCaptcha";
    public static final String productPathUrl = RestUrlBuilder.SALESROOM_URL + "/product";
    // 获取下载地址
    public static final String downloadUrl = RestUrlBuilder.SALESROOM_URL + "/download";
    /**
     * Spelled out from the root instead of from downloadUrl. It still yields downloadUrl + "/app",
     * so changing the download prefix means editing both lines.
     */
    public static final String downloadAppUrl = RestUrlBuilder.SALESROOM_URL + "/download/app";
    // 广告
    public static final String advertiseUrl = RestUrlBuilder.SALESROOM_URL + "/getAdvertiseUrl";

    // 菜单url
    public static final String appMenuUrl = baseApiUrl + "/appMenu/getMenu";

    // 认证
    public static final String authUrl = RestUrlBuilder.SALESROOM_URL + "/auth";
    /**
     * The two auth actions resolve to SALESROOM_URL + "/auth/create" and "/auth/validate".
     * refreshTokenUrl below sits directly on the root, not under /auth.
     */
    public static final String authCreateUrl = authUrl + "/create";
    public static final String authValidateUrl = authUrl + "/validate";
    public static final String refreshTokenUrl = RestUrlBuilder.SALESROOM_URL + "/refreshToken";


    // 站点地址
    public static final String siteUrl = baseApiUrl + "/site";
    /**
     * Every site endpoint lives under "/base/site". For example, siteQueryUrl is SALESROOM_URL +
     * "/base/site/query" and siteDictKeyUrl is SALESROOM_URL + "/base/site/dictKey".
     */
    public static final String siteQueryUrl = siteUrl + "/query";
    public static final String siteListUrl = siteUrl + "/list";
    public static final String siteAllListUrl = siteUrl + "/allList";
    public static final String siteContactListUrl = siteUrl + "/contactlist";
    public static final String siteAccountUrl = siteUrl + "/accountSite";
    public static final String siteDictGroupUrl = siteUrl + "/dictGroup";
    public static final String siteDictKeyUrl = siteUrl + "/dictKey";


    // 登录url
     public static final String loginUrl = RestUrlBuilder.SALESROOM_URL + "/login";
    // 注销url
    public static final String logoutUrl = RestUrlBuilder.SALESROOM_URL+"/logout";
    // 二维码登录
    public static final String loginQrcodeUrl = RestUrlBuilder.SALESROOM_URL + "/bis/login/loginQrcode";


    // 目的地
    public static final String boardDestinationTreeUrl = RestUrlBuilder.SALESROOM_URL + "/product/board/boardDestinationTree";

    // 版块路径
    public static final String boardUrl = baseApiUrl + "/board";
    // 获取版块列表
    public static final String boardListUrl = boardUrl + "/loadBoardList";
    // 获取二级版块
    public static final String boardChildListUrl = boardUrl + "/loadChildList";

    /**
     * Both lines resolve under SALESROOM_URL + "/product/site/". Only this one follows
     * productApiUrl; the next spells the prefix out, so it would not follow a change to
     * productApiUrl.
     */
    public static final String destinationListUrl = productApiUrl + "/site/loadDestinationList";
    public static final String startCityListUrl = RestUrlBuilder.SALESROOM_URL + "/product/site/startCityList";


    // 我的模块
    public static final String myUrl = baseApiUrl + "/my";
    /**
     * The "my" group is SALESROOM_URL + "/base/my" followed by the action. For example,
     * forgetPasswordUrl resolves to SALESROOM_URL + "/base/my/forgetPassword".
     */
    public static final String forgetPasswordUrl = myUrl + "/forgetPassword";
    public static final String updatePasswordUrl = myUrl + "/updatePassword";
    public static final String updateInfoUrl = myUrl + "/updateInfo";
    public static final String updatePhoneUrl = myUrl + "/updatePhone";
    public static final String companyInfoUrl = myUrl + "/companyInfo";
    public static final String doCompanyUrl = myUrl + "/doCompany";
    public static final String loadRegionListUrl = myUrl + "/loadRegionList";
    public static final String myQrcodeUrl = myUrl + "/myQrcode";
    public static final String myFansUrl = myUrl + "/myFans";
    public static final String myCollectUrl = myUrl + "/myCollect";
    public static final String addCollectUrl = myUrl + "/addCollect";
    public static final String delCollectUrl = myUrl + "/delCollect";
    public static final String acceptNotifyUrl = myUrl + "/acceptNotify";
    public static final String getInfoUrl = myUrl + "/getInfo";
    public static final String loadSubscribeSiteUrl = myUrl + "/loadSubscibeSite";
    public static final String subscribeSiteUrl = myUrl + "/subscibeSite";
    public static final String accountShareSetUrl = myUrl + "/accountShareSet";
    public static final String doAccountShareSetUrl = myUrl + "/doAccountShareSet";

    /**用户管理*/
    public static final String accountUrl = myUrl + "/account";
    /**
     * accountUrl is nested inside myUrl, so accountAddUrl resolves to SALESROOM_URL +
     * "/base/my/account/add". That is a different path from accountRootUrl further down, which is
     * SALESROOM_URL + "/account".
     */
    public static final String accountManageLimitUrl = accountUrl + "/manageLimit";
    public static final String accountManageListUrl = accountUrl + "/manageList";
    public static final String accountAddUrl = accountUrl + "/add";
    public static final String accountUpdateUrl = accountUrl + "/update";
    public static final String accountDelUrl = accountUrl + "/del";
    public static final String accountEnableUrl = accountUrl + "/enable";
    public static final String accountDisableUrl = accountUrl + "/disable";
    public static final String accountToSortUrl = accountUrl + "/toSort";
    public static final String accountSortUrl = accountUrl + "/sortAccount";
    public static final String accountLoadDestinationUrl = accountUrl + "/loadDestination";
    public static final String accountSaveDestinationUrl = accountUrl + "/saveDestination";
    public static final String accountLoadRegionUrl = accountUrl + "/loadRegion";
    public static final String accountSaveRegionUrl = accountUrl + "/saveRegion";

    /** 产品url */
    public static final String productUrl = productApiUrl + "/product";
    /**
     * productUrl appends "/product" to productApiUrl, which already ends in "/product". So these
     * paths repeat the segment: productViewUrl is SALESROOM_URL + "/product/product/view".
     */
    public static final String productSeckillListUrl = productUrl + "/loadListBySekill";
    public static final String productSeckillListAltUrl = productUrl + "/loadListBySekill";
    public static final String productLoadListUrl = productUrl + "/loadList";
    public static final String productLoadAllListUrl = productUrl + "/loadAllList";
    public static final String productViewUrl = productUrl + "/view";
    public static final String productCollectUrl = productUrl + "/collect";
    public static final String productIsCollectUrl = productUrl + "/isCollect";
    public static final String productIsCollectsUrl = productUrl + "/isCollects";
    public static final String productTopUrl = productUrl + "/top";
    public static final String productMyCollectUrl = productUrl + "/myCollect";
    public static final String productSameUrl = productUrl + "/same";
    public static final String productRecommendListUrl = productUrl + "/loadProductListByRecommend";
    public static final String productAllListUrl = productUrl + "/loadAllProductList";

    /** 商家 */
    public static final String businessUrl = baseApiUrl + "/business";
    /**
     * Business endpoints resolve under "/base/business". For example, businessFindByBoardUrl is
     * SALESROOM_URL + "/base/business/findByBoard", which differs from
     * productBusinessFindByBoardUrl in the consult group.
     */
    public static final String businessInfoUrl = businessUrl + "/businessInfo";
    public static final String businessAccountListUrl = businessUrl + "/loadAccountList";
    public static final String businessSeckillListUrl = businessUrl + "/loadSeckillList";
    public static final String businessProductListUrl = businessUrl + "/loadProductList";
    public static final String businessSalesroomListUrl = businessUrl + "/loadSalesroomList";
    public static final String businessSupplierListUrl = businessUrl + "/loadSupplierList";
    public static final String businessFindByBoardUrl = businessUrl + "/findByBoard";
    public static final String businessRegionListUrl = businessUrl + "/loadRegionList";
    public static final String businessCollectUrl = businessUrl + "/collect";
    public static final String businessMyCollectUrl = businessUrl + "/myCollect";
    public static final String businessMyFansUrl = businessUrl + "/myFans";
    public static final String businessTopUrl = businessUrl + "/top";
    public static final String businessLimitUrl = businessUrl + "/businessLimit";
    public static final String businessLimitInfoUrl = businessUrl + "/businessLimitInfo";

    /** 搜索 */
    public static final String searchUrl = baseApiUrl + "/search";
    /**
     * The two product search lines both land under SALESROOM_URL + "/product/search", one spelled
     * out and one via productApiUrl. The keyword lines that follow come from searchUrl, so they
     * sit under "/base/search" instead, e.g. searchKeywordUrl = SALESROOM_URL +
     * "/base/search/keyword".
     */
    public static final String productSearchUrl = RestUrlBuilder.SALESROOM_URL + "/product/search";
    public static final String productSearchImageUrl = productApiUrl + "/search/image";
    public static final String searchFindKeywordUrl = searchUrl + "/findKeyword";
    public static final String searchKeywordUrl = searchUrl + "/keyword";
    public static final String searchKeywordClickUrl = searchUrl + "/keywordClick";
    public static final String searchDoKeywordUrl = searchUrl + "/doKeyword";
    public static final String searchBusinessKeywordUrl = searchUrl + "/businessKeyword";
    public static final String searchDateNumUrl = searchUrl + "/searchDateNum";

    /** 启屏页 */
    public static final String loadingPageUrl = RestUrlBuilder.SALESROOM_URL + "/loadingPage";
    /**轮播图*/
    public static final String bannerUrl = baseApiUrl + "/banner";
    /**
     * Banner actions resolve under "/base/banner", e.g. SALESROOM_URL +
     * "/base/banner/siteBannerList". taskCenterBannerUrl below is attached straight to the root.
     */
    public static final String bannerSiteListUrl = bannerUrl + "/siteBannerList";
    public static final String bannerDoUrl = bannerUrl + "/doBanner";
    public static final String bannerBusinessUrl = bannerUrl + "/businessBanner";
    public static final String bannerClickUrl = bannerUrl + "/bannerClick";
    public static final String bannerDateNumUrl = bannerUrl + "/bannerDateNum";
    /** 任务中心轮播图 */
    public static final String taskCenterBannerUrl = RestUrlBuilder.SALESROOM_URL + "/taskCenterBanner";


    /**
     * This account prefix sits directly on SALESROOM_URL, so accountBaseInfoUrl is SALESROOM_URL +
     * "/account/getBaseInfo". The neighbouring name card lines use myUrl instead and resolve under
     * "/base/my".
     */
    public static final String accountRootUrl = RestUrlBuilder.SALESROOM_URL + "/account";
    /**用户相关信息*/
    public static final String myInfoUrl = myUrl + "/getInfo";
    public static final String accountBaseInfoUrl = accountRootUrl + "/getBaseInfo";
    /**
     * Resolves to SALESROOM_URL + "/base/my/myNameCard". The other name card actions follow the
     * same pattern.
     */
    public static final String myNameCardUrl = myUrl + "/myNameCard";
    public static final String nameCardSwapListUrl = myUrl + "/loadNameCardSwapList";
    public static final String saveNameCardUrl = myUrl + "/saveNameCard";
    public static final String nameCardImageUrl = myUrl + "/nameCardImageUrl";
    public static final String nameCardInfoUrl = myUrl + "/nameCardInfo";
    public static final String nameCardListUrl = myUrl + "/loadNameCardList";


    /** 分享 */
    public static final String shareUrl = productApiUrl + "/share";
    /**
     * Share actions sit under SALESROOM_URL + "/product/share", e.g. doShareUrl ends in
     * "/product/share/doShare".
     */
    public static final String doShareUrl = shareUrl + "/doShare";
    public static final String friendDescribeUrl = shareUrl + "/getFriendDescribe";
    public static final String shareMultiImgUrl = shareUrl + "/shareMultiImg";
    public static final String shareMultiUrl = shareUrl + "/shareMulti";
    public static final String shareImgUrl = shareUrl + "/shareImg";
    public static final String shareInfoUrl = shareUrl + "/shareInfo";

    // 分享访问信息
    public static final String dataAnalystUrl = productApiUrl + "/dataAnalyst";
    /**
     * These visit and share analytics paths come from productApiUrl, e.g. SALESROOM_URL +
     * "/product/dataAnalyst/analyst/share".
     */
    public static final String analystShareUrl = dataAnalystUrl + "/analyst/share";
    public static final String statShareUrl = dataAnalystUrl + "/stat/share";
    public static final String analystVisitInfoUrl = dataAnalystUrl + "/analyst/visitInfo";


    /**
     * A second analytics root under baseApiUrl, not productApiUrl. statVisitListUrl therefore
     * resolves to SALESROOM_URL + "/base/dataAnalyst/stat/visitList".
     */
    public static final String dataAnalystRootUrl = baseApiUrl + "/dataAnalyst";
    public static final String statUrl = dataAnalystRootUrl + "/stat";
    public static final String statChildrenAccountUrl = statUrl + "/childrenAccount";
    public static final String statVisitListUrl = statUrl + "/visitList";
    public static final String statLoginListUrl = statUrl + "/loginList";
    public static final String statDoPhoneUrl = statUrl + "/doPhone";


    /** 服务 */
    public static final String serverUrl = RestUrlBuilder.SALESROOM_URL + "/server";
    /**
     * Service endpoints hang from SALESROOM_URL + "/server", e.g. serverSiteVipInfoUrl ends in
     * "/server/siteVipInfo".
     */
    public static final String serverListUrl = serverUrl + "/list";
    public static final String serverSubListUrl = serverUrl + "/subList";
    public static final String serverInfoUrl = serverUrl + "/info";
    public static final String serverSiteVipInfoUrl = serverUrl + "/siteVipInfo";

    /**订单*/
    public static final String orderUrl = serverUrl + "/order";
    /**
     * orderUrl is nested under serverUrl, so orderConfirmUrl resolves to SALESROOM_URL +
     * "/server/order/confirm". The invoice and payment actions follow the same pattern.
     */
    public static final String orderConfirmUrl = orderUrl + "/confirm";
    public static final String orderManageUrl = orderUrl + "/manage";
    public static final String orderViewUrl = orderUrl + "/view";
    public static final String orderDelUrl = orderUrl + "/del";
    public static final String orderNoInvoiceListUrl = orderUrl + "/noInvoiceOrderList";
    public static final String orderInvoiceListUrl = orderUrl + "/invoiceList";
    public static final String orderApplyInvoiceUrl = orderUrl + "/applyInvoice";
    public static final String orderInvoiceAddressInfoUrl = orderUrl + "/invoiceAddressInfo";
    public static final String orderDoInvoiceAddressUrl = orderUrl + "/doInvoiceAddress";
    public static final String orderAlipayUrl = orderUrl + "/alipay";
    public static final String orderWeixinPayUrl = orderUrl + "/weixinPay";
    public static final String orderPayStatusUrl = orderUrl + "/payStatus";
    public static final String orderModifyBeginDateUrl = orderUrl + "/modifyBeginDate";

    /**红包任务*/
    public static final String redPackTaskUrl = baseApiUrl + "/redPackTask";
    /**
     * Red packet task actions resolve under SALESROOM_URL + "/base/redPackTask". For example,
     * redPackGetTaskUrl ends in "/base/redPackTask/getRedPackTask".
     */
    public static final String redPackGetTaskUrl = redPackTaskUrl + "/getRedPackTask";
    public static final String redPackReceivedListUrl = redPackTaskUrl + "/getRecievedRedPackTaskList";
    public static final String redPackReceivedEndListUrl = redPackTaskUrl + "/getRecievedEndRedPackTaskList";
    public static final String redPackAllSubmitCustomListUrl = redPackTaskUrl + "/getAllSubmitRedPackTaskCustomList";
    public static final String redPackTaskAllListUrl = redPackTaskUrl + "/taskAllList";
    public static final String redPackFindByProductUrl = redPackTaskUrl + "/findTaskByProduct";
    /**
     * Although it is listed with the red packet actions, this one is built from albumApiUrl. It
     * resolves to SALESROOM_URL + "/product/album/business/findSupplierAlbum", which is the same
     * prefix as albumBusinessUrl below.
     */
    public static final String albumFindSupplierAlbumUrl = albumApiUrl + "/business/findSupplierAlbum";
    public static final String redPackAcceptTaskUrl = redPackTaskUrl + "/acceptRedPackTask";
    public static final String redPackDeleteRecordUrl = redPackTaskUrl + "/deleteRecord";
    public static final String redPackResendUrl = redPackTaskUrl + "/redPackTaskReSend";
    public static final String redPackValidBindingWeChatUrl = redPackTaskUrl + "/validBindingWeChat";
    public static final String redPackUploadAlbumImgUrl = redPackTaskUrl + "/uploadAlbumImgToBaidu";
    public static final String redPackCacheTaskPictureUrl = redPackTaskUrl + "/cacheTaskPicture";
    public static final String redPackDoProductShareUrl = redPackTaskUrl + "/doProductShare";
    public static final String redPackDoShareUrl = redPackTaskUrl + "/doShare";
    public static final String redPackSubmitCustomUrl = redPackTaskUrl + "/submitRedPackTaskCustom";
    public static final String redPackBusinessAccountListUrl = redPackTaskUrl + "/getBusinessAccountList";

    /**相册*/
    public static final String albumBusinessUrl = albumApiUrl + "/business";
    /**
     * Album actions come in two parallel sets with matching names, one under
     * "/product/album/business" and one under "/product/album/account". For example,
     * albumBusinessListUrl ends in "/product/album/business/albumList".
     */
    public static final String albumBusinessAllListUrl = albumBusinessUrl + "/albumAllList";
    public static final String albumBusinessAccountAllListUrl = albumBusinessUrl + "/getAcountAllList";
    public static final String albumBusinessRingAllUrl = albumBusinessUrl + "/findAlbumRingAll";
    public static final String albumBusinessSyncRingUrl = albumBusinessUrl + "/syncAlbumRing";
    public static final String albumBusinessListUrl = albumBusinessUrl + "/albumList";
    public static final String albumBusinessAddUrl = albumBusinessUrl + "/addAlbum";
    public static final String albumBusinessUpdateUrl = albumBusinessUrl + "/updateAlbum";
    public static final String albumBusinessDelUrl = albumBusinessUrl + "/delAlbum";
    public static final String albumBusinessGetUrl = albumBusinessUrl + "/getAlbum";
    public static final String albumBusinessRefaceUpdateTimeUrl = albumBusinessUrl + "/refaceUpdateTime";
    public static final String albumBusinessShareMultiZipUrl = albumBusinessUrl + "/shareMultiZip";
    public static final String albumBusinessShareMultiUrl = albumBusinessUrl + "/shareMulti";
    public static final String albumBusinessShareDetailsUrl = albumBusinessUrl + "/shareDetails";
    /**
     * The account-side counterpart: albumAccountListUrl resolves to SALESROOM_URL +
     * "/product/album/account/albumList". saveToAlbum exists only on this side.
     */
    public static final String albumAccountUrl = albumApiUrl + "/account";
    public static final String albumAccountAllListUrl = albumAccountUrl + "/albumAllList";
    public static final String albumAccountListUrl = albumAccountUrl + "/albumList";
    public static final String albumAccountAddUrl = albumAccountUrl + "/addAlbum";
    public static final String albumAccountUpdateUrl = albumAccountUrl + "/updateAlbum";
    public static final String albumAccountSaveUrl = albumAccountUrl + "/saveToAlbum";
    public static final String albumAccountDelUrl = albumAccountUrl + "/delAlbum";
    public static final String albumAccountGetUrl = albumAccountUrl + "/getAlbum";
    public static final String albumAccountRefaceUpdateTimeUrl = albumAccountUrl + "/refaceUpdateTime";
    public static final String albumAccountShareMultiZipUrl = albumAccountUrl + "/shareMultiZip";
    public static final String albumAccountShareMultiUrl = albumAccountUrl + "/shareMulti";
    public static final String albumAccountShareDetailsUrl = albumAccountUrl + "/shareDetails";

    /**动态*/
    public static final String tweetUrl = productApiUrl + "/tweet";
    /**
     * Tweet actions resolve under SALESROOM_URL + "/product/tweet", e.g. tweetAddUrl ends in
     * "/product/tweet/addTweet".
     */
    public static final String tweetBusinessListUrl = tweetUrl + "/tweetBusinessList";
    public static final String tweetAccountListUrl = tweetUrl + "/tweeAccountList";
    public static final String tweetAddUrl = tweetUrl + "/addTweet";
    public static final String tweetUpdateUrl = tweetUrl + "/updateTweet";
    public static final String tweetSaveUrl = tweetUrl + "/saveToTweet";
    public static final String tweetSaveByIdUrl = tweetUrl + "/saveToTweetById";
    public static final String tweetDelUrl = tweetUrl + "/delTweet";
    public static final String tweetGetUrl = tweetUrl + "/getTweet";
    public static final String tweetRefaceUpdateTimeUrl = tweetUrl + "/refaceUpdateTime";
    public static final String tweetShareUrl = tweetUrl + "/share";
    public static final String tweetShareDetailsUrl = tweetUrl + "/shareDetails";
    public static final String tweetAccountListAltUrl = tweetUrl + "/getAcountList";




    /**话术*/
    public static final String wordsUrl = productApiUrl + "/words";
    /**
     * Words actions resolve under SALESROOM_URL + "/product/words", e.g.
     * "/product/words/loadList".
     */
    public static final String wordsListUrl = wordsUrl + "/loadList";
    public static final String wordsManageListUrl = wordsUrl + "/manageList";
    public static final String wordsAddUrl = wordsUrl + "/add";
    public static final String wordsDelUrl = wordsUrl + "/del";
    public static final String wordsProductUrl = wordsUrl + "/getWordsProduct";
    public static final String wordsPublishLimitUrl = wordsUrl + "/publishLimit";

    // 咨询
    public static final String productCatalogUrl = RestUrlBuilder.SALESROOM_URL + "/product";
    /**
     * productCatalogUrl produces the same text as productApiUrl. So consultAddUrl is SALESROOM_URL
     * + "/product/consult/add".
     */
    public static final String consultUrl = productCatalogUrl + "/consult";
    public static final String consultAddUrl = consultUrl + "/add";
    public static final String consultDeleteUrl = consultUrl + "/delete";
    public static final String consultManageListUrl = consultUrl + "/mangageList";
    public static final String consultReplyListUrl = consultUrl + "/replyBusinessList";
    public static final String consultUrgeUrl = consultUrl + "/urgeConsult";
    public static final String consultPhraseListUrl = consultUrl + "/phraseList";
    /**
     * Resolves to SALESROOM_URL + "/product/business/findByBoard", not the
     * "/base/business/findByBoard" path held by businessFindByBoardUrl.
     */
    public static final String productBusinessFindByBoardUrl = productCatalogUrl + "/business/findByBoard";

    /**交易*/
    public static final String tradingUrl = RestUrlBuilder.SALESROOM_URL + "/trading";
    /**
     * Trading actions hang directly from SALESROOM_URL + "/trading", e.g. "/trading/applyTask".
     */
    public static final String tradingApplyHaveListUrl = tradingUrl + "/applyHaveList";
    public static final String tradingDelApplyUrl = tradingUrl + "/delApply";
    public static final String tradingApplyTaskUrl = tradingUrl + "/applyTask";
    public static final String tradingProductListUrl = tradingUrl + "/productList";
    public static final String tradingProductDetailsUrl = tradingUrl + "/productDetails";
    public static final String tradingFindTaskUrl = tradingUrl + "/findTask";
    public static final String tradingTaskListUrl = tradingUrl + "/taskList";
    public static final String tradingReceiveTaskUrl = tradingUrl + "/receiveTask";
    public static final String tradingTaskDetailsUrl = tradingUrl + "/taskDetails";
    public static final String tradingApplyCompleteListUrl = tradingUrl + "/applyCompleteList";
    public static final String tradingSendRedpackUrl = tradingUrl + "/sendRedpack";
    public static final String tradingDelReceiveUrl = tradingUrl + "/delReceive";

    // 竞品
    public static final String competeUrl = RestUrlBuilder.SALESROOM_URL + "/compete";
    /**
     * The competitor group has two subtrees. Enterprise queries resolve like SALESROOM_URL +
     * "/compete/enterprise/enterpriseList".
     */
    public static final String competeEnterpriseUrl = competeUrl + "/enterprise";
    public static final String competeEnterpriseListUrl = competeEnterpriseUrl + "/enterpriseList";
    public static final String competeSeeBossUrl = competeEnterpriseUrl + "/seeBoss";
    public static final String competeSeeManagementUrl = competeEnterpriseUrl + "/seeManagement";
    public static final String competeSeeCustomerUrl = competeEnterpriseUrl + "/seeCustomer";
    public static final String competeSearchEnterpriseListUrl = competeEnterpriseUrl + "/searchEnterpriseList";
    public static final String competeQueryEnterpriseUrl = competeEnterpriseUrl + "/queryEnterprise";

    /**
     * The product subtree also carries searchEnterprise and screenEnterprise, so
     * competeSearchEnterpriseUrl resolves to "/compete/product/searchEnterprise".
     */
    public static final String competeProductUrl = competeUrl + "/product";
    public static final String competeProductDetailsListUrl = competeProductUrl + "/productDetailsList";
    public static final String competeProductListUrl = competeProductUrl + "/productList";
    public static final String competeSearchEnterpriseUrl = competeProductUrl + "/searchEnterprise";
    public static final String competeSearchProductListUrl = competeProductUrl + "/searchProductList";
    public static final String competeQueryProductUrl = competeProductUrl + "/queryProduct";
    public static final String competeScreenEnterpriseUrl = competeProductUrl + "/screenEnterprise";
    public static final String competeScreenOurProductsUrl = competeProductUrl + "/screenOurProducts";

    // 培训
    public static final String trainingUrl = RestUrlBuilder.SALESROOM_URL + "/training";
    /**
     * trainingUrl already ends in "/training", so the list path becomes SALESROOM_URL +
     * "/training/training/list". The question lines use "/training/question/...".
     */
    public static final String trainingListUrl = trainingUrl + "/training/list";
    public static final String trainingViewUrl = trainingUrl + "/training/view";
    public static final String questionInitUrl = trainingUrl + "/question/questionInit";
    public static final String questionCountUrl = trainingUrl + "/question/questionCount";
    /**考试*/
    public static final String examMyUrl = trainingUrl + "/examMy";
    /**
     * Exam actions sit under SALESROOM_URL + "/training/examMy", e.g. examSubmitUrl ends in
     * "/training/examMy/submitExam".
     */
    public static final String examListUrl = examMyUrl + "/list";
    public static final String examViewUrl = examMyUrl + "/view";
    public static final String examSeeAnswerUrl = examMyUrl + "/seeAnswer";
    public static final String examCheckScoreUrl = examMyUrl + "/checkScore";
    public static final String examCheckStatusUrl = examMyUrl + "/checkStatus";
    public static final String examDoAnswerUrl = examMyUrl + "/doAnswer";
    public static final String examSubmitUrl = examMyUrl + "/submitExam";
    public static final String examLoadTrainingUrl = examMyUrl + "/loadExamTraining";


    /**通知签收*/
    public static final String noticeUrl = RestUrlBuilder.SALESROOM_URL + "/notice";
    /**
     * Notice actions resolve under SALESROOM_URL + "/notice", e.g. "/notice/receipt".
     */
    public static final String noticeListUrl = noticeUrl + "/loadList";
    public static final String noticeViewUrl = noticeUrl + "/view";
    public static final String noticeReceiptUrl = noticeUrl + "/receipt";
    public static final String noticeRecordTotalUrl = noticeUrl + "/recordTotal";
    public static final String noticeReceiptOptionViewUrl = noticeUrl + "/receiptContentOptionView";

    /**积分*/
    public static final String pointsUrl = RestUrlBuilder.SALESROOM_URL + "/points";
    /**
     * These are sub-prefixes for the points group rather than endpoints. pointsPointsUrl repeats
     * the segment as "/points/points", while pointsInvitationImgUrl is a full path,
     * "/points/account/invitationImg".
     */
    public static final String pointsGoodsUrl = pointsUrl + "/goods";
    public static final String pointsPointsUrl = pointsUrl + "/points";
    public static final String pointsPrizeUrl = pointsUrl + "/prize";
    public static final String pointsPrizeLotteryUrl = pointsUrl + "/prizeLottery";
    public static final String pointsInvitationImgUrl = pointsUrl + "/account/invitationImg";

    public static final String pointsGoodsListUrl = pointsGoodsUrl + "/list";
    public static final String pointsGoodsViewUrl = pointsGoodsUrl + "/view";
    /**
     * Points orders are built from pointsUrl, not pointsGoodsUrl, so pointsOrderAddUrl resolves to
     * SALESROOM_URL + "/points/orderPoints/add".
     */
    public static final String pointsOrderAddUrl = pointsUrl + "/orderPoints/add";
    public static final String pointsOrderListMyUrl = pointsUrl + "/orderPoints/listMy";

    /**
     * Built on pointsPointsUrl, e.g. SALESROOM_URL + "/points/points/dailySign" for
     * pointsDailySignUrl.
     */
    public static final String pointsTypeByDayUrl = pointsPointsUrl + "/listPointsTypeByDay";
    public static final String pointsTypeByMonthUrl = pointsPointsUrl + "/listPointsTypeByMonth";
    public static final String pointsDetailsUrl = pointsPointsUrl + "/listPointsDetails";
    public static final String pointsTotalByDayUrl = pointsPointsUrl + "/totalPointsByDay";
    public static final String pointsIsDailySignUrl = pointsPointsUrl + "/isDailySign";
    public static final String pointsMyUrl = pointsPointsUrl + "/my";
    public static final String pointsDailySignUrl = pointsPointsUrl + "/dailySign";

    /**
     * Prize and lottery actions mix two prefixes. prizeListUrl and prizeResultUrl use
     * "/points/prize", and prizeLotteryAddUrl uses "/points/prizeLottery/add".
     */
    public static final String prizeListUrl = pointsPrizeUrl + "/list";
    public static final String prizeViewUrl = pointsPrizeUrl + "/view";
    public static final String prizeLotteryAddUrl = pointsPrizeLotteryUrl + "/add";
    public static final String prizeLotteryListMyUrl = pointsPrizeLotteryUrl + "/listMy";
    public static final String prizeLotteryListMyGroupUrl = pointsPrizeLotteryUrl + "/listMyGroup";
    public static final String prizeListOpenUrl = pointsPrizeUrl + "/listOpen";
    public static final String prizeResultUrl = pointsPrizeUrl + "/prizeResult";

    /**金融*/
    public static final String financeUrl = RestUrlBuilder.SALESROOM_URL + "/finance";
    /**
     * Finance has union and affiliate subtrees, e.g. unionDoAddUrl = SALESROOM_URL +
     * "/finance/union/doAdd".
     */
    public static final String financeUnionUrl = financeUrl + "/union";
    public static final String financeAffiliateUrl = financeUrl + "/affiliate";
    public static final String unionJoinConfirmListUrl = financeUnionUrl + "/loadJoinConfirmList";
    public static final String unionListUrl = financeUnionUrl + "/loadList";
    public static final String unionSalesroomListUrl = financeUnionUrl + "/loadUnionSalesroomList";
    public static final String unionDoAddUrl = financeUnionUrl + "/doAdd";
    public static final String unionDoConfirmUrl = financeUnionUrl + "/doConfirm";
    public static final String affiliateListUrl = financeAffiliateUrl + "/loadList";
    public static final String affiliateConfirmListUrl = financeAffiliateUrl + "/loadConfirmList";
    public static final String affiliateDoConfirmUrl = financeAffiliateUrl + "/doConfirm";
    public static final String affiliateSalesroomListUrl = financeAffiliateUrl + "/loadSalesroomList";
    public static final String affiliateApplyUrl = financeAffiliateUrl + "/apply";
    /**
     * Order analysis sits directly under finance, as SALESROOM_URL + "/finance/order/analyze", not
     * under either subtree.
     */
    public static final String financeOrderAnalyzeUrl = financeUrl + "/order/analyze";
    public static final String financeOrderSalesroomListUrl = financeUrl + "/order/salesroomList";



    /**
     * Returns url followed by a query string built from requestParams, with every space in the
     * result turned into %20.
     */
    public static String buildUrl(String url, ContentValues requestParams) {

        // A null or empty url yields "" rather than null, so callers can concatenate or compare
        // the result without a null check.
        if (url == null || url.isEmpty()) {
            return "";
        }
        String restUrl = url;

        // When requestParams is null, no "?" is added. When it is non-null but empty, the loop
        // adds nothing and the url still gets a bare trailing "?".
        if (requestParams != null) {
            String paramStr = "";

            // Pairs appear in the order valueSet yields them. Keys are inserted as-is; only values
            // pass through Uri.encode. String.valueOf turns a null value into the text "null".
            for (Map.Entry<String, Object> entry : requestParams.valueSet()) {
                // An empty paramStr means no pair has been written yet, so only the first pair
                // omits the "&". For example, {page=1, size=20} gives "page=1&size=20".
                if ("".equals(paramStr)) {
                    paramStr = paramStr + entry.getKey() + "=" + Uri.encode(String.valueOf(entry.getValue()));
                } else {
                    paramStr = paramStr + "&" + entry.getKey() + "=" + Uri.encode(String.valueOf(entry.getValue()));
                }
            }
            restUrl = restUrl + "?" + paramStr;
        }


        // Uri.encode already turns spaces in values into %20, so this pass catches spaces left in
        // the base url and in raw keys. For example, "a b" with {q: "x y"} becomes "a b?q=x%20y",
        // then "a%20b?q=x%20y".
        restUrl = restUrl.replaceAll(" ", "%20");


        return restUrl;
    }

    /**
     * Returns whatever Md5Hash.md5Hex produces for transformCode(md5Url). It inherits
     * transformCode's needs: a null or shorter-than-three-character input fails before hashing.
     */
    public static String signUrl(String md5Url) {
        return Md5Hash.md5Hex(transformCode(md5Url));
    }

    /**
     * url字符转换【0转X，1转Y，2转Z，3转A，4转B，5转C，6转H，7转I，8转J，9转M】
     */
    public static String transformCode(String code) {
        // A null code throws a NullPointerException at the first replaceAll.
        String newUrl = code;
        // Every replacement letter is a non-digit, so no later step touches an earlier step's
        // output and the order of the ten calls does not change the result. Letters already in the
        // input stay as they are, so "0" and "X" both end as "X".
        newUrl = newUrl.replaceAll("0", "X");
        newUrl = newUrl.replaceAll("1", "Y");
        newUrl = newUrl.replaceAll("2", "Z");
        newUrl = newUrl.replaceAll("3", "A");
        newUrl = newUrl.replaceAll("4", "B");
        newUrl = newUrl.replaceAll("5", "C");
        newUrl = newUrl.replaceAll("6", "H");
        newUrl = newUrl.replaceAll("7", "I");
        newUrl = newUrl.replaceAll("8", "J");
        newUrl = newUrl.replaceAll("9", "M");
        // "CLT" is inserted after the third character. For "a1b2c3": the digits become "aYbZcA",
        // which splits into "aYb" + "CLT" + "ZcA" to give "aYbCLTZcA". A result shorter than three
        // characters makes substring throw StringIndexOutOfBoundsException.
        return newUrl.substring(0, 3) + "CLT" + newUrl.substring(3);
    }

}
