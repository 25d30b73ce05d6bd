/*
 * Holds only compile-time String constants, with no state or methods: server and page addresses,
 * request parameter names, and the keys under which response fields, page extras, thread results
 * and local settings are read and written. Many constants share one string value, such as
 * "addTime", "status", "phone" and "id", so two differently named constants can address the same
 * entry in a map or preferences file. Java inlines such constants into every class that uses them,
 * so a changed value takes effect in callers only after they are recompiled.
 */
package com.rd.qnz.tools;

/**
 * 全局常量：接口地址、接口字段名、列表 Map 的键、Bundle 键、SharedPreferences 键及提示文字。
 * 作为接口字段或 Map 键使用的常量，其值就是接口返回/提交的字段名。
 */
public class BaseParam {

	// ---------------------------------------------------------------------------------------
	// 服务器地址（拼接时由调用方加 "/"，因此不带结尾斜杠）
	// ---------------------------------------------------------------------------------------
	/** 网站根地址（横幅、活动的跳转页面） */
	public static final String URL_QIAN = "http://www.finance-portal.example";
	/** 网站资源根地址（图片、帮助页等） */
	public static final String URL_QIAN_WEB = "http://www.finance-portal.example";
	/** 所有接口请求统一 POST 到此地址 */
	public static final String URL_QIAN_API = "http://www.finance-portal.example/api";
	/** 首页数据地址（首页横幅下载任务用作“重建列表”的标记） */
	public static final String URL_QIAN_HOMEPAGEGAI = "http://www.finance-portal.example/api/home";

	// ---------------------------------------------------------------------------------------
	// H5 页面地址（调用方在后面拼接 "?" 与签名参数）
	// ---------------------------------------------------------------------------------------
	/** 新手指引页（我是新手） */
	public static final String URL_QIAN_NEWS = "http://www.finance-portal.example/h5/newbie.html";
	/** 账户更多管理 */
	public static final String URL_QIAN_ACCOUNT_MANAGER = "http://www.finance-portal.example/h5/accountManager.html";
	/** 完善银行卡信息 */
	public static final String URL_QIAN_EDITBANKINFO = "http://www.finance-portal.example/h5/editBankInfo.html";
	/** 加盟商（合作机构）介绍 */
	public static final String URL_QIAN_FRANCHISEE = "http://www.finance-portal.example/h5/franchisee.html";
	/** 担保信息 */
	public static final String URL_QIAN_VOUCH = "http://www.finance-portal.example/h5/vouch.html";
	/** 我的银行卡 */
	public static final String URL_QIAN_MY_BANKCARD_H5 = "http://www.finance-portal.example/h5/myBankCard.html";
	/** 我的奖励记录 */
	public static final String URL_QIAN_MY_H5_AWARDRECORD = "http://www.finance-portal.example/h5/awardRecord.html";
	/** 我的红包 */
	public static final String URL_QIAN_MY_H5_READPACKAGE = "http://www.finance-portal.example/h5/redPacket.html";
	/** 产品详情 */
	public static final String URL_QIAN_PRODUCT_WEB_VIEW = "http://www.finance-portal.example/h5/productDetail.html";
	/** 充值/转出结果 */
	public static final String URL_QIAN_RECHARGE_RESULT = "http://www.finance-portal.example/h5/rechargeResult.html";
	/** 还款说明 */
	public static final String URL_QIAN_REPAYMENT_EXPLAIN = "http://www.finance-portal.example/h5/repaymentExplain.html";
	/** 昨日收益 */
	public static final String URL_QIAN_TODAY_MONEY = "http://www.finance-portal.example/h5/yesterdayInterest.html";

	// ---------------------------------------------------------------------------------------
	// 分享
	// ---------------------------------------------------------------------------------------
	/** 分享图标地址 */
	public static final String QIAN_ICON_WEB_PATH = "http://www.finance-portal.example/images/share_icon.png";
	/** 新手页分享文字 */
	public static final String QIAN_SHARE = "新手专享，注册即送红包，快来一起理财吧！";
	/** 横幅活动分享文字 */
	public static final String QIAN_BANNER_INTRO = "精彩活动进行中，快来参加吧！";

	// ---------------------------------------------------------------------------------------
	// 接口公共参数名
	// ---------------------------------------------------------------------------------------
	public static final String URL_QIAN_API_APPID = "appId";
	/**
	 * Only the parameter names are fixed here. The values are filled in per request by the code
	 * that builds the parameter lists.
	 */
	public static final String URL_QIAN_API_SERVICE = "service";
	public static final String URL_QIAN_API_SIGNTYPE = "signType";
	public static final String URL_QIAN_API_SIGN = "sign";
	/** 客户端类型（systemType 参数的值） */
	public static final String systemType = "android";

	// ---------------------------------------------------------------------------------------
	// 提示文字
	// ---------------------------------------------------------------------------------------
	/** 返回数据解析失败 */
	public static final String ERRORCODE_CHECKFWQ = "服务器数据异常";

	// ---------------------------------------------------------------------------------------
	// 用户状态值
	// ---------------------------------------------------------------------------------------
	/** 已设置交易密码 */
	public static final String QIAN_USER_STATUS_INFO_PAY_PWD_STATUS_YES = "1";
	/** 用户状态接口的新手状态（"0" 不能投新手标）与弹出绑卡状态（"1" 需要），也是本地保存的键 */
	public static final String QIAN_USER_STATUS_INFO_NEW_HAND_STATUS = "newHandStatus";
	/**
	 * Like newHandStatus, this key is copied from the status response into the "user" preferences
	 * by AppTool.getUserStatusInfoRequest only when the response contains it. An old value can
	 * therefore remain after a response that omits it.
	 */
	public static final String QIAN_USER_STATUS_INFO_NEED_POP_STATUS = "needPopStatus";

	// ---------------------------------------------------------------------------------------
	// SharedPreferences 文件名及键（多数同时是登录/状态接口的字段名）
	// ---------------------------------------------------------------------------------------
	public static final String QIAN_SHAREDPREFERENCES_USER = "user";
	/**
	 * This is also the parameter name under which AppTool.getUserStatusInfoRequest sends the
	 * token. Keys are case-sensitive, so a value stored under any other spelling is not found
	 * through this constant.
	 */
	public static final String QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN = "oauthToken";
	/** 同时用作刷新令牌线程的 Bundle 键 */
	public static final String QIAN_SHAREDPREFERENCES_USER_REFRESHTOKEN = "refreshToken";
	/**
	 * Its unit and format come from whatever string the login response carries; this class does
	 * not fix them.
	 */
	public static final String QIAN_SHAREDPREFERENCES_USER_EXPIRES = "expires";
	/**
	 * realStatus and payPwdFlag are refreshed in the background by
	 * AppTool.getUserStatusInfoRequest, which commits them into the "user" file. phoneStatus,
	 * emailStatus and bankStatus are not touched by that refresh.
	 */
	public static final String QIAN_SHAREDPREFERENCES_USER_REALSTATUS = "realStatus";
	public static final String QIAN_SHAREDPREFERENCES_USER_PHONESTATUS = "phoneStatus";
	public static final String QIAN_SHAREDPREFERENCES_USER_EMAILSTATUS = "emailStatus";
	public static final String QIAN_SHAREDPREFERENCES_USER_BANKSTATUS = "bankStatus";
	public static final String QIAN_SHAREDPREFERENCES_USER_PAYPWDFLAG = "payPwdFlag";
	/**
	 * userId has the same value as QIAN_PRODUCT_USERID, so a map holding both under these
	 * constants keeps only one entry.
	 */
	public static final String QIAN_SHAREDPREFERENCES_USER_USERID = "userId";
	public static final String QIAN_SHAREDPREFERENCES_USER_USERNAME = "userName";
	/**
	 * realName differs from QIAN_LOGIN_REALNAME ("realname") only in letter case. They are
	 * separate keys and cannot stand in for each other.
	 */
	public static final String QIAN_SHAREDPREFERENCES_USER_REALNAME = "realName";
	/**
	 * phone equals QIAN_LOGIN_PHONE and QIAN_MY_PHONE, so all three read and write the same entry
	 * wherever they meet.
	 */
	public static final String QIAN_SHAREDPREFERENCES_USER_PHONE = "phone";
	/** 启动页图片路径（getStartPage 返回字段，也是本地保存的键） */
	public static final String QIAN_SHAREDPREFERENCES_USER_GETSTARTPAGE = "startPage";
	/** 首页返回的投资人数 */
	public static final String QIAN_SHAREDPREFERENCES_USER_USERAMOUNT = "userAmount";
	/** 我的账户返回的最新红包日期 */
	public static final String QIAN_SHAREDPREFERENCES_USER_LATESTDATE = "latestDate";
	/** 已读消息公告日期（仅本地保存） */
	public static final String QIAN_SHAREDPREFERENCES_USER_LATESTDATE_XIAOXI = "latestDateXiaoxi";
	public static final String QIAN_SHAREDPREFERENCES_USER_ISRED = "isRed";
	public static final String QIAN_SHAREDPREFERENCES_USER_JYCOUNT = "jyCount";
	public static final String QIAN_SHAREDPREFERENCES_USER_JYTIME = "jyTime";
	public static final String QIAN_SHAREDPREFERENCES_USER_RWCOUNT = "rwCount";
	/** 账户余额页最近显示的余额（充值结果页据此判断到账） */
	public static final String QIAN_SHAREDPREFERENCES_USER_USERMONEY = "userMoney";

	// ---------------------------------------------------------------------------------------
	// 登录/实名请求参数
	// ---------------------------------------------------------------------------------------
	public static final String QIAN_LOGIN_PHONE = "phone";
	/**
	 * realname is lower case here, unlike the stored realName key. It is sent alongside cardId and
	 * phone as a request parameter name.
	 */
	public static final String QIAN_LOGIN_REALNAME = "realname";
	public static final String QIAN_LOGIN_CARDID = "cardId";

	// ---------------------------------------------------------------------------------------
	// 红包（页面间传值及实名接口返回字段）
	// ---------------------------------------------------------------------------------------
	public static final String QIAN_REDPACKETAMOUNT = "redPacketAmount";
	/**
	 * redPacketAmount and redPacketType share their values with QIAN_MY_REDPACKETS_REDPACKETAMOUNT
	 * and QIAN_MY_REDPACKETS_REDPACKETTYPE. Either constant therefore reads a value stored under
	 * the other.
	 */
	public static final String QIAN_REDPACKETOPEN = "redPacketOpen";
	public static final String QIAN_REDPACKETTYPE = "redPacketType";

	// ---------------------------------------------------------------------------------------
	// 首页横幅字段
	// ---------------------------------------------------------------------------------------
	public static final String QIAN_HOME_BANNER_ADDTIME = "addTime";
	/**
	 * addTime is also the value of QIAN_PRODUCT_ADDTIME, QIAN_MORE_ACTIVE_ADDTIME and
	 * QIAN_HOME_RW_ADDTIME. The key alone does not tell which kind of record a map came from.
	 */
	public static final String QIAN_HOME_BANNER_COLOR = "color";
	public static final String QIAN_HOME_BANNER_FILENAME = "fileName";
	public static final String QIAN_HOME_BANNER_FILETYPENAME = "fileTypeName";
	public static final String QIAN_HOME_BANNER_FRANCHISEEID = "franchiseeId";
	/**
	 * id equals QIAN_PRODUCT_ID, and franchiseeId equals QIAN_PRODUCT_FRANCHISEEID.
	 */
	public static final String QIAN_HOME_BANNER_ID = "id";
	/**
	 * locationUrl and url recur as QIAN_MY_ACTIVE_LOCATIONURL and QIAN_MORE_ACTIVE_URL, and
	 * fileName as QIAN_MY_ACTIVE_FILENAME. Banner and activity items thus share field names.
	 */
	public static final String QIAN_HOME_BANNER_LOCATIONURL = "locationUrl";
	public static final String QIAN_HOME_BANNER_URL = "url";

	// ---------------------------------------------------------------------------------------
	// 产品列表请求参数
	// ---------------------------------------------------------------------------------------
	public static final String QIAN_PERNUM = "pernum";
	/**
	 * Only the names are fixed here; the page size and page number values come from the caller.
	 */
	public static final String QIAN_CURRENTPAGE = "currentPage";
	public static final String QIAN_PRODUCTTYPE = "productType";

	// ---------------------------------------------------------------------------------------
	// 产品字段（列表与详情）
	// ---------------------------------------------------------------------------------------
	public static final String QIAN_PRODUCT_ACCOUNT = "account";
	public static final String QIAN_PRODUCT_ACCOUNTYES = "accountYes";
	public static final String QIAN_PRODUCT_ACT_URL = "actUrl";
	public static final String QIAN_PRODUCT_ADDTIME = "addTime";
	public static final String QIAN_PRODUCT_APR = "apr";
	public static final String QIAN_PRODUCT_BORROWID = "borrowId";
	public static final String QIAN_PRODUCT_BORROWTYPE = "borrowType";
	public static final String QIAN_PRODUCT_BR_TYPE = "brType";
	public static final String QIAN_PRODUCT_FLOWCOUNT = "flowCount";
	public static final String QIAN_PRODUCT_FLOWMONEY = "flowMoney";
	public static final String QIAN_PRODUCT_FLOWYESCOUNT = "flowYesCount";
	public static final String QIAN_PRODUCT_FRANCHISEEID = "franchiseeId";
	public static final String QIAN_PRODUCT_FRANCHISEENAME = "franchiseeName";
	public static final String QIAN_PRODUCT_HASREPAIDPERIOD = "hasRepaidPeriod";
	public static final String QIAN_PRODUCT_ID = "id";
	/**
	 * isday is all lower case, unlike the camel-case isNewHand and isExperience beside it. Since
	 * each value is the field name itself, the spelling must be kept exactly.
	 */
	public static final String QIAN_PRODUCT_ISDAY = "isday";
	public static final String QIAN_PRODUCT_ISEXPERIENCE = "isExperience";
	public static final String QIAN_PRODUCT_ISNEWHAND = "isNewHand";
	public static final String QIAN_PRODUCT_IS_ADVANCEREPAY = "isAdvanceRepay";
	public static final String QIAN_PRODUCT_LASTREPAYTIME = "lastRepayTime";
	public static final String QIAN_PRODUCT_LIST_TOP_INTRO = "topIntro";
	public static final String QIAN_PRODUCT_LOWESTACCOUNT = "lowestAccount";
	public static final String QIAN_PRODUCT_NAME = "name";
	/**
	 * AppTool.getHomePageTimeIcon and getHomePageTime expect a preSaleTime value made of
	 * epoch-second digits. AppTool.getMyTimeBean expects preSaleTimeDes in yyyy-MM-dd_HH:mm form.
	 * Any other shape gives "" or empty fields there.
	 */
	public static final String QIAN_PRODUCT_PRESALETIME = "preSaleTime";
	public static final String QIAN_PRODUCT_PRE_SALE_TIMEDES = "preSaleTimeDes";
	public static final String QIAN_PRODUCT_PRODUCT = "product";
	public static final String QIAN_PRODUCT_PRODUCTSTATUS = "productStatus";
	/**
	 * status here, QIAN_BAOBAO_OUT_RESULT_STATUS and QIAN_HOME_RW_STATUS are the same string.
	 * QIAN_PRODUCT_TYPE and QIAN_HOME_RW_TYPE likewise share "type".
	 */
	public static final String QIAN_PRODUCT_STATUS = "status";
	public static final String QIAN_PRODUCT_STYLE = "style";
	public static final String QIAN_PRODUCT_TENDERTIMES = "tenderTimes";
	public static final String QIAN_PRODUCT_TIMELIMIT = "timeLimit";
	public static final String QIAN_PRODUCT_TIMELIMITDAY = "timeLimitDay";
	public static final String QIAN_PRODUCT_TOTALPERIOD = "totalPeriod";
	public static final String QIAN_PRODUCT_TYPE = "type";
	public static final String QIAN_PRODUCT_USERID = "userId";
	public static final String QIAN_PRODUCT_USERSHOWNAME = "userShowName";

	// ---------------------------------------------------------------------------------------
	// 宝宝（钱贝勒）转出字段
	// ---------------------------------------------------------------------------------------
	public static final String QIAN_BAOBAO_GOTO_OUT_PERDAY_OUT_TOTAL = "perdayOutTotal";
	public static final String QIAN_BAOBAO_GOTO_OUT_SURPLUS = "surplus";
	public static final String QIAN_BAOBAO_COMMIT_ORDER_NO = "orderNo";
	public static final String QIAN_BAOBAO_OUT_RESULT_STATUS = "status";
	public static final String QIAN_BAOBAO_OUT_RESULT_BM_MONEY = "bmMoney";
	public static final String QIAN_BAOBAO_OUT_RESULT_ACCOUNT_MONEY = "accountMoney";

	// ---------------------------------------------------------------------------------------
	// 我的账户字段
	// ---------------------------------------------------------------------------------------
	public static final String QIAN_MY_ACCUMULATEDINCOME = "accumulatedIncome";
	public static final String QIAN_MY_ACTIVITY_URL = "activityUrl";
	public static final String QIAN_MY_BALANCE = "balance";
	public static final String QIAN_MY_BM_INTEREST = "bmInterest";
	public static final String QIAN_MY_BM_TOTAL = "bmTotal";
	public static final String QIAN_MY_BM_YES_INTEREST = "bmYesInterest";
	public static final String QIAN_MY_COLLECTION = "collection";
	/** 定期投资本金（与 QIAN_MY_INVESTING_CAPITAL 为同一字段） */
	public static final String QIAN_MY_INVESTINGCAPITAL = "investingCapital";
	/** 定期待收收益（与 QIAN_MY_INVESTING_WAIT_INTEREST 为同一字段） */
	public static final String QIAN_MY_INVESTINGWAITINTEREST = "investingWaitInterest";
	public static final String QIAN_MY_INVESTING_CAPITAL = "investingCapital";
	public static final String QIAN_MY_INVESTING_WAIT_INTEREST = "investingWaitInterest";
	public static final String QIAN_MY_PHONE = "phone";
	public static final String QIAN_MY_REDPACKETCOUNT = "redPacketCount";
	public static final String QIAN_MY_REPAYACCOUNT = "repayAccount";
	/**
	 * When repayTime and tenderTime hold epoch-second digits, AppTool.getMsgTwoDateDistance2 shows
	 * them as 今天, N天前 or N天后. Any other text is shown unchanged.
	 */
	public static final String QIAN_MY_REPAYTIME = "repayTime";
	public static final String QIAN_MY_TENDERACCOUNT = "tenderAccount";
	public static final String QIAN_MY_TENDERTIME = "tenderTime";
	public static final String QIAN_MY_TENDER_YES_INTEREST = "tenderYesInterest";

	// ---------------------------------------------------------------------------------------
	// 用户公告字段
	// ---------------------------------------------------------------------------------------
	public static final String QIAN_MY_NOTICEID = "noticeId";
	public static final String QIAN_MY_TITLE = "title";
	public static final String QIAN_MY_CONTENT = "content";

	// ---------------------------------------------------------------------------------------
	// 红包列表字段
	// ---------------------------------------------------------------------------------------
	public static final String QIAN_MY_REDPACKETS_CREATEDATE = "createDate";
	public static final String QIAN_MY_REDPACKETS_OVERDUEFLAG = "overdueFlag";
	public static final String QIAN_MY_REDPACKETS_REDPACKETAMOUNT = "redPacketAmount";
	public static final String QIAN_MY_REDPACKETS_REDPACKETTYPE = "redPacketType";
	/**
	 * useFlag and overdueFlag are read as raw response strings; this class defines no values for
	 * them.
	 */
	public static final String QIAN_MY_REDPACKETS_USEFLAG = "useFlag";
	public static final String QIAN_MY_REDPACKETS_VALIDDATE = "validDate";

	// ---------------------------------------------------------------------------------------
	// 奖励列表字段
	// ---------------------------------------------------------------------------------------
	public static final String QIAN_MY_AWARD_AWRAD = "award";
	public static final String QIAN_MY_AWARD_BANKNAME = "bankName";
	public static final String QIAN_MY_AWARD_CARDNO = "cardNo";
	public static final String QIAN_MY_AWARD_ISDIN = "isDin";
	public static final String QIAN_MY_AWARD_MOUTH = "month";
	public static final String QIAN_MY_AWARD_SENDDATE = "sendDate";
	public static final String QIAN_MY_AWARD_SENDFLAG = "sendFlag";
	public static final String QIAN_MY_AWARD_YEAR = "year";

	// ---------------------------------------------------------------------------------------
	// 活动字段
	// ---------------------------------------------------------------------------------------
	public static final String QIAN_MY_ACTIVE_FILENAME = "fileName";
	public static final String QIAN_MY_ACTIVE_LOCATIONURL = "locationUrl";
	public static final String QIAN_MORE_ACTIVE_ADDTIME = "addTime";
	public static final String QIAN_MORE_ACTIVE_INTRO = "intro";
	public static final String QIAN_MORE_ACTIVE_URL = "url";

	// ---------------------------------------------------------------------------------------
	// 充值/提现记录字段
	// ---------------------------------------------------------------------------------------
	public static final String QIAN_HOME_RW_ACTUALMONEY = "actualMoney";
	/**
	 * AppTool.getMsgTwoDateDistance formats a digit-only addTime as yyyy-MM-dd HH:mm and passes
	 * other text through unchanged.
	 */
	public static final String QIAN_HOME_RW_ADDTIME = "addTime";
	public static final String QIAN_HOME_RW_BANKINFO = "bankInfo";
	public static final String QIAN_HOME_RW_FEE = "fee";
	public static final String QIAN_HOME_RW_MONEY = "money";
	public static final String QIAN_HOME_RW_REMARK = "remark";
	public static final String QIAN_HOME_RW_STATUS = "status";
	public static final String QIAN_HOME_RW_TOUSERNAME = "toUserName";
	public static final String QIAN_HOME_RW_TRADENO = "tradeNo";
	public static final String QIAN_HOME_RW_TYPE = "type";

	// ---------------------------------------------------------------------------------------
	// 请求线程回传结果的 Bundle 键（互不相同）
	// ---------------------------------------------------------------------------------------
	public static final String QIAN_REQUEAT_GETSTARTPAGE = "getStartPage";
	/**
	 * Each request thread hands back its result under one of these keys, so a handler can tell
	 * replies apart. A new request needs a value not used anywhere in this list; a repeated value
	 * would make two results land on one key.
	 */
	public static final String QIAN_REQUEAT_LOGIN = "login";
	public static final String QIAN_REQUEAT_REG = "reg";
	public static final String QIAN_REQUEAT_REG_VERIFY = "regVerify";
	public static final String QIAN_REQUEAT_RETRIEVE = "retrieve";
	/**
	 * Names and values often differ here: QIAN_REQUEAT_RETRIEVE_PHONE_MIBAO holds
	 * "checkResetLoginPwd". Match keys by value when tracing what a thread puts in its Bundle.
	 */
	public static final String QIAN_REQUEAT_RETRIEVE_PHONE_MIBAO = "checkResetLoginPwd";
	public static final String QIAN_REQUEAT_RETURN_VERIFY = "resetPwdPhoneCode";
	public static final String QIAN_REQUEAT_RESETING = "resetLoginPassword";
	public static final String QIAN_REQUEAT_MY = "myAccount";
	public static final String QIAN_REQUEAT_MY_REPAYMENT = "myRepayment";
	public static final String QIAN_REQUEAT_MY_RETURNRECORD = "myReturnRecord";
	public static final String QIAN_REQUEAT_MY_TENDERRECORD = "myTenderRecord";
	public static final String QIAN_REQUEAT_MY_USEMONEY = "myUseMoney";
	public static final String QIAN_REQUEAT_PACTAPPLY = "pactApply";
	public static final String QIAN_REQUEAT_PACTSIGN = "pactSign";
	public static final String QIAN_REQUEAT_PRODUCT_CONTENT = "getProductDetail";
	public static final String QIAN_REQUEAT_PRODUCT_LIST = "productList";
	public static final String QIAN_REQUEAT_PRODUCT_MORE_LIST = "productMoreList";
	public static final String QIAN_REQUEAT_PUBLISHUSERNOTICE = "publishUserNotice";
	/**
	 * From here on, URL_REQUEAT_ and URL_QIAN_ prefixes are used for the same kind of Bundle key.
	 * The prefix does not mean the value is an address.
	 */
	public static final String URL_REQUEAT_CHECKLOGINPWD = "checkLoginPwd";
	public static final String URL_REQUEAT_MORE_FEEDBACK = "feedback";
	public static final String URL_REQUEAT_MORE_ACTIVE = "activityList";
	public static final String URL_REQUEAT_MORE_ANNOUNCEMENT = "noticeList";
	public static final String URL_REQUEAT_MY_BANK = "myBank";
	public static final String URL_REQUEAT_MY_BANKLIST = "bankList";
	public static final String URL_REQUEAT_MY_EMAIL = "email";
	public static final String URL_REQUEAT_MY_GETLATESTSTATUS = "getLatestStatus";
	/**
	 * homepage is a Bundle key, unlike URL_QIAN_HOMEPAGEGAI, which holds a full address.
	 */
	public static final String URL_REQUEAT_MY_HOMEPAGE = "homepage";
	public static final String URL_REQUEAT_MY_IDENTIFYPHONECODE = "identifyPhoneCode";
	public static final String URL_REQUEAT_MY_JYCENTER = "jyCenter";
	public static final String URL_REQUEAT_MY_MODIFYPWD = "modifyPwd";
	public static final String URL_REQUEAT_MY_MYRECHARGE = "myRecharge";
	public static final String URL_REQUEAT_MY_MYWITHDRAW = "myWithdraw";
	public static final String URL_REQUEAT_MY_OPENYJFACCOUNT = "openYjfAccount";
	public static final String URL_REQUEAT_MY_PHONE = "bindPhone";
	public static final String URL_REQUEAT_MY_RECHARGE = "rechargeList";
	public static final String URL_REQUEAT_MY_REDPACKETS = "redPacketList";
	public static final String URL_REQUEAT_MY_WITHDRAW = "withdrawList";
	/**
	 * These keys sit in the same list and must also stay distinct from every value above.
	 */
	public static final String URL_QIAN_BALANCE_RECORD = "balanceRecord";
	public static final String URL_QIAN_CASH_RECORD = "cashRecord";
	public static final String URL_QIAN_PHONECHECK = "phoneCheck";
	public static final String URL_QIAN_BAOBAO_MONEY_RECORD = "bmMoneyRecord";
	public static final String URL_QIAN_BAOBAO_GOTO_OUT = "goBmOut";
	public static final String URL_QIAN_BAOBAO_OUT_COMMIT = "bmOut";
	/**
	 * bmMoneyRecord, goBmOut, bmOut and bmOutResult are Bundle keys, while the QIAN_BAOBAO_
	 * constants above are field names inside responses. Using one kind in place of the other finds
	 * nothing.
	 */
	public static final String URL_QIAN_BAOBAO_OUT_RESULT = "bmOutResult";
}
