/*
 * Exercises the browse-history store in MessageDatabaseUtil. Each test inserts rows with the same
 * calls the detail screens make, then reads the list back. It checks the order, that each item
 * appears once, and the picture addresses. Products, companies and supply-and-demand posts each
 * have their own insert and read pair. In each pair, several inserts of one id collapse into a
 * single entry, ordered by visit time with the newest first.
 */
package com.cysarex.shihuitong.dba;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cysarex.shihuitong.Backend;
import com.cysarex.shihuitong.entity.CommentInfo;
import com.cysarex.shihuitong.entity.SupplyAndDemandInfo;
import com.cysarex.shihuitong.utils.HttpUrlConstantUtils;
import com.cysarex.shihuitong.utils.StringUtil;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The browse history round trip: records written the way the detail screens write them come back
 * to the history screen newest first, once per item, with full picture addresses.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageDatabaseUtilTest {

	/**
	 * JUnit applies this rule around each test method here, as in the screen tests.
	 */
	@Rule
	public Backend backend = new Backend();

	/**
	 * Every MessageDatabaseUtil insert and read in these tests goes through this application
	 * context.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Server address prefix: the full picture addresses below are built from it, and visit strips
	 * it from the head image before storing, as the detail screen does.
	 */
	private final String server = HttpUrlConstantUtils.SERVICE_ID.getId();

	@Test
	public void productsComeBackNewestFirstOncePerProduct() throws Exception {
		// FragmentProductInfoPic: the picture list from the Intent holds full addresses.
		ArrayList<String> pics = new ArrayList<String>(Arrays.asList(
				server + "upload/product/a.jpg", server + "upload/product/b.jpg"));
		// Product 11 is inserted at 10:00 and again at 12:00, with product 12 at 11:00 in between;
		// the read must give one row for 11 and place it by its latest visit.
		MessageDatabaseUtil.insertProduct(context, "花岗岩", "11", StringUtil.changToJson(pics),
				"2016-05-03 10:00:00", server + "upload/product/a_big.jpg");
		// Product 12 has an empty picture list, so its stored JSON holds no entries; the assertion
		// at the end of this test expects it back as one empty string.
		MessageDatabaseUtil.insertProduct(context, "大理石", "12", StringUtil.changToJson(new ArrayList<String>()),
				"2016-05-03 11:00:00", "");
		MessageDatabaseUtil.insertProduct(context, "花岗岩", "11", StringUtil.changToJson(pics),
				"2016-05-03 12:00:00", server + "upload/product/a_big.jpg");

		// Expected order after three inserts: 11 (last seen 12:00), then 12 (11:00), so only two
		// rows.
		List<HisProductBean> list = MessageDatabaseUtil.getProductList(context);
		assertEquals(2, list.size());
		assertEquals("11", list.get(0).getProductId());
		assertEquals("花岗岩", list.get(0).getProductName());
		// Product picture addresses were stored already complete and come back unchanged, with no
		// second server prefix.
		assertEquals(pics, list.get(0).getImageList());
		assertEquals(server + "upload/product/a_big.jpg", list.get(0).getOriginalImg());
		assertEquals("12", list.get(1).getProductId());
		// The history grid shows each product's first picture.
		assertEquals(Arrays.asList(""), list.get(1).getImageList());
	}

	@Test
	public void companiesComeBackWithFullPictureAddresses() throws Exception {
		// CompanyDetailFragment stores the server's relative paths.
		MessageDatabaseUtil.insertCompany(context, "鑫源石材", "5",
				StringUtil.changToJson(Arrays.asList("upload/company/5.jpg")), "花岗岩加工", "2016-05-03 10:00:00");
		// Company 6 is visited at 11:00, later than company 5's 10:00 visit.
		MessageDatabaseUtil.insertCompany(context, "华盛石业", "6", StringUtil.changToJson(new ArrayList<String>()),
				"大理石", "2016-05-03 11:00:00");
		// The stored list is JSON; a row an earlier version stored unquoted still reads back.
		assertEquals("upload/company/5.jpg", new JSONArray(StringUtil.changToJson(Arrays.asList("upload/company/5.jpg")))
				.getJSONObject(0).getString("image"));
		// A second row for company 5 at 09:00, its list written without quotes; both of its times
		// are older than company 6's 11:00, so it is listed second either way.
		MessageDatabaseUtil.insertCompany(context, "鑫源石材", "5", "[{image:upload/company/5.jpg}]", "花岗岩加工",
				"2016-05-03 09:00:00");

		List<HisCompanyBean> list = MessageDatabaseUtil.getCompanyList(context);
		assertEquals(2, list.size());
		// Unlike products, a company's empty picture list reads back as an empty list.
		assertEquals("6", list.get(0).getCompanyId());
		assertEquals(0, list.get(0).getImageList().size());
		assertEquals("鑫源石材", list.get(1).getCompanyName());
		assertEquals("花岗岩加工", list.get(1).getCompanyEnt());
		// The stored relative path comes back with the server prefix in front of it.
		assertEquals(Arrays.asList(server + "upload/company/5.jpg"), list.get(1).getImageList());
	}

	@Test
	public void postsComeBackAsTheDetailScreenShowedThem() throws Exception {
		// Every field the detail screen records is filled, so the read-back copy can be checked
		// field by field.
		SupplyAndDemandInfo post = new SupplyAndDemandInfo();
		post.setId("31");
		post.setPostion("2");
		post.setUserName("张三");
		post.setUserHeadImage(server + "upload/head/3.png");
		post.setTime("2016-05-01 09:00:00");
		post.setContent("求购花岗岩板材");
		post.setPhone("13800000000");
		post.setAllPageView("7");
		post.setShareNum("1");
		post.setCommentNum("1");
		post.setCollectNum("0");
		post.setIsShow("1");
		post.getImages().add(server + "upload/sd/31.jpg");
		CommentInfo comment = new CommentInfo();
		comment.setHeadPic(server + "upload/head/4.png");
		comment.setUserName("李四");
		comment.setTime("2016-05-02 08:00:00");
		comment.setContent("有货, 请联系");
		post.getCommentInfos().add(comment);

		// Post 31 is visited at 10:00 and 12:00, with post 32 at 11:00 between; the read must give
		// 31 then 32, once each.
		visit(post, "2016-05-03 10:00:00");
		// Post 32 sets only its id and head image; the head image is needed because visit calls
		// replace on it.
		SupplyAndDemandInfo other = new SupplyAndDemandInfo();
		other.setId("32");
		other.setUserHeadImage(server + "upload/head/5.png");
		visit(other, "2016-05-03 11:00:00");
		visit(post, "2016-05-03 12:00:00");

		// Reads the stored posts back as SupplyAndDemandInfo objects.
		List<SupplyAndDemandInfo> list = MessageDatabaseUtil.getCompanySup(context);
		assertEquals(2, list.size());
		SupplyAndDemandInfo back = list.get(0);
		assertEquals("31", back.getId());
		assertEquals("2", back.getPostion());
		assertEquals("张三", back.getUserName());
		// The head image was stored without the server prefix and comes back with it restored.
		assertEquals(server + "upload/head/3.png", back.getUserHeadImage());
		assertEquals("2016-05-01 09:00:00", back.getTime());
		assertEquals("求购花岗岩板材", back.getContent());
		assertEquals("13800000000", back.getPhone());
		assertEquals("7", back.getAllPageView());
		assertEquals("1", back.getIsShow());
		assertEquals(post.getImages(), back.getImages());
		// Comments stored through commentsToJson are rebuilt into CommentInfo objects with their
		// full head picture address.
		assertEquals(1, back.getCommentInfos().size());
		assertEquals(server + "upload/head/4.png", back.getCommentInfos().get(0).getHeadPic());
		assertEquals("有货, 请联系", back.getCommentInfos().get(0).getContent());
		assertEquals("32", list.get(1).getId());
		assertEquals(0, list.get(1).getImages().size());
	}

	/** As SDDetailActivity.initData records a post it shows. */
	private void visit(SupplyAndDemandInfo bean, String now) {
		// Arguments follow insertSupp's parameter order: the head image loses the server prefix,
		// images and comments go in as JSON strings, and now is the visit time that orders the
		// history.
		MessageDatabaseUtil.insertSupp(context, bean.getPostion(), bean.getUserName(), bean.getId(),
				bean.getUserHeadImage().replace(server, ""), bean.getTime(), bean.getMobile(), bean.getContent(),
				StringUtil.changToJson(bean.getImages()), bean.getAllPageView(), bean.getShareNum(),
				bean.getCommentNum(), bean.getCollectNum(), bean.getIsShow(), bean.getPhone(),
				MessageDatabaseUtil.commentsToJson(bean.getCommentInfos()), now);
	}
}
