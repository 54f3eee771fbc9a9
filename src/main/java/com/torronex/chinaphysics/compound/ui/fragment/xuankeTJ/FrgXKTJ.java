/*
 * Shows a recommended-course list made of two sections, each opened by a header row, and fills
 * them from two HTTP requests that start together whenever a pull-to-refresh begins. Each request
 * callback rebuilds only its own section list, then refreshAdapter joins both sections in place
 * into lesson_list, the list the adapter reads. Taps are routed by each row's otherType: header
 * rows open full list screens, topic rows open a detail screen, show a notice or submit a sign-up
 * request, and course rows open playback either directly or after a permission check. Any result
 * coming back from a started screen reloads both sections.
 */
package com.torronex.chinaphysics.compound.ui.fragment.xuankeTJ;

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
import com.torronex.chinaphysics.compound.ui.detegate.XuankeZTDeletage;
import com.torronex.chinaphysics.compound.ui.fragment.BiBaseFragment;
import com.torronex.common.listener.BiItemClickListener;
import com.torronex.common.utils.util.StringUtils;
import com.torronex.common.utils.util.ToastMng;
import com.torronex.common_ui.adapter.wrapper.EmptyWrapper;
import com.torronex.common_ui.utils.AlertHelper;
import com.torronex.http.api.service.HttpCallback;
import com.torronex.http.entity.course.CourseInfo;
import com.torronex.http.entity.course.xuankeKC.CourseXuanKCGet;
import com.torronex.http.entity.course.xuankeZT.CourseXuanZTGet;
import com.torronex.http.entity.special.SignApprovalResultBean;
import com.torronex.http.entity.special.StudyPermissionBean;
import com.torronex.http.project.HttpServiceHomeCourse;
import com.torronex.http.project.HttpServiceManagerSpecial;

import java.util.ArrayList;
import java.util.List;

public class FrgXKTJ extends BiBaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
	private View mContentView;
	private RecyclerView recyler_list;
	private BGARefreshLayout bgaRl;
	/**
	 * This exact list instance is handed to MultiItemAdapter, so it is only changed in place with
	 * clear and addAll; assigning a new list would leave the adapter showing the old rows.
	 */
	private List<CourseInfo> lesson_list = new ArrayList<>();
	private EmptyWrapper<CourseInfo> mEmptyWrapper;
	private DefineBAGRefreshWithLoadViewHolder mDefineBAGRefreshWithLoadView;
	AlertHelper alertHelper;

	private MultiItemAdapter multiItemAdapter;

	//必修专题
	private List<CourseInfo> bixue_list = new ArrayList<>();
	//最新课程
	private List<CourseInfo> zx_list = new ArrayList<>();

	@Override
	public int getContentView() {
		return 0;
	}

	@Override
	public View initViews() {
		// The views must be looked up before the adapter and refresh layout are set up, and the
		// refresh delegate must be registered before refresh is called so that starting the
		// refresh reaches onBGARefreshLayoutBeginRefreshing and so requestData.
		mContentView = View.inflate(getActivity(), R.layout.frg_xkzt, null);
		initView();
		initRecyler();
		setBgaRefreshLayout();
		refresh();
		return mContentView;
	}

	public void refresh() {
		if (bgaRl != null) {
			bgaRl.beginRefreshing();
		}
	}

	private void requestData() {
		//选课专题
		String userid = StringUtils.isEmpty(UserSession.getInstance().getUser().getStudentId()) ? "" : UserSession.getInstance().getUser().getStudentId();
		// Both requests run at the same time and may finish in either order; because
		// refreshAdapter always appends the topic section before the course section, the rows end
		// up in the same order either way.
		HttpServiceHomeCourse.getXuanKeZT(1, 0, 5, userid, new HttpCallback<CourseXuanZTGet>() {
			@Override
			public void success(CourseXuanZTGet ztGet) {
				if (isDestroyed()) {
					return;
				}
				// Only this request's callbacks, on success or failure, end the refresh animation,
				// so the spinner stops when the topic request answers, whatever the course request
				// is doing.
				mHandler.sendEmptyMessage(1);
				// When the response code is false, bixue_list is left as it was, so the rows from
				// the last successful load stay on screen.
				if (ztGet != null && ztGet.isCode()) {
					bixue_list.clear();
					List<CourseInfo> ztList = new ArrayList<>();
					CourseInfo course = new CourseInfo();
					course.setFileType("1");
					course.setOtherType("1");//特殊
					course.setName("必修专题");
					ztList.add(course);
					// Each returned topic gets fileType 1 and otherType 2 so the click handler
					// sends it to the sign-up and detail branch; for example three topics give a
					// section of four rows, the header plus three.
					if (ztGet.getData() != null && ztGet.getData().size() > 0) {
						for (int i = 0; i < ztGet.getData().size(); i++) {
							ztGet.getData().get(i).setFileType("1");
							ztGet.getData().get(i).setOtherType("2");//一般的专题
						}
						ztList.addAll(ztGet.getData());
					}
					bixue_list.addAll(ztList);
					refreshAdapter();
				}
			}
			@Override
			public void fail(HttpCallback.HttpError err) {
				if (isDestroyed()) {
					return;
				}
				mHandler.sendEmptyMessage(1);
			}
		});
		//选课课程
		HttpServiceHomeCourse.getXuanKeKC(1, 1, 5, userid, new HttpCallback<CourseXuanKCGet>() {
			@Override
			public void success(CourseXuanKCGet kcGet) {
				if (isDestroyed()) {
					return;
				}
				// Same pattern as the topic section: a header with otherType 5 followed by courses
				// tagged otherType 6; a failed request here leaves the refresh animation to the
				// topic callback.
				if (kcGet != null && kcGet.isCode()) {
					zx_list.clear();
					List<CourseInfo> kcList = new ArrayList<>();
					CourseInfo course = new CourseInfo();
					course.setFileType("2");
					course.setOtherType("5");//课程标题
					course.setName("最新课程");
					kcList.add(course);
					if (kcGet.getData() != null && kcGet.getData() != null && kcGet.getData().getList() != null && kcGet.getData().getList().size() > 0) {
						for (int i = 0; i < kcGet.getData().getList().size(); i++) {
							kcGet.getData().getList().get(i).setFileType("2");
							kcGet.getData().getList().get(i).setOtherType("6");//课程列表
						}
						kcList.addAll(kcGet.getData().getList());
					}
					zx_list.addAll(kcList);
					refreshAdapter();
				}
			}
			@Override
			public void fail(HttpCallback.HttpError err) {
				if (isDestroyed()) {
					return;
				}
			}
		});

	}

	/**
	 * 刷新适配器
	 */
	public void refreshAdapter() {
		// For example four topic rows and six course rows give ten rows, in the order header,
		// topics, header, courses. Both adapters are notified because the RecyclerView is attached
		// to the wrapper, not to multiItemAdapter.
		lesson_list.clear();
		lesson_list.addAll(bixue_list);
		lesson_list.addAll(zx_list);
		multiItemAdapter.notifyDataSetChanged();
		mEmptyWrapper.notifyDataSetChanged();
	}

	/**
	 * 初始化共用变量
	 */
	private void initView() {
		recyler_list = (RecyclerView) mContentView.findViewById(R.id.recyler_list);
		bgaRl = (BGARefreshLayout) mContentView.findViewById(R.id.bga_rl);
	}

	/**
	 * 初始化选课推荐recyler_list
	 * 1、头部分类  必修专题（1） 、最新课程（5）
	 * 2、课程列表
	 */
	private void initRecyler() {


		// Seeds the list with the two header rows so they show before any data arrives; the first
		// successful responses replace them when the sections are rebuilt.
		CourseInfo course = new CourseInfo();
		course.setFileType("1");
		course.setOtherType("1");//特殊
		course.setName("必修专题");

		CourseInfo course1 = new CourseInfo();
		course1.setFileType("2");
		course1.setOtherType("5");//课程标题
		course1.setName("最新课程");
		lesson_list.add(course);
		lesson_list.add(course1);

		multiItemAdapter = new MultiItemAdapter(getActivity(), lesson_list);
		XuankeTitleDelegate titleDeletage = new XuankeTitleDelegate(itemClickListener);
		XuankeZTDeletage ztDeletage = new XuankeZTDeletage(getActivity(), itemClickListener);
		XuankeKCDeletage kcDeletage = new XuankeKCDeletage(getActivity(), itemClickListener);
		multiItemAdapter.addItemViewDelegate(titleDeletage);
		multiItemAdapter.addItemViewDelegate(ztDeletage);
		multiItemAdapter.addItemViewDelegate(kcDeletage);

		// The RecyclerView shows the wrapper, which delegates to multiItemAdapter and holds the
		// empty-state layout.
		mEmptyWrapper = new EmptyWrapper<>(multiItemAdapter);
		mEmptyWrapper.setEmptyView(R.layout.empty_load_error);

		if (recyler_list != null) {
			recyler_list.setLayoutManager(new LinearLayoutManager(getActivity()));
			// 设置Adapter
			recyler_list.setAdapter(mEmptyWrapper);
		}
	}

	/**
	 * 设置刷新功能
	 */
	private void setBgaRefreshLayout() {
		bgaRl.setDelegate(this);
		// 下拉
		mDefineBAGRefreshWithLoadView = new DefineBAGRefreshWithLoadViewHolder(getActivity(), false, true);
		bgaRl.setRefreshViewHolder(mDefineBAGRefreshWithLoadView);
	}

	BiItemClickListener itemClickListener = new BiItemClickListener() {
		@Override
		public void itemClick(Object obj, View view) {
			if (obj == null || !(obj instanceof CourseInfo)) {
				return;
			}
			CourseInfo courseInfo = (CourseInfo) obj;
			if (StringUtils.isEmpty(courseInfo.getOtherType())) {
				return;
			}
			// Rows whose otherType is not 1, 2, 5 or 6 are ignored.
			switch (courseInfo.getOtherType()) {
				case "1":
					//跳转 必修专题
					Navigator.startNormalZT(getActivity(), FrgXKTJ.this, 1, "必修专题");
					break;
				case "2":
					//跳转 专题详情
					if ("1".equals(courseInfo.getIfsignup())) {
						Navigator.startZTDetail(getActivity(), FrgXKTJ.this, courseInfo);
					} else {
						if ("0".equals(courseInfo.getIshows())) {
							ToastMng.toastShow("该班级当前不在报名时间范围内!");
						} else if ("0".equals(courseInfo.getAppmainstatus())) {
							ToastMng.toastShow("报名审核中，请等待审核结果");
						} else {
							sign(courseInfo);//调用报名
						}
					}
					break;
				case "5":
					//跳转 最新课程
					Navigator.startNormalKC(getActivity(), FrgXKTJ.this, "", 1, "", "", "", "", "最新课程");
					break;
				case "6":
					//跳转 播放详情，不能自选时先判断权限
					if (MyApplication.canSelfChoose()) {
						Navigator.startPlayDetail(getActivity(), FrgXKTJ.this, courseInfo);
					} else {
						getCurriculum(courseInfo);
					}

					break;
			}
		}
	};


	/**
	 * Submits a sign-up for the topic's id. On success the whole list is refreshed so the topic's
	 * sign-up fields are reloaded; on a false code the server message is shown, or a generic
	 * failure text if that message is blank.
	 */
	private void sign(final CourseInfo courseInfo) {
		alertHelper = new AlertHelper(getContext());
		HttpServiceManagerSpecial.putSignApproval(courseInfo.getId(), new HttpCallback<SignApprovalResultBean>() {
			@Override
			public void success(SignApprovalResultBean resultBean) {
				if (isDestroyed()) {
					return;
				}
				if (alertHelper != null) {
					alertHelper.dissmiss();
				}
				if (resultBean.isCode()) {
					ToastMng.toastShow("提交报名申请");
					refresh();
				} else {
					if (StringUtils.isBlank(resultBean.getMessage())) {
						ToastMng.toastShow("接口请求失败");
					} else {
						ToastMng.toastShow(resultBean.getMessage());
					}
				}
			}

			@Override
			public void fail(HttpCallback.HttpError err) {
				if (isDestroyed()) {
					return;
				}
				if (alertHelper != null) {
					alertHelper.dissmiss();
				}
				ToastMng.toastShow("接口请求失败");
			}
		});
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
		// Returning false means load-more never starts; the list only reloads through pull-down.
		return false;
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
		requestData();
	}

	/**
	 * 获取课程权限
	 *
	 * @param info
	 */
	private void getCurriculum(final CourseInfo info) {
		showLoading(false);
		String id;
		// The courseware id is preferred as the permission key, and the row's own id is used when
		// it is blank.
		if (StringUtils.isBlank(info.getCoursewareid())) {
			id = info.getId();
		} else {
			id = info.getCoursewareid();
		}
		HttpServiceHomeCourse.getCurriculum(id, new HttpCallback<StudyPermissionBean>() {
			@Override
			public void success(StudyPermissionBean resultBean) {
				if (isDestroyed()) {
					return;
				}
				// Closes the loading indicator opened by showLoading at the start, on success and
				// on failure alike.
				FrgXKTJ.this.dismiss();
				// Only the first data entry is read, and a count above zero grants access; for
				// example a count of 0 shows the no-permission hint instead of opening playback.
				if (resultBean.isCode() && resultBean.getData() != null && resultBean.getData().size() > 0) {
					StudyPermissionBean.DataBean data = resultBean.getData().get(0);
					if (data.getCount() > 0) {
						Navigator.startPlayDetail(getActivity(), FrgXKTJ.this, info);
					} else {
						ToastMng.toastShow(R.string.hint_no_study_permission);
					}
				} else {
					ToastMng.toastShow("权限检查失败");
				}
			}

			@Override
			public void fail(HttpCallback.HttpError err) {
				if (isDestroyed()) {
					return;
				}
				FrgXKTJ.this.dismiss();
				ToastMng.toastShow("权限检查失败");
			}
		});
	}

	/**
	 * Ending the refresh through this handler runs endRefreshing on the looper the handler was
	 * created on, not on whatever thread invoked the HTTP callback; message code 1 is the only one
	 * handled.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				bgaRl.endRefreshing();
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result reloads both sections, whatever the request or result code, so changes made
		// on the opened screen show up here.
		refresh();
	}

	@Override
	public void init() {

	}
}
