package com.cysarex.shihuitong.utils;

public enum HttpUrlConstantUtils {

	// The setting sht.server (e.g. http://127.0.0.1:8080/) points the app at another server.
	SERVICE_ID(System.getProperty("sht.server", "http://203.0.113.10/")),
	SERVICE_URL(System.getProperty("sht.server", "http://203.0.113.10/") + "sht/api/"),

	/****************广告类接口******************/
	getHomeADList("getHomeADList.jspx"),// 商户端爆款推荐

	getAreaList("getAreaList.jspx"),// 区域列表

	getSmallAD("getSmallAD.jspx"),// 小广告

	getCompanyDetail("getCompanyInfo.jspx"),// 公司信息

	getCompanyProduct("getCompanyProduct.jspx"),// 公司信息--产品

	getCompanyCase("getCompanyCase.jspx"),// 公司信息--案例

	getCompanyLocation("getCompanyLocation.jspx"),// 公司信息--定位

	adClickNumber("adClickNumber.jspx"),// 广告点击量

	/***************商品类接口******************/

	getEnterpriseClassList("getEnterpriseClassList.jspx"),// 获取经营类别1

	getEnterpriseClassListLevel2("getEnterpriseClassListLevel2.jspx"),// 获取经营类别2

	getProductFromMarket("getProductFromMarket.jspx"),// 按市场获取产品

	getCompanyFromMarket("getCompanyFromMarket.jspx"),// 按市场获取公司

	getProductFromArea("getProductFromArea.jspx"),// 按区域获取产品

	getCompanyFromArea("getCompanyFromArea.jspx"),// 按区域获取公司

	getProductFromNearBy("getProductFromNearBy.jspx"),// 按就近获取产品

	getCompanyFromNearBy("getCompanyFromNearBy.jspx"),// 按就近获取公司

	getQueryByMarket("getQueryByMarket.jspx"),// 按市场获取供求信息

	getAllCompany("getAllCompany.jspx"),// 获取所有公司(商户)

	getCmoByAreaProduct("getCmoByAreaProduct.jspx"),// 按市场区域推荐产品

	getComFromNearByProd("getComFromNearByProd.jspx"),// 按就近推荐产品

	supplyAndDemand("supplyAndDemand.jspx"),// 供求信息列表

	marketInfoBrowseCount("marketInfoBrowseCount.jspx"),// 供求信息浏览量加1

	getNewsContentList("getNewsContentList.jspx"),//公告列表

	getSupplyforProduct("getSupplyforProduct.jspx"),// 按产品获取供求信息

	getProductByTitled("getProductByTitled.jspx"),//供求信息标题搜索商品

	getCompanyByProID("getCompanyByProID.jspx"),//获取提供该商品的公司(商户)

	supplyAndDemandInfo("supplyAndDemandInfo.jspx"),//供求发布信息获取

	getAllProduct("getAllProduct.jspx"),// 获取全部产品

	getNewProduct("getNewProduct.jspx"),// 获取最新产品

	getProductClassLis("getProductClassLis.jspx"),// 获取产品类别列表

	getProductColorList("getProductColorList.jspx"),// 获取产品颜色列表

	getProductTypeList("getProductTypeList.jspx"),// 获取产品型号列表

	getProductInfo("getProductInfo.jspx"),// 获取产品详情

	getCompanyByProductID(""),// 获取公司(商户)

	getAllProductByTitled("getAllProductByTitled.jspx"),//标题搜索含全部

	/***************个人中心相关接口******************/

	getMySendingList("getMySendingList.jspx"),//我的发单

	getMyCollectionProductList("getMyCollectionProductList.jspx"),//收藏夹(产品)

	getMyCollectionMsgList("getMyCollectionMsgList.jspx"),// 收藏夹(供求)

	getMyCollectionCompanyList("getMyCollectionCompanyList.jspx"),// 收藏夹(公司)

	getMyMessageList("getMyMessageList.jspx"),// 消息列表

	deleteMyMessageDetail("deleteMyMessageDetail.jspx"),// 删除消息

	getMyMessageDetail("getMyMessageDetail.jspx"),// 消息详情

	getMyCallRecord("getMyCallRecord.jspx"),//拨打记录

	/**
	 * Requests use the id as spelled, "getPoinMall.jspx", not the constant's name.
	 */
	getPointMall("getPoinMall.jspx"),// 积分商城

	getPoinDetail("getPoinDetail.jspx"),// 积分商品详情

	exchangePoint("exchangePoint.jspx"),// 积分兑换

	getMyPointDetail("getMyPointDetail.jspx"),// 积分明细

	getTodayTask("getTodayTask.jspx"),// 每日任务

	/**
	 * This differs from todaySignAction only in letter case, and the two ids name different files
	 * on the server.
	 */
	TodaySignAction("TodaySignAction.jspx"),// 每日签到

	getCompanyMsg("getCompanyMsg.jspx"),// 获取商户资料

	modifyCompanyMsg("modifyCompanyMsg.jspx"),// 修改商户资料

	versionInfo("versionInfo.jspx"),//版本信息

	creditRule("creditRule.jspx"),//积分规则

	softIntroduce("softIntroduce.jspx"),//软件介绍

	newsContent("newsContent.jspx"),//公告内容


	getCreditInfo("getCreditInfo.jspx"),// 获取积分及积分排名

	/**
	 * This is a separate constant from TodaySignAction; the ids differ in their first letter's
	 * case.
	 */
	todaySignAction("todaySignAction.jspx"),// 签到

	deleteMarketInfo("deleteMarketInfo.jspx"),//删除市场供求信息

	cancelCollectAction("cancelCollectAction.jspx"),//删除收藏

	getExchangeHistory("getExchangeHistory.jspx"),//兑换记录

	getQueryProduct("getQueryProduct.jspx"),//供求详情可能的求购商品信息

	getMyCommentList("getMyCommentList.jspx"),//我的评论

	shareAction("shareAction.jspx"),//分享(数据)

	getShareCompanyUrl("getShareCompanyUrl.jspx"),//分享公司地址

	getQueryList("getQueryList.jspx"),//供求列表(商户)

	getTagList("getTagList.jspx"),//标签列表(商户)

	collectAction("collectAction.jspx"),//收藏(商品or供求)

	commentAction("commentAction.jspx"),//发表评论

	replyAction("replyAction.jspx"),//评论回复


	/*****************登陆相关接口*****************/

	getMsgType("getMsgType.jspx"),// 获取业务编号

	sendMsg("sendMsg.jspx"),// 发送短信

	userPasswordModify("userPasswordModify.jspx"),// 用户修改密码

	getMsgValidatedCode("getMsgValidatedCode.jspx"),// 短信验证

	userRegister("userRegister.jspx"),// 用户注册

	getUserType("getUserType.jspx"),// 获取用户类型

	userLogin("userLogin.jspx"),// 用户登录

	userLogout("userLogout.jspx"),// 用户注销

	userInfoModify("userInfoModify.jspx"),// 用户信息变更

	getUserInfo("getUserInfo.jspx"),// 用户信息读取

	agreement("agreement.jspx"),// 注册时查看协议

	versionDetect("versionDetect.jspx"),// 版本检测

	privateClause("privateClause.jspx"),// 注册时查看隐私

	msgBook("msgBook.jspx"),// 留言本

	callAction("callAction.jspx"),// 拨打电话和记录

	isBindTheThird("isBindTheThird.jspx"),// 三方账号登陆和绑定检测

	bindTheThird("bindTheThird.jspx"),// 第三方账号绑定

	getToken("getToken.jspx"),// 获取通信token

	createGroup("createGroup.jspx"),// 创建群

	addFriend("addFriend.jspx"),// 添加好友

	getFriendAndGroup("getFriendAndGroup.jspx"),// 获取好友(组)列表

	joinGroup("joinGroup.jspx"),// 加入群(组)

	getAllGroup("getAllGroup.jspx"),// 获群列表

	deleteFriend("deleteFriend.jspx"),// 删除好友

	deleteGroupUser("deleteGroupUser.jspx"),// 群组退出

	getAllUser("getAllUser.jspx"),// 获取所有用户列表

	getAppLogo("getAppLogo.jspx"),// 获取市场APP专属logo

	passWordModify("passWordModify.jspx"), // 密码修改流程

	findGroupUser("findGroupUser.jspx"), // 查找群成员列表

	searchUser("searchUser.jspx"), // 手机号查询用户

	searchGroup("searchGroup.jspx"),//按照群名搜索群

	;

	/**
	 * Set only by the constructor and never changed afterwards.
	 */
	private String id;

	private HttpUrlConstantUtils(String id) {
		this.id = id;

	}

	/**
	 * For endpoint constants this is only the file name, not a full address.
	 */
	public String getId() {

		return id;
	}

}
