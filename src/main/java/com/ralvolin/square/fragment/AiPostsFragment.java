/*
 * Shows one forum board's threads as a two-column grid, loading them page by page as mobile HTML
 * and parsing that HTML off the main thread. getData requests the page in currentPage. On success,
 * getPostsRs builds ArticleListData items and sets maxPage, and getDataCompete then appends them
 * (replacing the list on page 1) and re-opens load-more. refresh goes back to page 1. onLoadMore
 * advances a page and clears isEnableLoadMore, so further scrolls are ignored until a completion
 * or a failure sets it again. The toolbar avatar follows the login state, which lastLoginState
 * keeps across visibility changes.
 */
package com.ralvolin.square.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralvolin.square.App;
import com.ralvolin.square.R;
import com.ralvolin.square.activity.WxLoginActivity;
import com.ralvolin.square.activity.NewPostActivity;
import com.ralvolin.square.activity.SearchActivity;
import com.ralvolin.square.activity.UserDetailActivity;
import com.ralvolin.square.adapter.AiListAdapter;
import com.ralvolin.square.api.entity.VideoModel;
import com.ralvolin.square.database.MyDB;
import com.ralvolin.square.listener.HidingScrollListener;
import com.ralvolin.square.listener.LoadMoreListener;
import com.ralvolin.square.model.ArticleListData;
import com.ralvolin.square.model.Forum;
import com.ralvolin.square.myhttp.HttpUtil;
import com.ralvolin.square.myhttp.ResponseHandler;
import com.ralvolin.square.myhttp.SyncHttpClient;
import com.ralvolin.square.utils.DimenUtils;
import com.ralvolin.square.utils.GetId;
import com.ralvolin.square.utils.RuisUtils;
import com.ralvolin.square.utils.UrlUtils;
import com.ralvolin.square.widget.CircleImageView;
import com.ralvolin.square.widget.MoreWindow;
import com.ralvolin.square.widget.MyListDivider;
import com.ralvolin.square.widget.MySpinner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class AiPostsFragment extends BaseLazyFragment implements LoadMoreListener.OnLoadMoreListener, View.OnClickListener {

    /**
     * Board id that getData puts into every list request URL.
     */
    private String fid = "98";

    RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private AiListAdapter adapter;
    private List<ArticleListData> datas;
    protected SwipeRefreshLayout refreshLayout;
    private ArrayList<Forum> subForums;
    private String title;
    private CircleImageView userImg;
    private CircleImageView newpost;
    private  String loadErrText;

    /**
     * The page last requested; getDataCompete uses it to decide between replacing and appending.
     */
    private int currentPage = 1;
    /**
     * Taken from the pager of the last parsed page, so load-more stops once currentPage reaches
     * it.
     */
    private int maxPage = 1;
    /**
     * Gate for onLoadMore: false while a scroll-triggered request is pending, set true again when
     * any response is handled.
     */
    boolean  isEnableLoadMore = false;
    //分类
    ConstraintLayout idContainer;
    MoreWindow mMoreWindow;

    /**
     * Read once from preferences; when true, getPostsRs drops pinned threads while parsing.
     */
    boolean isHideZhiding = false;

    private MyDB myDB = null;


    private String typeid ="";

    //虚拟数据
    List<VideoModel> dataList = new ArrayList<>();
    boolean mFull = false;

    public AiPostsFragment(){

    }

    public static AiPostsFragment newInstance(){
        AiPostsFragment fragment = new AiPostsFragment();
        return fragment;
    }

    private int getType(){
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ai_posts;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        subForums = new ArrayList<>();
        datas = new ArrayList<>();

        userImg = (CircleImageView) mRootView.findViewById(R.id.img);
        newpost = (CircleImageView) mRootView.findViewById(R.id.newpost);
        mRootView.findViewById(R.id.search).setOnClickListener(this);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_view);
        refreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.red_light,R.color.green_light,R.color.blue_light,R.color.orange_light);
        // The spinner travels from 60dp down to that value plus 60 raw pixels.
        int topYPosition = DimenUtils.dip2px(getContext(), 60);
        refreshLayout.setProgressViewOffset(true, topYPosition, topYPosition + 60);

        isHideZhiding = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("setting_hide_zhidin", false);

        //网格
        mLayoutManager = new GridLayoutManager(getContext(),2);
        mRecyclerView.addItemDecoration(new MyListDivider(getContext(), DividerItemDecoration.VERTICAL));
        // GridLayoutManager extends LinearLayoutManager, so the cast succeeds; LoadMoreListener
        // calls back into onLoadMore on this fragment.
        mRecyclerView.addOnScrollListener(new LoadMoreListener((LinearLayoutManager) mLayoutManager, this,8));
        // The adapter shares the datas list itself, so every change to datas is followed by an
        // adapter notify on the main thread.
        adapter = new AiListAdapter(getActivity(), datas,getType());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(adapter);

        myDB = new MyDB(getContext());



        //初始化数据
         datas.clear();
        // init runs before getData so the spinner and the refresh listener are in place before the
        // first request.
        init();
        getData();
        resolveData();

        newpost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (App.isLogin(getActivity())) {
                    Intent intent = new Intent(getActivity(), NewPostActivity.class);
                    //发布的版块和id
                    intent.putExtra("fid", 73);
                    intent.putExtra("title", "图文发布");
                    // Started from the activity, so the result goes to the activity's
                    // onActivityResult rather than this fragment's.
                    getActivity().startActivityForResult(intent, 0);
                } else {
                    switchActivity(WxLoginActivity.class);
                }
            }
        });

        //设置栏目点击
        idContainer = mRootView.findViewById(R.id.main_window);
        mMoreWindow = new MoreWindow(getActivity());
        mMoreWindow.init(idContainer);
        userImg.setOnClickListener(this);

        return mRootView;
    }


    private boolean lastLoginState ; //用来记录上次用户登陆的状态

    /**
     * Records the login state on first display and draws the matching avatar.
     */
    @Override public void onFirstUserVisible() {
        lastLoginState = App.isLogin(getActivity());
        initAvatar();
    }

    @Override public void onUserVisible() {

        Log.d("=========", ""+lastLoginState);
        Log.d("=========", "是否是登录状态:"+App.isLogin(getActivity()));

        //要是登陆状态和切换前不同，那就初始化头像
        if(lastLoginState!= App.isLogin(getActivity())){
            Log.d("=========", "登录状态改变 "+lastLoginState+ " >" + (!lastLoginState));
            // The two booleans differed, so flipping the cached value makes it equal the current
            // state.
            lastLoginState = !lastLoginState;
            initAvatar();
        }
    }

    /**
     * Re-reads the login state itself, so callers need not update lastLoginState first. A
     * logged-in user gets their own avatar, passed as weak references; anyone else gets the
     * default image.
     */
    private void initAvatar(){
        lastLoginState = App.isLogin(getActivity());
        //设置头像
        if(lastLoginState){
            RuisUtils.loadMyAvatar(new WeakReference<>(getActivity()), App.getUid(getActivity()), new
                    WeakReference<>(userImg), "s");
        }else{
            userImg.setImageResource(R.mipmap.avatar);
        }
    }

    @Override
    public void onClick(View v) {
        int id =v.getId();
        if (id == R.id.img) {
            // Decided by the cached lastLoginState: a logged-in user opens their own detail page,
            // anyone else gets the login screen.
            if (lastLoginState) {
                String avaterurl = UrlUtils.getAvaterurlb(App.getUid(getActivity()));
                UserDetailActivity.open(getActivity(), App.getName(getActivity()), avaterurl,App.getUid(getActivity()));
            } else {
                switchActivity(WxLoginActivity.class);
            }
        }else if (id == R.id.search) {
            switchActivity(SearchActivity.class);
        }
    }


    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        // Example: with currentPage 2 and maxPage 3, page 3 is requested; at 3 of 3, nothing
        // happens.
        if(isEnableLoadMore&&currentPage<maxPage){
            currentPage++;
            isEnableLoadMore = false;
            getData();
        }
    }

    private void init() {
        // Shows the spinner at once for the initial load, which getDataCompete or a failure later
        // hides.
        refreshLayout.setRefreshing(true);
        refreshLayout.setOnRefreshListener(this::refresh);
        mRecyclerView.addOnScrollListener(new HidingScrollListener(getResources().getDimensionPixelSize(R.dimen.toolbarHeight)) {
            @Override
            public void onHide() {
            }

            @Override
            public void onShow() {
            }
        });


    }

    /**
     * 刷新
     */
    private void refresh() {
        refreshLayout.setRefreshing(true);
        // Resetting maxPage as well means the next parse sets it afresh; with currentPage 1,
        // getDataCompete clears the old list before adding.
        currentPage = 1;
        maxPage = 1;
        getData();
    }

    private void getData() {
        // State 1 is also set while more pages remain; failures set 2 and the last page sets 3.
        adapter.changeLoadMoreState(1);
        // Captured so the callback can tell whether currentPage moved on while the request was
        // out.
        final int page = currentPage;
        HttpUtil.get("forum.php?mod=forumdisplay&fid=" + fid + "&page=" + page + "&mobile=2", new ResponseHandler() {
            @Override
            public void onSuccess(byte[] bytes) {
                // A refresh since this request started has asked for another page; this answer is stale.
                if (page != currentPage) {
                    return;
                }
                loadErrText = null;
                // Decoded with the platform's default charset before parsing in the background.
                String html = new String(bytes);
                new getPostsRs().execute(html);
            }

            @Override
            public void onFailure(Throwable err) {
                if (err != null) {
                    // Compared by reference, so only that shared error instance opens the login
                    // dialog and shows its text.
                    if (err == SyncHttpClient.NeedLoginError)
                        isLogin();
                }
                // A null error also gets the generic "加载失败" text.
                loadErrText = err == SyncHttpClient.NeedLoginError ? "需要登陆" : "加载失败";
                // As in getDataCompete, the next scroll may request again.
                isEnableLoadMore = true;
                adapter.setLoadFailedText(loadErrText);
                // The spinner is hidden half a second later instead of at once.
                refreshLayout.postDelayed(() -> {
                    refreshLayout.setRefreshing(false);
                }, 500);
                adapter.changeLoadMoreState(2);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 210 comes from the login dialog; either way a RESULT_OK reloads the list
        // from page 1.
        if (requestCode == 210 ){
            if (resultCode == Activity.RESULT_OK) {
                refresh();
            }
        }else {
            if (resultCode == Activity.RESULT_OK) {
                refresh();
            }
        }
    }

    /**
     * Runs on the main thread from onPostExecute. Null data means the page carried an error tip,
     * which is already in loadErrText. Example: with 20 items shown and 15 parsed for page 2, the
     * notify covers positions 20 to 34.
     */
    private void getDataCompete(List<ArticleListData> data) {
        if (data == null) {
            adapter.setLoadFailedText(loadErrText);
            adapter.changeLoadMoreState(2);
        } else {

            if(currentPage==1){
                datas.clear();
                adapter.notifyDataSetChanged();
            }
            int oldSize = datas.size();
            datas.addAll(data);
            adapter.notifyItemRangeInserted(oldSize, data.size());
            // Picks the footer state from the maxPage just parsed: more pages get 1, the last page
            // gets 3.
            if (currentPage < maxPage) {
                adapter.changeLoadMoreState(1);
            } else {
                adapter.changeLoadMoreState(3);
            }
        }
        isEnableLoadMore = true;

        refreshLayout.postDelayed(() -> refreshLayout.setRefreshing(false), 500);
    }

    /**
     * Parses one list page on a background thread. Besides returning items, it writes loadErrText
     * and maxPage, which getDataCompete reads after onPostExecute.
     */
    private class getPostsRs extends AsyncTask<String, Void, List<ArticleListData>> {
        @Override
        protected List<ArticleListData> doInBackground(String... strings) {
            String html = strings[0];
            // 信息验证 提示
            String tip = RuisUtils.getErrorTextPC(html);
            // A server message on the page means no list is present, so null is returned and the
            // tip becomes the failure text.
            if (tip != null) {
                loadErrText = tip;
                Log.e("getPostsRs", "load failed: " + loadErrText);
                return null;
            }
            List<ArticleListData> data = new ArrayList<>();

            Document d = Jsoup.parse(html);
            // Each li under div.threadlist_box is treated as one thread.
            Elements threadlist = d.select("div.threadlist_box").select("ul>li");

            for (Element threadItem : threadlist) {
                // Type order: a pinned span wins (and the row is dropped if hiding is on);
                // otherwise a reply reward gives "金币:" plus its number; otherwise the icon title
                // gives vote or closed; otherwise the type is normal.
                String type = threadItem.select("span").text();
                if (type.contains("置顶")) {
                    type = "置顶";
                    if (isHideZhiding) {
                        continue;
                    }
                } else {
                    // 判断是否有奖励不管有奖励类型的金币数
                    Element e = threadItem.selectFirst("tr > th > span.xi1");
                    if (e != null && e.text().contains("回帖奖励")) {
                        type = "金币:" + GetId.getNumber(e.text());
                    } else {
                        e = threadItem.selectFirst(".icn a");
                        if (e != null) {
                            String title = e.attr("title");
                            if (title.startsWith("投票")) {
                                type = "投票";
                            } else if (title.startsWith("关闭的主题")) {
                                type = "关闭";
                            } else {
                                type = "normal";
                            }
                        } else {
                            type = "normal";
                        }
                    }
                }

                String title = threadItem.select("div.info").select("p.fic8").select("span").eq(0).text();
                if (title == "") continue;
                String hftitle = threadItem.select("div.info").select("p.message").text();
                // Takes the href of the first link in the info block as the thread address.
                String url = threadItem.select("div.info").select("a").attr("href");
                Integer pic = 0xff050505;
                String picurl = "https://bbs.forum.example/"+threadItem.select("div.cover").select("div.img").select("img").attr("src").trim();
                String author = threadItem.select("div.people").select("a.name").text();
                threadItem.select("div.people").select("a.face").attr("href");
                String lastpost = threadItem.select("div.people").select("span.time").text();
                String view = threadItem.select("div.info").select("p.detail").select("em.dm-eye").text();
                String hf = threadItem.select("div.info").select("p.detail").select("em.dm-chat-s").text();
                // An empty reply count is shown as 0.
                if (hf.equals("")) hf = "0";
                String tag = threadItem.select("em a[href^=forum.php?mod=forumdisplay]").text();
                // Rows without a title or an author are skipped.
                if (title.length() > 0 && author.length() > 0) {
                    ArticleListData bean = new ArticleListData(type, title, "", url, author, "", picurl, lastpost, view, hf, pic, hftitle, "");
                    if (!TextUtils.isEmpty(tag)) bean.tag = tag;
                    data.add(bean);
                }
            }
            // No pager means this is the only page, so maxPage equals currentPage; otherwise the
            // total is the number GetId.getNumber pulls from the pager label.
            Element pgbtn = d.select(".pg").first();
            if (pgbtn == null) {
                maxPage = currentPage;
            } else {
                String mtext = pgbtn.select("label span").text();
                maxPage = GetId.getNumber(mtext);
            }
            // Items pass through MyDB.handReadHistoryList, and its result is what reaches
            // getDataCompete.
            return myDB.handReadHistoryList(data);
        }

        @Override
        protected void onPostExecute(List<ArticleListData> data) {
            getDataCompete(data);
        }
    }

    private void resolveData(){

        for (int i=0;i<19;i++){
            //模拟数据
            VideoModel videoModel = new VideoModel();
            dataList.add(videoModel);
        }

    }

    /**
     * Returns true when a uid is stored; otherwise it shows the login dialog and returns false.
     */
    public boolean isLogin() {
        if (!TextUtils.isEmpty(App.getUid(getContext()))) {
            return true;
        } else {
            showLoginDialog();
            return false;
        }
    }

    public void showLoginDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext())
                .setTitle("需要登录")
                .setMessage("您还没有登录，要去登录吗？")
                .setPositiveButton("登录", (dialog, which) -> startActivityForResult(new Intent(getContext(), WxLoginActivity.class), 210))
                .setNegativeButton("取消", null)
                .setCancelable(true);
        builder.create().show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        //全屏
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mFull = true;
        } else {
            mFull = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void scrollToTop() {

    }


    private void showMoreWindow() {
        if(mMoreWindow == null){
            mMoreWindow = new MoreWindow(getActivity());
            mMoreWindow.init(idContainer);
        }
        mMoreWindow.showMoreWindow(idContainer);
    }




    private final View.OnClickListener changeSubForumClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MySpinner<Forum> spinner = new MySpinner<>(v.getContext());
            spinner.setData(subForums);

            spinner.setListener((position, extra) -> {
            });
            // Popup width is the smaller of 60% of the screen and 200dp; for example, on a 1080px
            // screen at density 3, 648 versus 600 gives 600.
            int width = (int) Math.min(DimenUtils.getScreenWidth() * 0.6, DimenUtils.dip2px(v.getResources(), 200)); // 宽度
            spinner.setWidth(width);
            int arrowOffset = (int) ((v.getX() + v.getWidth() / 2)) - DimenUtils.getScreenWidth() / 2;
            // First centres the popup over the view, then shifts it by the view's distance from
            // the screen centre. Example: a view at x=800, 100 wide, on a 1080px screen gives an
            // arrowOffset of 310 and an xOffset of -560, so a 600px popup spans 240 to 840,
            // centred on the screen when the parent starts at the left edge.
            int xOffset = -(width - v.getWidth()) / 2 - arrowOffset;
            int yOffset = DimenUtils.dip2px(v.getResources(), 3);
            spinner.showAsDropDown(v, xOffset, yOffset);
        }
    };
}
