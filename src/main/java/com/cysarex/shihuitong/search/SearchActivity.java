/*
 * Runs a search screen with two panes swapped by visibility: a grid of hot keywords, fetched nine
 * at a time, and a results pane with products, companies and supply/demand posts. onCreate sizes
 * the views and asks for the first page of keywords; a search starts from the search button or a
 * keyword tap. initData parses the reply into the full lists held in bean, then copies a short
 * preview of each into the lists the three result adapters display, and only then shows the
 * results pane. The adapters read the current text of edt_Search each time they bind a row, to
 * paint matches of the query in red. Row taps open detail screens, and the "more" links pass the
 * whole bean and the query on to other activities.
 */
package com.cysarex.shihuitong.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.bumptech.glide.Glide;
import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.BaseFragmentActivity;
import com.cysarex.shihuitong.commonadapter.CommonAdapter;
import com.cysarex.shihuitong.commonadapter.ViewHolder;
import com.cysarex.shihuitong.companyinfo.CompanyInfoActivity;
import com.cysarex.shihuitong.customview.MyGridView;
import com.cysarex.shihuitong.customview.MyListView;
import com.cysarex.shihuitong.entity.CommentInfo;
import com.cysarex.shihuitong.entity.SupplyAndDemandInfo;
import com.cysarex.shihuitong.glide.GlideRoundTransform;
import com.cysarex.shihuitong.product.ProductInfoActivity;
import com.cysarex.shihuitong.service.SearchService;
import com.cysarex.shihuitong.service.SupplyAnddemanService;
import com.cysarex.shihuitong.supplyanddemand.SDDetailActivity;
import com.cysarex.shihuitong.supplyanddemand.SeePicActivity;
import com.cysarex.shihuitong.utils.AnimationTool;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.HttpUrlConstantUtils;
import com.cysarex.shihuitong.utils.SharedPreferencesUtil;
import com.cysarex.shihuitong.utils.StringFormatUtil;
import com.cysarex.shihuitong.utils.StringUtil;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks through onClick, which tells the views apart by id; initBar and initView
 * register this activity as the click listener.
 */
public class SearchActivity extends BaseFragmentActivity implements
        View.OnClickListener {
    private EditText edt_Search;
    private TextView tv_Search;
    private TextView tv_Cancel;
    private LinearLayout refreshHot;
    private GridView hotGridView;
    private GridView resultGridView;
    private MyHotGVAdapter hotAdapter;
    private MyResultAdapter resultAdapter;
    private RelativeLayout rela_refresh;
    private RelativeLayout rela_searchedPro;
    private RelativeLayout rela_searchedSd;
    private RelativeLayout rela_searchedEnt;
    private TextView mSearchMorePro;
    private TextView mSearchMoreSup;
    private TextView mSearchMoreEnt;
    private Adapter4Ent_Result adapter4EntResult;
    private Adapter4Sd_Result adapter4Sd_Result;
    private MyListView result_EnterpriceList;
    private MyListView result_sdList;
    private View hotSearch;
    private View searchResult;
    private RelativeLayout topbar;
    /**
     * Keyword texts for the hot grid. hotAdapter is built on this same list object, so the list is
     * cleared and refilled in place and never reassigned, and notifyDataSetChanged makes the grid
     * show the new content.
     */
    private List<String> Items = new ArrayList<String>();
    /**
     * Reassigned once for each post while initData parses, so every SupplyAndDemandInfo is handed
     * a separate list.
     */
    private ArrayList<String> images;
    /**
     * Full result lists from the latest search. Product and company row clicks index straight into
     * these lists, which works because the displayed lists are always prefixes of them.
     */
    private searchBean bean = new searchBean();
    /**
     * Displayed product preview: the first up to four entries of bean's product list, refilled by
     * initData.
     */
    private List<searchBean.proItems> proitems = new ArrayList<searchBean.proItems>();
    /**
     * Displayed post preview, holding at most two entries; MyListViewSup reads posts from here by
     * row position.
     */
    private List<SupplyAndDemandInfo> supitems = new ArrayList<SupplyAndDemandInfo>();
    /**
     * Displayed company preview, holding at most four entries.
     */
    private List<searchBean.enterpriceItems> entitems = new ArrayList<searchBean.enterpriceItems>();
    /**
     * Set by beforeTextChanged; afterTextChanged reads it to pick which top-bar button to show.
     */
    private CharSequence searchText;
    /**
     * Page of hot keywords last asked for. It starts at 1 to match the first request in onCreate,
     * and a failed request resets it to 0, so the next refresh tap increments it and asks for page
     * 1 again.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // initBar must run before initView, because initView resizes edt_Search and topbar, which
        // initBar looks up.
        initBar();
        initView();
        addData();
        // First page of nine keywords, in line with the starting value of pageNo.
        getListData("1", "9");
    }

    /**
     * Sends the query as queryName. On success the reply is parsed and the panes are swapped; if
     * parsing throws, the exception skips both visibility lines, so the hot pane stays visible and
     * the error is only printed. On failure the server's detail text is shown as a toast.
     */
    public void getSearchData (String data)
    {
        RequestParams ps = new RequestParams();
        ps.put("queryName", data);
        SearchService.getInstance()
                .getQueryList(this, ps, new ResponseHandler() {
                    public void onSuccess (Response mResponse)
                    {
                        try {
                            // Every result list and the three adapters are refreshed here, before
                            // the results pane becomes visible.
                            initData(mResponse.getData());
                            hotSearch.setVisibility(View.GONE);
                            searchResult.setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    public void onFail (Response mResponse)
                    {
                        super.onFail(mResponse);
                        ToastUtil.showToast(SearchActivity.this,
                                mResponse.getDetail());
                    }
                });
    }

    /**
     * Both arguments are passed as text; onClick builds pageNo from the int field. A successful
     * reply replaces the whole keyword list rather than appending to it.
     */
    public void getListData (String pageNo, String pageSize)
    {
        RequestParams ps = new RequestParams();
        ps.put("pageNo", pageNo);
        ps.put("pageSize", pageSize);
        SearchService.getInstance()
                .getTagList(this, ps, new ResponseHandler() {
                    public void onSuccess (Response mResponse)
                    {
                        super.onSuccess(mResponse);
                        try {
                            initItemsData(mResponse.getData());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    public void onFail (Response mResponse)
                    {
                        super.onFail(mResponse);
                        // Only the field is reset; the keywords already on screen stay as they
                        // are.
                        SearchActivity.this.pageNo = 0;
                    }
                });

    }

    /**
     * Looks up the top bar and the two panes and registers the search and cancel buttons with
     * onClick.
     */
    public void initBar ()
    {
        topbar = (RelativeLayout) findViewById(R.id.topbar_searchactivity);
        edt_Search = (EditText) findViewById(R.id.edt_searchactivity);
        tv_Search = (TextView) findViewById(R.id.tv_search);
        tv_Cancel = (TextView) findViewById(R.id.tv_cancel);
        hotSearch = (View) findViewById(R.id.fragment_hotserach);
        searchResult = (View) findViewById(R.id.fragment_searchresult);
        tv_Search.setOnClickListener(this);
        tv_Cancel.setOnClickListener(this);
    }

    private void initView ()
    {
        // Search box width is 7/9.4 of the screen width; on a 1080-pixel-wide screen, 1080 * 7 /
        // 9.4 = 804.26, cast down to 804.
        DensityUtils.setRelaParams(edt_Search, (int) ((screenWidth * 7) / 9.4f),
                0);
        // Top bar height is 1.4/16 of the screen height; on a 1920-pixel-tall screen, 1920 * 1.4 /
        // 16 = 168.
        DensityUtils.setLinearParams(topbar, 0,
                (int) ((screenHeight * 1.4f) / 16f));
        edt_Search.addTextChangedListener(new MyTextChangedListener());
        refreshHot = (LinearLayout) findViewById(R.id.linear_refreshsearch);
        rela_refresh = (RelativeLayout) findViewById(R.id.rela_refresh);
        hotGridView = (GridView) findViewById(R.id.gv_hotsearch);
        hotAdapter = new MyHotGVAdapter(SearchActivity.this, Items,
                R.layout.gridview_item_hotsearch);
        mSearchMorePro = (TextView) findViewById(R.id.search_more_pro);
        mSearchMoreSup = (TextView) findViewById(R.id.search_more_sup);
        mSearchMoreEnt = (TextView) findViewById(R.id.search_more_ent);
        mSearchMorePro.setOnClickListener(this);
        mSearchMoreSup.setOnClickListener(this);
        mSearchMoreEnt.setOnClickListener(this);
        refreshHot.setOnClickListener(this);
        hotGridView.setAdapter(hotAdapter);
        hotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick (AdapterView<?> parent, View view,
                                     int position, long id)
            {
                // Setting the text first matters: the result adapters read edt_Search when they
                // bind, so the keyword is highlighted in the results. It also fires
                // MyTextChangedListener, which shows the search button.
                edt_Search.setText(Items.get(position));
                getSearchData(Items.get(position));
            }
        });
        // One spacing unit, 0.6/9.4 of the screen width, used for the padding and gaps of both
        // grids; on 1080 pixels, 1080 * 0.6 / 9.4 = 68.9, cast to 68, which gives a vertical gap
        // of 34.
        int horizontalSpacing = (int) ((screenWidth * 0.6f) / 9.4f);
        DensityUtils.setLinearParams(rela_refresh, 0,
                (int) ((screenHeight * 1.4f) / 16f));
        rela_refresh.setPadding(horizontalSpacing, 0, 0, 0);
        refreshHot.setPadding(0, 0, horizontalSpacing, 0);
        hotGridView.setVerticalSpacing(horizontalSpacing / 2);
        hotGridView.setHorizontalSpacing(horizontalSpacing);
        hotGridView.setPadding(horizontalSpacing, horizontalSpacing,
                horizontalSpacing, 0);

        resultGridView = (GridView) findViewById(R.id.gv_searchResult);
        resultAdapter = new MyResultAdapter(SearchActivity.this, proitems,
                R.layout.gridview_item_searchresult_pro);
        // Product taps go through MyGridViewItemClickListener, which reads bean's full list, not
        // proitems.
        resultGridView.setOnItemClickListener(new MyGridViewItemClickListener());
        resultGridView.setAdapter(resultAdapter);
        resultGridView.setVerticalSpacing(horizontalSpacing / 2);
        resultGridView.setHorizontalSpacing(horizontalSpacing);
        // The result grid uses half a unit of padding on three sides and none at the bottom; with
        // a 68-pixel unit that is 34.
        resultGridView.setPadding(horizontalSpacing / 2, horizontalSpacing / 2,
                horizontalSpacing / 2, 0);
        rela_searchedPro = (RelativeLayout) findViewById(R.id.rela_searchedPro);
        rela_searchedSd = (RelativeLayout) findViewById(R.id.rela_searchedSd);
        rela_searchedEnt = (RelativeLayout) findViewById(R.id.rela_searchedEnt);
        // Each of the three section header rows is 1.2/16 of the screen height; on 1920 pixels,
        // 1920 * 1.2 / 16 = 144.
        DensityUtils.setLinearParams(rela_searchedPro, 0,
                (int) ((screenHeight * 1.2f) / 16f));
        DensityUtils.setLinearParams(rela_searchedSd, 0,
                (int) ((screenHeight * 1.2f) / 16f));
        DensityUtils.setLinearParams(rela_searchedEnt, 0,
                (int) ((screenHeight * 1.2f) / 16f));
        result_EnterpriceList = (MyListView) findViewById(R.id.lv_enterpriceforsearch);
        result_EnterpriceList
                .setOnItemClickListener(new MyListViewItemClickListener());
        adapter4EntResult = new Adapter4Ent_Result(SearchActivity.this, entitems, R.layout.list_item_serachresult_ent);
        result_EnterpriceList.setAdapter(adapter4EntResult);

        result_sdList = (MyListView) findViewById(R.id.lv_sdforsearch);
        adapter4Sd_Result = new Adapter4Sd_Result(this, supitems,
                R.layout.list_item_searchresult_sd);
        result_sdList.setAdapter(adapter4Sd_Result);
        // Post taps record a view count and then open the post's detail screen.
        result_sdList.setOnItemClickListener(new MyListViewSup());

    }

    /**
     * Clears the keyword list, then adds the tagName of each object in the reply array in order. A
     * malformed array or an object without tagName throws JSONException to getListData, which
     * prints it, and notifyDataSetChanged is then skipped.
     */
    private void initItemsData (String data) throws JSONException
    {
        Items.clear();
        JSONArray jsonArray = new JSONArray(data);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.getJSONObject(i);
            Items.add(obj.getString("tagName"));
        }
        hotAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the full lists and the displayed lists first, so a second search replaces the first
     * one instead of adding to it. Any missing required key throws JSONException to getSearchData
     * and stops the parse partway through.
     */
    private void initData (String data) throws JSONException
    {
        bean.getEnterpriceItemsList().clear();
        bean.getProItemsList().clear();
        bean.getSupplyAndDemandInfoList().clear();
        proitems.clear();
        entitems.clear();
        supitems.clear();
        JSONObject obj = new JSONObject(data);
        // Each section is read with getString and parsed again; org.json turns an array value into
        // its JSON text, so this handles both a real array and a string that holds one.
        JSONArray jsonArray = new JSONArray(obj.getString("productList"));
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject productObj = jsonArray.getJSONObject(i);
            searchBean.proItems proitem = new searchBean.proItems();
            List<String> imagelist = new ArrayList<String>();
            // An empty image array yields a list with one empty string, so MyResultAdapter's
            // get(0) always has an element to read.
            if (!productObj.getString("product_imgurl").equals("[]")) {
                JSONArray imageArray = new JSONArray(
                        productObj.getString("product_imgurl"));
                for (int j = 0; j < imageArray.length(); j++) {
                    JSONObject imageObj = imageArray.getJSONObject(j);
                    // Every stored image path gets the SERVICE_ID.getId() value put in front of
                    // it, and Glide loads the combined string.
                    imagelist.add(HttpUrlConstantUtils.SERVICE_ID.getId()
                            + imageObj.getString("image"));
                }
            } else {
                imagelist.add("");
            }
            proitem.setImageUrl(imagelist);
            proitem.setProId(productObj.getString("product_id"));
            proitem.setTitle(productObj.getString("product_name"));
            proitem.setOriginalImg(HttpUrlConstantUtils.SERVICE_ID.getId()
                    + productObj.getString("originalImg"));
            bean.getProItemsList().add(proitem);
        }
        // Preview rule: with fewer than four products all of them are shown and the "more" link is
        // hidden; otherwise the first four are shown and the link appears. For example, 6 products
        // show 4 and the link, while 3 products show 3 and no link.
        if (bean.getProItemsList().size() < 4) {
            mSearchMorePro.setVisibility(View.GONE);
            for (int i = 0; i < bean.getProItemsList().size(); i++) {
                proitems.add(bean.getProItemsList().get(i));
            }
        } else {
            mSearchMorePro.setVisibility(View.VISIBLE);
            for (int i = 0; i < 4; i++) {
                proitems.add(bean.getProItemsList().get(i));
            }
        }
        // Companies use the same rule as products, with a limit of four.
        JSONArray companyArray = new JSONArray(obj.getString("companyList"));
        for (int i = 0; i < companyArray.length(); i++) {
            JSONObject companyObj = companyArray.getJSONObject(i);
            searchBean.enterpriceItems enterpriceItem = new searchBean.enterpriceItems();
            enterpriceItem.setEntId(companyObj.getString("company_id"));
            enterpriceItem.setEntIntord(companyObj.getString("company_intro"));
            enterpriceItem.setEntName(companyObj.getString("company_name"));
            enterpriceItem.setShortName(companyObj.getString("shortName"));
            enterpriceItem.setImageUrl(HttpUrlConstantUtils.SERVICE_ID.getId()
                    + companyObj.getString("company_img"));
            bean.getEnterpriceItemsList().add(enterpriceItem);
        }
        if (bean.getEnterpriceItemsList().size() < 4) {
            mSearchMoreEnt.setVisibility(View.GONE);
            for (int i = 0; i < bean.getEnterpriceItemsList().size(); i++) {
                entitems.add(bean.getEnterpriceItemsList().get(i));
            }
        } else {
            mSearchMoreEnt.setVisibility(View.VISIBLE);
            for (int i = 0; i < 4; i++) {
                entitems.add(bean.getEnterpriceItemsList().get(i));
            }
        }
        // Each post needs msgId, phone, iconImg, name, time, content, the three counters,
        // CommentNum, isShow, userId, imageurl and commentArr; only url is optional.
        JSONArray marketArray = new JSONArray(obj.getString("marketList"));
        for (int i = 0; i < marketArray.length(); i++) {
            JSONObject marketObj = marketArray.getJSONObject(i);
            images = new ArrayList<String>();
            JSONArray imageArray = new JSONArray(marketObj.getString("imageurl"));
            for (int j = 0; j < imageArray.length(); j++) {
                JSONObject objImage = imageArray.getJSONObject(j);
                // Blank image paths are left out and only logged, so a post's image grid shows
                // just the usable ones.
                if (!"".equals(objImage.getString("image"))
                        && objImage.getString("image") != null) {
                    images.add(HttpUrlConstantUtils.SERVICE_ID.getId()
                            + objImage.getString("image"));
                } else {
                    Log.i("BuyInfoFragment", "imagUrl is null");
                }
            }
            SupplyAndDemandInfo sad = new SupplyAndDemandInfo();
            sad.setId(marketObj.getString("msgId"));
            sad.setPhone(marketObj.getString("phone"));
            sad.setUserHeadImage(HttpUrlConstantUtils.SERVICE_ID.getId()
                    + marketObj.getString("iconImg"));
            sad.setUserName(marketObj.getString("name"));
            sad.setTime(marketObj.getString("time"));
            sad.setContent(marketObj.getString("content"));
            sad.setAllPageView(marketObj.getString("scanNum"));
            sad.setCollectNum(marketObj.getString("collectNum"));
            sad.setShareNum(marketObj.getString("shareNum"));
            // Checked with has, because url alone may be missing; every other getString here
            // throws when its key is absent.
            if (marketObj.has("url")) {
                sad.setShareUrl(marketObj.getString("url"));
            }
            sad.setCommentNum(marketObj.getString("CommentNum"));
            sad.setIsShow(marketObj.getString("isShow"));
            sad.setUserId(marketObj.getString("userId"));
            sad.setImages(images);
            // Comments are read only when the array text is not "[]"; each comment's icon path
            // gets the same prefix as the images.
            if (!marketObj.getString("commentArr").equals("[]")) {
                JSONArray jsonArrayCommentArr = new JSONArray(
                        marketObj.getString("commentArr"));
                for (int j = 0; j < jsonArrayCommentArr.length(); j++) {
                    JSONObject objCommentArr = jsonArrayCommentArr
                            .getJSONObject(j);
                    CommentInfo commentInfo = new CommentInfo();
                    commentInfo.setHeadPic(HttpUrlConstantUtils.SERVICE_ID.getId()
                            + objCommentArr.getString("commentIcon"));
                    commentInfo.setUserName(objCommentArr
                            .getString("commentName"));
                    commentInfo.setTime(objCommentArr.getString("commentTime"));
                    commentInfo.setContent(objCommentArr
                            .getString("commentContent"));
                    sad.getCommentInfos().add(commentInfo);
                }
            }
            bean.getSupplyAndDemandInfoList().add(sad);
        }
        // Only two posts are previewed: with 0 or 1 posts all of them are shown and "more" is
        // hidden, while with 5 posts the first 2 are shown and "more" appears.
        if (bean.getSupplyAndDemandInfoList().size() < 2) {
            mSearchMoreSup.setVisibility(View.GONE);
            for (int i = 0; i < bean.getSupplyAndDemandInfoList().size(); i++) {
                supitems.add(bean.getSupplyAndDemandInfoList().get(i));
            }
        } else {
            mSearchMoreSup.setVisibility(View.VISIBLE);
            for (int i = 0; i < 2; i++) {
                supitems.add(bean.getSupplyAndDemandInfoList().get(i));
            }
        }
        // The adapters are notified only after all three displayed lists are filled, so the rows
        // and their highlights match the query in edt_Search.
        resultAdapter.notifyDataSetChanged();
        adapter4EntResult.notifyDataSetChanged();
        adapter4Sd_Result.notifyDataSetChanged();

    }

    /**
     * Binds each hot keyword string to the tv_hotkey text view of its grid cell.
     */
    private class MyHotGVAdapter extends CommonAdapter<String> {

        public MyHotGVAdapter (Context context, List<String> Items,
                               int LayoutId)
        {
            super(context, Items, LayoutId);
        }

        @Override
        public void convert (ViewHolder holder, String t, int position)
        {
            TextView tv = (TextView) holder.getView(R.id.tv_hotkey);
            tv.setText(t);
        }
    }

    /**
     * Opens the company screen for the tapped row. The position indexes bean's full company list,
     * which matches the row because entitems holds the first up to four entries of that list.
     */
    private class MyListViewItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick (AdapterView<?> parent, View view,
                                 int position, long id)
        {
            Intent intent = new Intent(SearchActivity.this,
                    CompanyInfoActivity.class);
            intent.putExtra("companyName", bean.getEnterpriceItemsList()
                    .get(position).getShortName());
            intent.putExtra("companyId", bean.getEnterpriceItemsList()
                    .get(position).getEntId());
            startActivity(intent);
            AnimationTool.activityRightIn(SearchActivity.this);
        }

    }

    /**
     * Records a view of the tapped post and opens its detail screen at once, passing the post
     * object itself; the count request is not waited for.
     */
    private class MyListViewSup implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick (AdapterView<?> parent, View view,
                                 int position, long id)
        {
            BrowseCount(position);
            Intent intent = new Intent(SearchActivity.this,
                    SDDetailActivity.class);
            // Both flags are false because this screen is opened from search results.
            intent.putExtra("isJpush", false);
            intent.putExtra("isFromMyComment", false);
            intent.putExtra("sdInfo", supitems.get(position));
            startActivity(intent);
            AnimationTool.activityRightIn(SearchActivity.this);

        }

        /**
         * Sends the stored userId and the post's msgId to the browse counter. Success and failure
         * are only logged, so a failed count has no effect on navigation.
         */
        private void BrowseCount (int position)
        {
            String userId = SharedPreferencesUtil.getInstance(
                    SearchActivity.this).getUserId();
            RequestParams map = new RequestParams();
            map.put("userId", userId);
            map.put("msgId", supitems.get(position).getId());
            SupplyAnddemanService.getInstance().marketInfoBrowseCount(
                    SearchActivity.this, map, new ResponseHandler() {
                        @Override
                        public void onSuccess (Response mResponse)
                        {
                            super.onSuccess(mResponse);
                            Log.i("---SearchActivity---->",
                                    mResponse.getDetail());
                        }

                        public void onFail (Response mResponse)
                        {
                            super.onFail(mResponse);
                            Log.i("---SearchActivity---->",
                                    mResponse.getDetail());
                        }

                    });
        }
    }

    /**
     * Opens the product screen with the name, id, original image and image list of the tapped
     * product, read from bean's full list at the same position as the displayed prefix.
     */
    private class MyGridViewItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick (AdapterView<?> parent, View view,
                                 int position, long id)
        {
            Intent intent = new Intent(SearchActivity.this,
                    ProductInfoActivity.class);
            intent.putExtra("productName",
                    bean.getProItemsList().get(position).getTitle());
            intent.putExtra("productID",
                    bean.getProItemsList().get(position).getProId());
            intent.putExtra("originalImg",
                    bean.getProItemsList().get(position).getOriginalImg());
            // The cast needs the stored list to be an ArrayList; initData builds every product
            // image list as one.
            intent.putStringArrayListExtra("productUrl",
                    (ArrayList<String>) bean.getProItemsList().get(position)
                            .getImageUrl());
            startActivity(intent);
            AnimationTool.activityRightIn(SearchActivity.this);
        }
    }

    /**
     * Binds a product cell: its first image, its title with the query painted red, and a cell
     * height that follows the screen width.
     */
    private class MyResultAdapter extends CommonAdapter<searchBean.proItems> {

        public MyResultAdapter (Context context, List<searchBean.proItems> Items,
                                int LayoutId)
        {
            super(context, Items, LayoutId);
        }

        @Override
        public void convert (ViewHolder holder, searchBean.proItems item, int position)
        {
            ImageView iv = (ImageView) holder
                    .getView(R.id.iv_gridview_item_searchresult_pro);
            TextView tv = (TextView) holder
                    .getView(R.id.tv_gridview_item_searchresult_pro);
            // Only the first image is shown; initData puts at least one entry, possibly empty, in
            // every list. The default drawable is used as both placeholder and error image.
            Glide.with(SearchActivity.this).load(item.getImageUrl().get(0))
                    .error(R.drawable.ic_default)
                    .placeholder(R.drawable.ic_default).into(iv);
            StringFormatUtil spanStr = new StringFormatUtil(SearchActivity.this,
                    item.getTitle(), edt_Search.getText().toString().trim(),
                    R.color.red).fillColor();
            // When fillColor returns null, the plain title is shown with no highlight.
            if (spanStr != null) {
                tv.setText(spanStr.getResult());
            } else {
                tv.setText(item.getTitle());
            }
            LinearLayout ll = (LinearLayout) holder
                    .getView(R.id.ll_gridview_item_searchresult_pro);
            // Cell height is the screen width divided by 2.5; on 1080 pixels that is 432.
            DensityUtils.setFrameParams(ll, 0, (int) (screenWidth / 2.5f));
        }

    }

    /**
     * Switches the top bar between the search button and the cancel button as the query changes.
     */
    class MyTextChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged (CharSequence s, int start, int count,
                                       int after)
        {
            searchText = s;
        }

        @Override
        public void onTextChanged (CharSequence s, int start, int before,
                                   int count)
        {
            // Every edit shows the search button first; afterTextChanged then shows cancel again
            // if the field has become empty.
            tv_Cancel.setVisibility(View.GONE);
            tv_Search.setVisibility(View.VISIBLE);
        }

        @Override
        public void afterTextChanged (Editable s)
        {
            // searchText is the CharSequence handed to beforeTextChanged; for an EditText that is
            // the field's own Editable, so by this point its length is that of the edited text. A
            // non-empty field shows the search button, and an empty one shows cancel.
            if (searchText.length() >= 1) {
                tv_Cancel.setVisibility(View.GONE);
                tv_Search.setVisibility(View.VISIBLE);
            } else {
                tv_Cancel.setVisibility(View.VISIBLE);
                tv_Search.setVisibility(View.GONE);
            }
        }
    }

    private void addData ()
    {

    }

    public void closeWindow ()
    {
        // isActive reports whether the input method is active. Only then is the keyboard hidden
        // (a hidden one stays hidden), with HIDE_NOT_ALWAYS.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            // The window token of edt_Search names the window whose keyboard is hidden.
            imm.hideSoftInputFromWindow(edt_Search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onClick (View v)
    {
        // Dispatches on the ids registered in initBar and initView; any other view does nothing.
        switch (v.getId()) {
        case R.id.tv_search:
            closeWindow();
            // Hides the keyboard before the request and sends the trimmed text; an empty query is
            // sent just the same.
            getSearchData(edt_Search.getText().toString().trim());
            break;
        case R.id.tv_cancel:
            this.finish();
            AnimationTool.activityLeftIn(SearchActivity.this);
            break;
        case R.id.linear_refreshsearch:
            // Moves on to the next page of nine keywords, which replaces the grid on success. For
            // example, after the first load pageNo goes from 1 to 2, and after a failure it goes
            // from 0 to 1.
            ++pageNo;
            getListData(pageNo + "", "9");
            break;
        case R.id.search_more_pro:
            Intent intentPro = new Intent(SearchActivity.this,
                    MoreProActivity.class);
            // The whole bean goes in the extra, so its class and item classes must be Serializable
            // or Parcelable for putExtra to accept it; the trimmed query goes along so the next
            // screen can use it.
            intentPro.putExtra("morePro", bean);
            intentPro.putExtra("search", edt_Search.getText().toString().trim());
            startActivity(intentPro);
            break;
        case R.id.search_more_sup:
            Intent intentSup = new Intent(SearchActivity.this,
                    MoreSupActivity.class);
            intentSup.putExtra("moreSup", bean);
            intentSup.putExtra("search", edt_Search.getText().toString().trim());
            startActivity(intentSup);
            break;
        case R.id.search_more_ent:
            Intent intentEnt = new Intent(SearchActivity.this,
                    MoreEntActivity.class);
            intentEnt.putExtra("moreEnt", bean);
            intentEnt.putExtra("search", edt_Search.getText().toString().trim());
            startActivity(intentEnt);
            break;
        default:
            break;
        }
    }

    /**
     * 系统物理按键的监听，返回键时关闭页面
     */
    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event)
    {
        switch (keyCode) {
        // The screen is finished with the same exit animation as the cancel button, and the key
        // event is still handed to the superclass afterwards.
        case KeyEvent.KEYCODE_BACK:
            this.finish();
            AnimationTool.activityLeftIn(SearchActivity.this);
            break;
        default:
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Binds one thumbnail in a post's image grid, with a height of 1.8/9.4 of the screen width; on
     * 1080 pixels that is 206.
     */
    private class Adapter4ContentIamge extends CommonAdapter<String> {

        public Adapter4ContentIamge (Context context, List<String> Items,
                                     int LayoutId)
        {
            super(context, Items, LayoutId);
        }

        @Override
        public void convert (ViewHolder holder, String t, int position)
        {
            ImageView iv = (ImageView) holder
                    .getView(R.id.iv_user_content_image);
            DensityUtils.setFrameParams(iv, 0, (int) (screenWidth * 1.8f / 9.4f));
            Glide.with(SearchActivity.this).load(t)
                    .placeholder(R.drawable.ic_default)
                    .error(R.drawable.ic_default).into(iv);
        }

    }

    /**
     * Binds a company row: a logo with rounded corners, then the name and the intro with the query
     * highlighted. When the name has no highlight, the short name is shown instead unless it is
     * blank.
     */
    private class Adapter4Ent_Result extends CommonAdapter<searchBean.enterpriceItems> {

        public Adapter4Ent_Result (Context context, List<searchBean.enterpriceItems> Items,
                                   int LayoutId)
        {
            super(context, Items, LayoutId);
        }

        @Override
        public void convert (ViewHolder holder, searchBean.enterpriceItems item, int position)
        {
            ImageView iv = (ImageView) holder.getView(R.id.iv_enterprice);
            TextView tvName = (TextView) holder.getView(R.id.tv_enterprice);
            TextView tvIntro = (TextView) holder
                    .getView(R.id.tv_enterprice_introduce);
            // A failed logo load falls back to the company logo drawable instead of the generic
            // default.
            Glide.with(SearchActivity.this)
                    .load(item.getImageUrl())
                    .placeholder(R.drawable.ic_default)
                    .error(R.drawable.default_companylogo)
                    .transform(new GlideRoundTransform(context, 8))
                    .into(iv);
            StringFormatUtil nameSpan = new StringFormatUtil(SearchActivity.this,
                    item.getEntName(), edt_Search.getText().toString().trim(),
                    R.color.red).fillColor();
            StringFormatUtil introSpan = new StringFormatUtil(SearchActivity.this,
                    item.getEntIntord(), edt_Search.getText().toString().trim(),
                    R.color.red).fillColor();
            if (nameSpan != null) {
                tvName.setText(nameSpan.getResult());
            } else {
                tvName.setText(StringUtil.isBlank(item.getShortName()) ? item
                        .getEntName() : item.getShortName());
            }
            if (introSpan != null) {
                tvIntro.setText(introSpan.getResult());
            } else {
                tvIntro.setText(item.getEntIntord());
            }
            // The logo is 3.5/9.4 of the screen width wide and one eighth of the screen height
            // tall; on a 1080 x 1920 screen that is 402 x 240.
            DensityUtils.setRelaParams(iv, (int) (screenWidth * 3.5f / 9.4f),
                    screenHeight * 1 / 8);
        }

    }

    /**
     * Binds a post row with the poster's head image, name, time, phone, the highlighted content
     * and a nested grid of the post's images.
     */
    private class Adapter4Sd_Result extends CommonAdapter<SupplyAndDemandInfo> {

        /**
         * Overwritten on every bind, so each row's image grid ends up with its own adapter built
         * on that post's list.
         */
        private Adapter4ContentIamge adapter4ContentImage;

        public Adapter4Sd_Result (Context context, List<SupplyAndDemandInfo> Items,
                                  int LayoutId)
        {
            super(context, Items, LayoutId);
        }

        @Override
        public void convert (ViewHolder holder, SupplyAndDemandInfo bean, int position)
        {
            ImageView iv_userHead = (ImageView) holder.getView(R.id.iv_userhead);
            TextView tv_userName = (TextView) holder.getView(R.id.tv_userName);
            TextView tv_time = (TextView) holder.getView(R.id.tv_time);
            TextView tv_userMobile = (TextView) holder.getView(R.id.tv_usermobile);
            TextView tv_content = (TextView) holder.getView(R.id.tv_content);
            MyGridView gv_image = (MyGridView) holder.getView(R.id.gv_userImageContent);
            Glide.with(SearchActivity.this)
                    .load(bean.getUserHeadImage())
                    .placeholder(R.drawable.ic_shtapp)
                    .error(R.drawable.ic_shtapp)
                    .transform(new GlideRoundTransform(SearchActivity.this, 5))
                    .into(iv_userHead);
            tv_userName.setText(bean.getUserName());
            tv_time.setText(bean.getTime());
            tv_userMobile.setText(bean.getPhone());
            StringFormatUtil spanStr = new StringFormatUtil(SearchActivity.this,
                    bean.getContent(), edt_Search.getText().toString().trim(),
                    R.color.red).fillColor();
            if (spanStr != null) {
                tv_content.setText(spanStr.getResult());
            } else {
                tv_content.setText(bean.getContent());
            }
            // A new adapter is created for each bind because recycled rows must show the images of
            // the post now bound to them.
            adapter4ContentImage = new Adapter4ContentIamge(SearchActivity.this,
                    bean.getImages(), R.layout.gridview_item_user_content_image);
            gv_image.setAdapter(adapter4ContentImage);
            // The listener holds on to this post, so a tap in a recycled row opens the images of
            // the post currently shown in it.
            gv_image.setOnItemClickListener(new MyGridViewItemClick(bean));
            // The image grid is 6.3/7.5 of the screen width; on 1080 pixels, 1080 * 6.3 / 7.5 =
            // 907.2, cast to 907.
            DensityUtils.setLinearParams(gv_image,
                    (int) (screenWidth * 6.3f / 7.5f), 0);
            // The head image is a square with sides of 0.6/8 of the screen height; on 1920 pixels
            // that is 144.
            DensityUtils.setRelaParams(iv_userHead,
                    (int) (screenHeight * 0.6f / 8f),
                    (int) (screenHeight * 0.6f / 8f));

        }

        /**
         * Opens the picture viewer with the full image list of the post it was built for; the
         * tapped position is not put in the intent.
         */
        private class MyGridViewItemClick implements AdapterView.OnItemClickListener {

            private SupplyAndDemandInfo bean;

            public MyGridViewItemClick (SupplyAndDemandInfo bean)
            {
                this.bean = bean;
            }

            @Override
            public void onItemClick (AdapterView<?> parent, View view,
                                     int position, long id)
            {
                Intent intent = new Intent(SearchActivity.this,
                        SeePicActivity.class);
                // getImages must return an ArrayList of strings for putStringArrayListExtra to
                // accept it; initData stores the list it built for each post.
                intent.putStringArrayListExtra("imageUrl", bean.getImages());
                startActivity(intent);
            }
        }

    }

}
