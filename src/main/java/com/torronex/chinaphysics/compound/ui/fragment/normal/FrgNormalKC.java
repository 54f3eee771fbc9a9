/*
 * Runs a course search from parameters in the host activity's intent and shows the matching
 * courses in a pull-to-refresh list, ten per page. initViews reads the intent, builds the list,
 * and starts the first refresh at once. requestData sends the search type, keyword, three catalog
 * ids, year and page number. Its callback stores the reply in mReqList and posts a status code to
 * handler. The handler stamps each course as type 12, updates lesson_list and ends the running
 * indicator. For search types 1, 2 and 4, when MyApplication.canSelfChoose() is false, tapping a
 * course first checks study permission with the server before opening the player.
 */
package com.torronex.chinaphysics.compound.ui.fragment.normal;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.utils.DefineBAGRefreshWithLoadViewHolder;

import com.torronex.UserSession;
import com.torronex.chinaphysics.compound.MyApplication;
import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.config.Navigator;
import com.torronex.chinaphysics.compound.polyv.adapter.MultiItemAdapter;
import com.torronex.chinaphysics.compound.ui.detegate.XuankeKCDeletage;
import com.torronex.chinaphysics.compound.ui.detegate.XuankeTitleDelegate;
import com.torronex.chinaphysics.compound.ui.fragment.BiBaseFragment;
import com.torronex.common.listener.BiItemClickListener;
import com.torronex.common.utils.util.StringUtils;
import com.torronex.common.utils.util.ToastMng;
import com.torronex.common_ui.adapter.wrapper.EmptyWrapper;
import com.torronex.http.api.service.HttpCallback;
import com.torronex.http.entity.course.CourseInfo;
import com.torronex.http.entity.course.xuankeKC.CourseXuanKCGet;
import com.torronex.http.entity.special.StudyPermissionBean;
import com.torronex.http.project.HttpServiceHomeCourse;

import java.util.ArrayList;
import java.util.List;

/**
 * 普通搜索
 */
public class FrgNormalKC extends BiBaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

	private View mContentView;
	private RecyclerView recyler_list;
	private BGARefreshLayout bgaRl;// 刷新控制
	/**
	 * Backing list handed to multiItemAdapter; it is only cleared and refilled in place, so the
	 * adapter keeps this instance.
	 */
	private List<CourseInfo> lesson_list = new ArrayList<>();// 视频集合
	/**
	 * Last non-empty page from the server; set in the success callback right before REQ_SUCCESS is
	 * posted and read by the handler.
	 */
	private List<CourseInfo> mReqList; // 请求到的集合
	private EmptyWrapper<CourseInfo> mEmptyWrapper;
	private MultiItemAdapter multiItemAdapter;// item adapter
	// 刷新/加载更多视图
	private DefineBAGRefreshWithLoadViewHolder mDefineBAGRefreshWithLoadView;
	// 从上个页面获取参数
	public static final String SEARCHTYPE = "searchType";// 搜索类型
	/**
	 * Intent extra keys read by initParam; a caller puts its search parameters under these names.
	 */
	public static final String YEAR = "year";// 年级
	public static final String FIRSTCATALOGID = "firstCatalogId";// 一级分类
	public static final String SECONDCATALOGID = "secondCatalogId";// 二级分类
	public static final String THREECATALOGID = "threeCatalogId";// 三级分类
	public static final String KEYWORD = "keyword";// 关键字
	// 常量
	private final int REQ_SUCCESS = 0;
	private final int REQ_EMPTY = 1;
	private final int REQ_ERROR = 2;
	/**
	 * 1 while a first-page refresh is in flight, 2 while a load more is; read by handler to choose
	 * its branch.
	 */
	private int refreshType = 1;
	// 请求 页码，判断去下一页数据
	private int PAGER = 1;
	// 每页最大显示10个数据
	private int PAGE_SIZE = 10;
	/**
	 * Defaults to 1 when the intent carries no search type; it also decides whether a tap needs
	 * the permission check.
	 */
	private int currSearchType = 1;// 搜索类型
	private String year;// 年级
	private String currKey = "";// 当前 关键字
	private String currFirstCatalogId = "";// 当前 一级id
	private String currSecondCatalogId = "";// 当前 二级id
	private String currThreeCatalogId = "";// 当前 三级id
	private String studentId;

	public FrgNormalKC() {
		// 必须 提供 无参数的 public 构造方法，用于fragment 重建
	}

	/**
	 * Shared by both item delegates; it acts only on course rows whose item type is set.
	 */
	BiItemClickListener itemClickListener = new BiItemClickListener() {
		@Override
		public void itemClick(Object data, View view) {
			if (data != null) {
				if (data instanceof CourseInfo) {// 课程数据
					CourseInfo curri = (CourseInfo) data;
					if (StringUtils.isEmpty(curri.getOtherType())) {// 根据类型
						// 跳转
						// 播放页面
						return;
					} else {
						String otherType = curri.getOtherType();
						switch (otherType) {
						case "12":
							// For search types 1, 2 or 4, when self-choosing is not allowed,
							// getCurriculum decides whether to open the player. Other search types
							// open it at once.
							if ((FrgNormalKC.this.currSearchType == 1 || currSearchType == 2 || currSearchType == 4)
									&& !MyApplication.canSelfChoose()) {// 进入课程详情前需要进行权限检查
								getCurriculum(curri);// 权限检查 完成后进入课程详情
								return;
							}
							Navigator.startPlayDetail(getActivity(), FrgNormalKC.this, curri);
							break;

						default:
							break;
						}
					}
				}
			}
		}
	};

	@Override
	public View initViews() {
		// Views are found, the list is wired and the refresh layout is set up before
		// beginRefreshing, which sends the first request through
		// onBGARefreshLayoutBeginRefreshing.
		mContentView = View.inflate(getActivity(), R.layout.frg_search, null);
		initParam();
		initView();
		initRecyler();
		setBgaRefreshLayout();
		if (bgaRl != null)
			bgaRl.beginRefreshing();
		return mContentView;
	}

	private void initParam() {// 获取参数
		// Each id and the keyword replace their "" default only when the extra is non-empty.
		if (getActivity().getIntent() != null) {
			if (!StringUtils.isEmpty(getActivity().getIntent().getStringExtra(KEYWORD))) {
				currKey = getActivity().getIntent().getStringExtra(KEYWORD);
			}
			currSearchType = getActivity().getIntent().getIntExtra(SEARCHTYPE, 1);//搜索类型
			String firstCatalogId = getActivity().getIntent().getStringExtra(FIRSTCATALOGID);//一级标签id
			if (!StringUtils.isEmpty(firstCatalogId)) {
				currFirstCatalogId = firstCatalogId;
			}
			String secondCatalogId = getActivity().getIntent().getStringExtra(SECONDCATALOGID);//二级标签id
			if (!StringUtils.isEmpty(secondCatalogId)) {
				currSecondCatalogId = secondCatalogId;
			}
			String threeCatalogId = getActivity().getIntent().getStringExtra(THREECATALOGID);//三级标签id
			if (!StringUtils.isEmpty(threeCatalogId)) {
				currThreeCatalogId = threeCatalogId;
			}
			// year is copied without that check, so it is null when the extra is absent.
			year = getActivity().getIntent().getStringExtra(YEAR);//年级
		}
		// Falls back to "" so the request never carries a null student id.
		studentId = StringUtils.isEmpty(UserSession.getInstance().getUser().getStudentId()) ? ""
				: UserSession.getInstance().getUser().getStudentId();
	}

	private void requestData() {// 请求接口 获取 数据 默认每页最大10条数据

		// PAGER is sent as a page number, not an offset: the first refresh asks for page 1, and
		// the next load more asks for page 2.
		HttpServiceHomeCourse.getKcData(currSearchType, currKey, currFirstCatalogId, currSecondCatalogId, currThreeCatalogId,
				year, PAGER,PAGE_SIZE, studentId, new HttpCallback<CourseXuanKCGet>() {
					@Override
					public void success(CourseXuanKCGet result) {
						// A reply after destruction is dropped before it can touch views.
						if (isDestroyed()) {
							return;
						}
						if (result != null && result.isCode()) {
							if (result.getData() != null && result.getData() != null && result.getData().getList() != null && result.getData().getList().size() > 0) {// 两层判空
								mReqList = result.getData().getList();// 保存 请求到的集合
								if (mReqList != null && mReqList.size() > 0) {
									handler.sendEmptyMessage(REQ_SUCCESS);
								} else {
									handler.sendEmptyMessage(REQ_EMPTY);
								}
							} else {
								handler.sendEmptyMessage(REQ_EMPTY);
							}
						} else {
							// 联网 成功， 但是 服务端 报错
							handler.sendEmptyMessage(REQ_ERROR);
						}
					}

					@Override
					public void fail(HttpError error) {
						if (isDestroyed()) {
							return;
						}
						// 联网失败 , 服务器异常
						handler.sendEmptyMessage(REQ_ERROR);
					}
				});
	}

	/**
	 * handler 管理页面更新
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (bgaRl != null) {
				// Messages that arrive before initView has found the layout are ignored.
				switch (msg.what) {
				case REQ_SUCCESS:
					// Every result gets item type 12, which the click listener needs to open the
					// player.
					for (int i = 0; i < mReqList.size(); i++) {
						mReqList.get(i).setFileType("2");// 设置 类型是 网络视频类别
						mReqList.get(i).setOtherType("12");// 设置 item样式 使用
															// 课程数据 item
															// 样式

					}

					// A refresh replaces the list, while a load more appends to it.
					if (refreshType == 1) {// 加载
						lesson_list.clear();
					}
					lesson_list.addAll(mReqList);
					multiItemAdapter.notifyDataSetChanged();
					if (refreshType == 1) {// 第一頁加载
						// The RecyclerView observes mEmptyWrapper, so the wrapper is notified as
						// well as the inner adapter.
						mEmptyWrapper.notifyDataSetChanged();
						bgaRl.endRefreshing();
					} else {
						mEmptyWrapper.notifyDataSetChanged();// 第二頁及以后
						mDefineBAGRefreshWithLoadView.updateLoadingMoreText("加载更多");
						mDefineBAGRefreshWithLoadView.showLoadingMoreImg();
						bgaRl.endLoadingMore();
					}
					break;
				case REQ_EMPTY:
					// An empty first page clears the list and notifies both adapters. An empty
					// later page keeps the rows and shows "no more data" without the loading
					// image.
					if (refreshType == 1) {
						lesson_list.clear();
						multiItemAdapter.notifyDataSetChanged();
						mEmptyWrapper.notifyDataSetChanged();
						bgaRl.endRefreshing();
					} else {
						mDefineBAGRefreshWithLoadView.updateLoadingMoreText("没有更多数据");
						mDefineBAGRefreshWithLoadView.hideLoadingMoreImg();
						bgaRl.endLoadingMore();
					}
					break;
				// Errors stop the running refresh or load-more indicator; a failed page is asked for
				// again by the next load more.
				case REQ_ERROR:
					if (refreshType == 1) {
						bgaRl.endRefreshing();
					} else {
						PAGER--;
						bgaRl.endLoadingMore();
					}
					break;
				default:
					break;
				}

			}
			// Returning false lets Handler.handleMessage run too, which does nothing for a plain
			// Handler.
			return false;
		}
	});

	private void initView() {
		recyler_list = (RecyclerView) mContentView.findViewById(R.id.recyler_list);
		bgaRl = (BGARefreshLayout) mContentView.findViewById(R.id.bga_rl);
	}

	/**
	 * 初始化 recyclerview
	 */
	private void initRecyler() {
		multiItemAdapter = new MultiItemAdapter(getActivity(), lesson_list);
		XuankeTitleDelegate xuankeTitleDelegate = new XuankeTitleDelegate(itemClickListener);
		// 关联网络课程/直播
		XuankeKCDeletage xuankeKCDeletage = new XuankeKCDeletage(getActivity(), itemClickListener);
		multiItemAdapter.addItemViewDelegate(xuankeTitleDelegate);
		multiItemAdapter.addItemViewDelegate(xuankeKCDeletage);

		// The RecyclerView gets the wrapper around the inner adapter, with the empty_load_error
		// layout as its empty view.
		mEmptyWrapper = new EmptyWrapper<>(multiItemAdapter);
		mEmptyWrapper.setEmptyView(R.layout.empty_load_error);
		if (recyler_list != null) {
			recyler_list.setLayoutManager(new LinearLayoutManager(getActivity()));
			recyler_list.setAdapter(mEmptyWrapper);
		}
	}

	private void setBgaRefreshLayout() {
		// Routes pulls and end-of-list scrolls to the two callbacks below.
		bgaRl.setDelegate(this);
		// 刷新/加载更多视图
		mDefineBAGRefreshWithLoadView = new DefineBAGRefreshWithLoadViewHolder(getActivity(), true, true);
		bgaRl.setRefreshViewHolder(mDefineBAGRefreshWithLoadView);
		mDefineBAGRefreshWithLoadView.updateLoadingMoreText("加载更多");
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		// 刷新控制
		refreshType = 1;
		// Pages start at 1 here, so a refresh always asks for the first page again.
		PAGER = 1;
		requestData();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		refreshType = 2;
		// Advanced before the request; REQ_ERROR steps it back, so the next load more retries the
		// same page.
		PAGER = PAGER + 1;
		requestData();
		// Returning true keeps the loading-more state until a handler branch calls endLoadingMore.
		return true;// true 表示是否需要加载更多
	}

	@Override
	public int getContentView() {
		return 0;
	}

	@Override
	public void init() {

	}

	private void getCurriculum(final CourseInfo curriculum) {
		// The loading dialog shown here is dismissed in both callbacks unless the fragment is
		// already destroyed.
		showLoading(false);
		String coursewareid = curriculum.getCoursewareid();
		// The courseware id is checked when it is present, and the course id is used when it is
		// blank.
		HttpServiceHomeCourse.getCurriculum(StringUtils.isBlank(coursewareid) ? curriculum.getId() : coursewareid, new HttpCallback<StudyPermissionBean>() {
			@Override
			public void success(StudyPermissionBean result) {
				if (isDestroyed())
					return;
				dismiss();
				if (result.isCode() && result.getData() != null && result.getData().size() > 0) {
					// Only the count of the first returned record decides access: a count of 1 or
					// more opens the player, and 0 or less shows the no-permission hint.
					int permissions = result.getData().get(0).getCount();
					if (permissions > 0)
						Navigator.startPlayDetail(getActivity(), FrgNormalKC.this, curriculum);
					else
						ToastMng.toastShow(R.string.hint_no_study_permission);
				} else {
					// A failed code or an empty data list counts as a failed check, and the player
					// is not opened.
					ToastMng.toastShow("权限检查失败");
				}
			}

			@Override
			public void fail(HttpError error) {
				if (isDestroyed())
					return;
				dismiss();
				ToastMng.toastShow("权限检查失败");
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returning result, whatever its codes, reloads the search from page 1.
		if (bgaRl != null)
			bgaRl.beginRefreshing();
	}
}
