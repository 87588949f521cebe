/*
 * Shows a paged product list with a pull-down category picker and a per-product rate sheet popup.
 * Every network call goes through the presenter, and results come back through the view callbacks.
 * The refresh, load-more, retry and category-click paths share the paging state (pageIndex, the
 * two filter keys and the product cache), and each sends those same four values to
 * requestProductList. The presenter created in initData is used by doBusiness, onResume and every
 * listener. initView builds both popups and the title bar that later callbacks show them against.
 * Login state is re-read from key-value storage on each resume and on a user bus event, and it
 * gates detail navigation and the category popup.
 */
package com.dortefen.magicalinsurance.product.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.dortefen.carfinancial.cheetahcore.baserecycler.BaseQuickAdapter;
import com.dortefen.financia.backbarviewlib.BackBarView;
import com.dortefen.financia.cheetahcommon.popwindow.MyPopWindow;
import com.dortefen.financia.cheetahcommon.popwindow.api.IDismissListener;
import com.dortefen.financia.cheetahcore.browser.CustomBean;
import com.dortefen.financia.cheetahcore.emptyviewlib.EmptyView;
import com.dortefen.financia.cheetahcore.kv.KV;
import com.dortefen.financia.cheetahcore.refresh.SmartRefreshLayout;
import com.dortefen.financia.cheetahcore.refresh.api.RefreshLayout;
import com.dortefen.financia.cheetahcore.refresh.listener.OnLoadMoreListener;
import com.dortefen.financia.cheetahcore.refresh.listener.OnRefreshListener;
import com.dortefen.financia.cheetahcore.toastlib.CToast;
import com.dortefen.financia.cheetahextension.base.BaseFragment;
import com.dortefen.financia.cheetahextension.utils.DensityUtil;
import com.dortefen.financia.cheetahextension.utils.ViewHelper;
import com.dortefen.magicalinsurance.biz_common.util.BarUtils;
import com.dortefen.magicalinsurance.biz_common.util.FastClickHelper;
import com.dortefen.magicalinsurance.biz_common.util.ListUtils;
import com.dortefen.magicalinsurance.product.R;
import com.dortefen.magicalinsurance.product.activity.ProductDetailActivity;
import com.dortefen.magicalinsurance.product.activity.ProductMaterialActivity;
import com.dortefen.magicalinsurance.product.adapter.ProductListAdapter;
import com.dortefen.magicalinsurance.product.adapter.ProductRateOfPromotionAdapter;
import com.dortefen.magicalinsurance.product.adapter.ProductTypeListAdapter;
import com.dortefen.magicalinsurance.product.bean.AgentInfoBean;
import com.dortefen.magicalinsurance.product.bean.ProductBean;
import com.dortefen.magicalinsurance.product.bean.ProductTypeBean;
import com.dortefen.magicalinsurance.product.bean.response.ProductListResponse;
import com.dortefen.magicalinsurance.product.bean.response.ProductRateOfPromotionResponse;
import com.dortefen.magicalinsurance.product.bean.response.ProductTypeResponse;
import com.dortefen.magicalinsurance.product.presenter.HomePageProductPresenter;
import com.dortefen.magicalinsurance.product.view.HomePageProductView;
import com.dortefen.magicalinsurance.res_lib.bean.UnsignedEvent;
import com.dortefen.magicalinsurance.res_lib.bean.UpdateEvent;
import com.dortefen.magicalinsurance.res_lib.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 产品买单
 *
 */
@Route(path = "/product/homepage")
public class HomePageProductFragment extends BaseFragment implements HomePageProductView, EmptyView.OnRetryClickListener {
    /**
     * 产品集合，用于缓存添加
     */
    private List<ProductBean> mProductCache = new ArrayList<>();
    /**
     * 当前页码
     */
    private int pageIndex = 1;
    /**
     * 每页个数
     */
    private int countPerPage = 10;
    /**
     * 产品类型标示
     */
    private String mProductTypeKey = "";
    /**
     * 产品更多标示
     */
    private String mProductMoreKey = "";
    /**
     * 产品类型弹框
     */
    private MyPopWindow mProductTypeWindow;
    /**
     * 四行类型展示条目数据刷新数据
     */
    private List<ProductTypeBean> mTypeCache = new ArrayList<>();
    /**
     * 更多类型展示条目数据刷新数据
     */
    private List<ProductTypeBean> mTypeMoreCache = new ArrayList<>();
    /**
     * 产品
     */
    private RecyclerView mProductList;
    /**
     * 产品类型
     */
    private RecyclerView mProductTypeList;
    /**
     * Second grid in the category popup, fed from mTypeMoreCache; picking an item in it clears the
     * main type key.
     */
    private RecyclerView mProductTypeMoreList;
    /**
     * 适配器
     */
    private ProductListAdapter mProductAdapter;
    /**
     * Adapter for the main category grid; after each selection its data is reset from mTypeCache
     * so the checked marks redraw.
     */
    private ProductTypeListAdapter mProductTypeAdapter;
    /**
     * Adapter for the second category grid, reset from mTypeMoreCache after each selection.
     */
    private ProductTypeListAdapter mProductTypeMoreAdapter;
    /**
     * Recreated on every valid rate response with a two- or three-column row layout, so no rows or
     * headers carry over between products.
     */
    private ProductRateOfPromotionAdapter mRateAdapter;
    /**
     * List inside the rate popup; its layout params are rebuilt for each response.
     */
    private RecyclerView mProductRateList;
    /**
     * 刷新控件
     */
    private SmartRefreshLayout mRefreshLayout;
    /**
     * 空视图
     */
    private EmptyView mEmptyView;
    /**
     * presenter
     */
    private HomePageProductPresenter mPresenter;
    /**
     * Set to the name of mCurrentProduct when the rate popup is filled.
     */
    private TextView mRateSheetTitle;
    /**
     * Shown only when the rate response carries a non-empty activity title, hidden otherwise.
     */
    private TextView mRateActivityTime;
    /**
     * Created once in initProductRatePopWindow and shown anchored to the title bar after each
     * valid rate response.
     */
    private MyPopWindow mRateOfPromotionWindow;
    /**
     * 标题栏
     */
    private BackBarView mTitleBar;
    /**
     * 当前设置的产品费率信息
     */
    private ProductBean mCurrentProduct;
    /**
     * 登录状态
     */
    private boolean isLogin;
    /**
     * URL 跳转标示
     */
    private String mProductMaterialUrl;

    /**
     * Re-checks login every time the fragment resumes, so isLogin and the sign tip reflect a login
     * made on another screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkLoginStatus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData; without it the bus would keep delivering
        // UserBean and UpdateEvent posts to a destroyed fragment.
        RxBus.get().unregister(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // 刷新页面UI注册rx
        RxBus.get().register(this);
        // The presenter takes this fragment as its view, and every request result arrives back
        // through the onGet... callbacks below.
        mPresenter = new HomePageProductPresenter(this);
    }

    @Override
    public void doBusiness() {
        // The first load requests category data and page 1 of the unfiltered list.
        requestListData();
    }

    @Override
    public int bindLayout() {
        return R.layout.product_fragment_homepage;
    }

    @Override
    public void initView(Bundle savedInstanceState, View view) {
        //将状态栏字体颜色改为黑色
        BarUtils.setCurrentStatus(getActivity(), ContextCompat.getColor(getActivity(), R.color.white));
        BarUtils.setStatusTextColor(getActivity(), true);
        mProductList = (RecyclerView) ViewHelper.f(view, R.id.recycle_product_homepage);
        mProductList.setLayoutManager(new LinearLayoutManager(mActivity));
        mProductAdapter = new ProductListAdapter(getActivity());
        mProductAdapter.openLoadAnimation();
        //条目点击监听
        mProductAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (FastClickHelper.isFastClick()) return;
                // The position indexes the adapter's own data, which is the list on screen, not
                // mProductCache.
                ProductBean productBean = (ProductBean) mProductAdapter.getData().get(position);
                gotoProductDetail(productBean);
            }
        });
        // A second click callback from the adapter leads to the same detail navigation as a
        // whole-row tap.
        mProductAdapter.setOnClickItemListener(new ProductListAdapter.OnClickItemListener() {
            @Override
            public void clickItemListener(int position) {
                if (FastClickHelper.isFastClick()) return;
                ProductBean productBean = (ProductBean) mProductAdapter.getData().get(position);
                gotoProductDetail(productBean);
            }
        });
        mProductAdapter.setRateListener(new ProductListAdapter.onCheckRateListener() {
            @Override
            public void checkRate(int position) {
                // The tapped product is stored before the request so onGetPromotionRateSucceed can
                // read its name and the popup's detail button can open it.
                if (!ListUtils.isEmpty(mProductAdapter.getData())) {
                    mCurrentProduct = (ProductBean) mProductAdapter.getData().get(position);
                    mPresenter.requestRateOfPromotion(mCurrentProduct.getProductId());
                }
            }
        });
        mProductList.setAdapter(mProductAdapter);

        //空视图设置
        mEmptyView = EmptyView.inject(mProductList);
        mEmptyView.setEmptyResource(R.layout.layout_empty_view);
        mEmptyView.setRetryResource(R.layout.layout_empty_network_error);
        mEmptyView.setEmptyTxt("暂无数据");
        mEmptyView.setOnRetryClickListener(this);
        //刷新控件初始化
        mRefreshLayout = (SmartRefreshLayout) ViewHelper.f(view, R.id.rl_product_homepage);
        //设置加载列表数据监听
        mRefreshLayout.setEnableLoadMore(true);
        // Load-more and refresh reuse the current filter keys, so paging stays inside the selected
        // category.
        mRefreshLayout.setOnLoadMoreListener(mLoadMoreListener);
        mRefreshLayout.setOnRefreshListener(mRefreshListener);
        //标题栏下拉菜单pop显示
        View popView = View.inflate(mActivity, R.layout.product_popwindow_product_type, null);
        // The category grids must exist before any category response arrives, because
        // onGetProductTypeSucceed writes straight into their adapters.
        initProductTypePopWindow(popView);
        mProductTypeWindow = new MyPopWindow.Builder(mActivity).setStyle(MyPopWindow.PopWindowStyle.PopDown)
                .setView(popView)
                .create();
        // Restores the down arrow on every dismissal, including those triggered by a category tap.
        mProductTypeWindow.setiDismissListener(new IDismissListener() {
            @Override
            public void OnDismiss() {
                // mTitleBar is assigned a few lines below; this callback only runs after the popup
                // was opened from the title bar, by which point it is set.
                mTitleBar.setRightImage(mActivity.getResources().getDrawable(R.drawable.ic_down_arrow_green));
            }
        });
        //标题栏右侧点击监听
        mTitleBar = (BackBarView) ViewHelper.f(view, R.id.bv_product_homepage_title);
        mTitleBar.setRightClickCallback(new BackBarView.RightClickCallback() {
            @Override
            public void onRightClick() {
                if (FastClickHelper.isFastClick()) return;
                // When logged out, the right button opens the login route instead of the popup, so
                // categories can only be picked after login.
                if (isLogin) {
                    mProductTypeWindow.show(contentView.findViewById(R.id.tv_product_divider_homepage));
                    mTitleBar.setRightImage(mActivity.getResources().getDrawable(R.drawable.ic_up_arrow_green));
                } else {
                    ARouter.getInstance().build("/login/homepage").navigation();
                }
            }
        });
        //获取状态栏高度
        int statusBarHeight = DensityUtil.getStatusBarHeight(getActivity());
        //添加占位高度
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 44.0F));
        layoutParams.setMargins(0, statusBarHeight, 0, 0);
        mTitleBar.setLayoutParams(layoutParams);
        //初始化费率表弹框
        initProductRatePopWindow();
        //点击监听事件
        ViewHelper.click(this, ViewHelper.f(view, R.id.btn_product_goto_sign));
    }

    /**
     * 初始化产品分类弹窗
     *
     * @param popView pop父布局
     */
    private void initProductTypePopWindow(View popView) {
        //产品类型
        mProductTypeList = (RecyclerView) ViewHelper.f(popView, R.id.rv_product_popwin_type);
        // Four columns per row; the height cap below limits how many rows are visible at once.
        mProductTypeList.setLayoutManager(new GridLayoutManager(mActivity, 4));
        mProductTypeAdapter = new ProductTypeListAdapter();
        mProductTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (FastClickHelper.isFastClick()) return;
                mProductTypeWindow.dismiss();
                // Going back to page 1 makes onGetListSucceed replace the adapter data instead of
                // appending to the old category's rows.
                pageIndex = 1;
                //清除上次所有选择值，key值用于请求与选择下标关联
                for (ProductTypeBean bean : mTypeMoreCache) {
                    bean.setChecked(false);
                }
                for (ProductTypeBean bean : mTypeCache) {
                    bean.setChecked(false);
                }
                mTypeCache.get(position).setChecked(true);
                //更新数据源，刷新显示
                mProductTypeAdapter.setNewData(mTypeCache);
                mProductTypeMoreAdapter.setNewData(mTypeMoreCache);
                mProductCache.clear();
                // The main key is set and the second key blanked: the two filters are exclusive,
                // and the second grid's handler does the reverse.
                mProductTypeKey = mTypeCache.get(position).getKey();
                mProductMoreKey = "";
                mPresenter.requestProductList(mProductTypeKey, pageIndex, countPerPage, mProductMoreKey);
            }
        });
        mProductTypeList.setAdapter(mProductTypeAdapter);
        //产品类型列表，限制最大高度
        mProductTypeList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mProductTypeList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // 获取需要设置的布局高度
                ViewGroup.LayoutParams lp = mProductTypeList.getLayoutParams();
                // 限制的最大高度
                int maxHeight = com.dortefen.financia.cheetahcore.refresh.util.DensityUtil.dp2px(145.0F);
                // 获取布局的实际高度，height会根据item数量自适应高度（但是会超出maxHeight）
                float height = mProductTypeList.getHeight();
                if (height > maxHeight) {
                    lp.height = maxHeight;
                }
                mProductTypeList.setLayoutParams(lp);
            }
        });
        //更多产品类型
        mProductTypeMoreList = (RecyclerView) ViewHelper.f(popView, R.id.rv_product_popwin_more);
        // Also four columns, but this grid gets no height cap.
        mProductTypeMoreList.setLayoutManager(new GridLayoutManager(mActivity, 4));
        mProductTypeMoreAdapter = new ProductTypeListAdapter();
        mProductTypeMoreAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (FastClickHelper.isFastClick()) return;
                // Same reset as the main grid: first page, cleared cache and cleared checks before
                // the new request.
                pageIndex = 1;
                mProductTypeWindow.dismiss();
                //清除上次所有选择值
                for (ProductTypeBean bean : mTypeMoreCache) {
                    bean.setChecked(false);
                }
                for (ProductTypeBean bean : mTypeCache) {
                    bean.setChecked(false);
                }
                mTypeMoreCache.get(position).setChecked(true);
                //更新数据源，刷新显示
                mProductTypeAdapter.setNewData(mTypeCache);
                mProductTypeMoreAdapter.setNewData(mTypeMoreCache);
                mProductCache.clear();
                // Only the second key is sent here, with the main type key emptied.
                mProductTypeKey = "";
                mProductMoreKey = mTypeMoreCache.get(position).getKey();
                mPresenter.requestProductList(mProductTypeKey, pageIndex, countPerPage, mProductMoreKey);
            }
        });
        mProductTypeMoreList.setAdapter(mProductTypeMoreAdapter);
    }

    /**
     * 初始化产品费率弹框
     */
    private void initProductRatePopWindow() {
        // The rate popup is inflated once; its three buttons route through onWidgetClick.
        View view = View.inflate(mActivity, R.layout.product_popwindow_promotion_rate, null);
        ViewHelper.click(this
                , ViewHelper.f(view, R.id.btn_product_promotion_rate_product_material)
                , ViewHelper.f(view, R.id.btn_product_promotion_rate_product_detail)
                , ViewHelper.f(view, R.id.iv_product_popwin_rate_close));
        mRateOfPromotionWindow = new MyPopWindow.Builder(mActivity).setStyle(MyPopWindow.PopWindowStyle.PopUp)
                .setView(view)
                .create();
        mProductRateList = (RecyclerView) ViewHelper.f(view, R.id.rv_product_popwin_promotion_rate);
        mRateSheetTitle = (TextView) ViewHelper.f(view, R.id.tv_product_promotion_rate_title);
        mRateActivityTime = (TextView) ViewHelper.f(view, R.id.tv_product_promotion_rate_activity_time);
    }

    @Override
    public void onWidgetClick(View v) {
        // One fast-click guard covers every button routed here.
        if (FastClickHelper.isFastClick()) return;
        int id = v.getId();
        if (id == R.id.btn_product_goto_sign) {
            //跳转签署
            ARouter.getInstance().build("/CheckSign/idcard").navigation();
        } else if (id == R.id.btn_product_promotion_rate_product_detail) {
            // The detail button does nothing until a rate sheet has been requested, since
            // mCurrentProduct is only set in the checkRate listener.
            if (mCurrentProduct != null) {
                gotoProductDetail(mCurrentProduct);
                mRateOfPromotionWindow.dismiss();
            }
        } else if (id == R.id.btn_product_promotion_rate_product_material) {
            //产品资料
            mRateOfPromotionWindow.dismiss();
            // Opens the promotion URL saved by the last successful rate response; before any such
            // response the field is still null.
            Intent intent = new Intent(getActivity(), ProductMaterialActivity.class);
            CustomBean customBean = new CustomBean();
            intent.putExtra("url", mProductMaterialUrl);
            intent.putExtra("web_custom_bean", customBean);
            startActivity(intent);
        } else if (id == R.id.iv_product_popwin_rate_close) {
            mRateOfPromotionWindow.dismiss();
        }
    }

    @Override
    public void onRetryClick() {
        // Resends the current page and keys unchanged; the failure handler has already stepped
        // pageIndex back when it was above 1.
        mPresenter.requestProductList(mProductTypeKey, pageIndex, countPerPage, mProductMoreKey);
    }

    // region 网络请求数据处理
    @Override
    public void onGetListSucceed(ProductListResponse response) {
        // Both indicators are stopped because the same callback serves refresh, load-more and
        // plain requests.
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
        mRefreshLayout.setEnableLoadMore(true);
        List<ProductBean> list = response.getList();
        // An empty first page shows the empty view and turns off load-more; an empty later page
        // falls through.
        if (ListUtils.isEmpty(list) && pageIndex == 1) {
            mRefreshLayout.setEnableLoadMore(false);
            mEmptyView.showEmpty();
            return;
        }
        mEmptyView.showContent();
        // mProductCache only accumulates pages; the adapter is given each page list directly.
        mProductCache.addAll(list);
        // An empty page after earlier rows means the end was reached, so the counter steps back
        // and the next load-more asks for the same page again: page 3 empty sets it to 2, and the
        // next pull requests 3.
        if (!ListUtils.isEmpty(mProductCache) && ListUtils.isEmpty(response.getList())) {
            //没有更多数据
            pageIndex--;
            return;
        }
        // Page 1 replaces the adapter contents, so a refresh or category change drops the old
        // rows; later pages append.
        if (pageIndex == 1) {
            mProductAdapter.setNewData(list);
        } else {
            mProductAdapter.addData(list);
        }
    }

    @Override
    public void onGetProductListFailed(String result) {
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
        mEmptyView.showContent();
        CToast.showShort(result);
        // Undoes the increment from onLoadMore so the next try requests the same page; page 1
        // stays at 1.
        if (pageIndex > 1) {
            pageIndex--;
        }

        //当列表数据为空时，显示重试页面
        if (ListUtils.getSize(mProductAdapter.getData()) < 1) {
            mRefreshLayout.setEnableLoadMore(false);
            mEmptyView.showRetry();
        }
    }

    @Override
    public void onGetProductTypeSucceed(ProductTypeResponse response) {
        // Only both lists being empty counts as no data; either one alone still fills its grid.
        if (ListUtils.isEmpty(response.getProductTypeEnumValues()) && ListUtils.isEmpty(response.getApplicablePopulationEnumValues())) {
            CToast.showShort(R.string.no_data_text);
            return;
        }
        //默认产品类型第一条选中
        if (!ListUtils.isEmpty(response.getProductTypeEnumValues())) {
            // The first main type is shown checked by default, though marking it does not change
            // mProductTypeKey.
            response.getProductTypeEnumValues().get(0).setChecked(true);
            mProductTypeAdapter.setNewData(response.getProductTypeEnumValues());
            // The caches copy the lists because the click handlers index into them by adapter
            // position.
            mTypeCache.clear();
            mTypeCache.addAll(response.getProductTypeEnumValues());
        }
        if (!ListUtils.isEmpty(response.getApplicablePopulationEnumValues())) {
            mProductTypeMoreAdapter.setNewData(response.getApplicablePopulationEnumValues());
            mTypeMoreCache.clear();
            mTypeMoreCache.addAll(response.getApplicablePopulationEnumValues());
        }
    }

    @Override
    public void onGetPromotionRateSucceed(ProductRateOfPromotionResponse response) {
        //产品费率返回数据出错
        if (ListUtils.isEmpty(response.getBrokerageRateList())
                || ListUtils.isEmpty(response.getFormHeads())) {
            CToast.showShort(R.string.no_data_text);
            return;
        }
        //产品费率表格至少两列-至多三列
        if (ListUtils.getSize(response.getFormHeads()) < 2
                || ListUtils.getSize(response.getFormHeads()) > 3)
            return;

        // Relies on mCurrentProduct having been set by the checkRate listener before the request.
        mRateSheetTitle.setText(mCurrentProduct.getProductName());
        //活动时间设置
        if (!TextUtils.isEmpty(response.getActTitle())) {
            mRateActivityTime.setText(response.getActTitle());
            mRateActivityTime.setVisibility(View.VISIBLE);
        } else {
            mRateActivityTime.setVisibility(View.GONE);
        }
        //费率表头设置
        View twoView = LayoutInflater.from(mActivity).inflate(R.layout.product_recycler_item_popwindow_promotion_rate_twos_title, null);
        View threeView = LayoutInflater.from(mActivity).inflate(R.layout.product_recycler_item_popwindow_promotion_rate_threes_title, null);
        if (response.getFormHeads().size() == 2) {
            //两列表头数据设置
            mRateAdapter = new ProductRateOfPromotionAdapter(R.layout.product_recycler_item_popwindow_promotion_rate_twos);
            TextView first = (TextView) ViewHelper.f(twoView, R.id.tv_product_promotion_rate_first_column_title);
            TextView second = (TextView) ViewHelper.f(twoView, R.id.tv_product_promotion_rate_second_column_title);
            first.setText(response.getFormHeads().get(0));
            second.setText(response.getFormHeads().get(1));
            mRateAdapter.removeAllHeaderView();
            mRateAdapter.addHeaderView(twoView);
        } else {
            //三列表头数据设置
            mRateAdapter = new ProductRateOfPromotionAdapter(R.layout.product_recycler_item_popwindow_promotion_rate_threes);
            TextView first = (TextView) ViewHelper.f(threeView, R.id.tv_product_promotion_rate_first_column_title);
            TextView second = (TextView) ViewHelper.f(threeView, R.id.tv_product_promotion_rate_second_column_title);
            TextView third = (TextView) ViewHelper.f(threeView, R.id.tv_product_promotion_rate_third_column_title);
            first.setText(response.getFormHeads().get(0));
            second.setText(response.getFormHeads().get(1));
            third.setText(response.getFormHeads().get(2));
            mRateAdapter.removeAllHeaderView();
            mRateAdapter.addHeaderView(threeView);
        }
        //数据设置给adapter
        mProductRateList.removeAllViews();
        mRateAdapter.setNewData(response.getBrokerageRateList());
        //设置展示高度，超过5条时固定高度，否则全部显示
        mProductRateList.setLayoutManager(new LinearLayoutManager(mActivity));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int height = com.dortefen.financia.cheetahcore.refresh.util.DensityUtil.dp2px(223.0f);
        // More than 5 rows fixes the list at 223dp so it scrolls; 5 or fewer wrap. For example, 8
        // rows give 223dp and 4 rows give wrap height.
        if (mRateAdapter.getData().size() > 5) {
            params.height = height;
        }
        // 15dp margins on both sides, with no vertical margin.
        params.setMargins(com.dortefen.financia.cheetahcore.refresh.util.DensityUtil.dp2px(15.0f), 0,
                com.dortefen.financia.cheetahcore.refresh.util.DensityUtil.dp2px(15.0f), 0);
        mProductRateList.setLayoutParams(params);

        mProductRateList.setAdapter(mRateAdapter);
        // The popup opens only after the data is set; the material URL is saved for the material
        // button.
        mRateOfPromotionWindow.show(mTitleBar);
        mProductMaterialUrl = response.getProductPromotionUrl();
    }

    @Override
    public void onGetPromotionRateFailed(String message) {
        CToast.showShort(message);
    }

    @Override
    public void onGetAgentInfoSucceed(AgentInfoBean bean) {
        //顶部未签署提示展示控制
        String status = bean.getSignSts();
        // The raw status is stored under sign_status in the user_info store for other readers.
        KV.getInstance("user_info").put("sign_status", bean.getSignSts());
        // Status "3" or "0" shows the sign tip; any other value, including null, hides it.
        if ("3".equals(status) || "0".equals(status)) {
            ViewHelper.f(contentView, R.id.cl_product_sign_tip).setVisibility(View.VISIBLE);
        } else {
            ViewHelper.f(contentView, R.id.cl_product_sign_tip).setVisibility(View.GONE);
        }
        //签署状态弹窗通知
        if(("0".equals(bean.getSignSts())||"3".equals(bean.getSignSts())||"2".equals(bean.getSignSts()))&&KV.getInstance("login").getBoolean("login_show_dialog",false)){
            RxBus.get().post(new UnsignedEvent());
        }
    }

    @Override
    public void onGetAgentInfoFailed() {
        // A failed agent lookup hides the sign tip.
        ViewHelper.f(contentView, R.id.cl_product_sign_tip).setVisibility(View.GONE);
    }

    // endregion

    /**
     * 跳转产品详情
     */
    private void gotoProductDetail(ProductBean productBean) {
        // Logged-out users go to the login route instead of the detail screen.
        if (isLogin) {
            Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
            CustomBean customBean = new CustomBean();
            intent.putExtra("url", productBean.getProductDetalUrl());
            intent.putExtra("web_custom_bean", customBean);
            intent.putExtra("title", productBean.getProductName());
            intent.putExtra("productId", productBean.getProductId());
            intent.putExtra("productDesc", productBean.getProductDescription());
            intent.putExtra("productPicUrl", productBean.getHeadImageUrl());
            startActivity(intent);
        } else {
            ARouter.getInstance().build("/login/homepage").navigation();
        }
    }

    /**
     * 请求产品列表
     */
    private void requestListData() {
        // The category and list requests are sent together, and their responses come back
        // separately through onGetProductTypeSucceed and onGetListSucceed.
        mPresenter.getProductTypeData();
        // Loading shows until a list callback switches the empty view to content, empty or retry.
        mEmptyView.showLoading();
        mProductCache.clear();
        pageIndex = 1;
        // Both keys are cleared, so a full reload asks for the unfiltered list even if a category
        // was picked before.
        mProductTypeKey = "";
        mProductMoreKey = "";
        mPresenter.requestProductList(mProductTypeKey, pageIndex, countPerPage, mProductMoreKey);
    }

    final OnLoadMoreListener mLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            // The page is advanced before the request; the failure and empty-page handlers step it
            // back.
            pageIndex++;
            mPresenter.requestProductList(mProductTypeKey, pageIndex, countPerPage, mProductMoreKey);
        }
    };
    private OnRefreshListener mRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            // Refresh keeps the current filter keys, unlike requestListData, which clears them.
            mProductCache.clear();
            pageIndex = 1;
            mPresenter.requestProductList(mProductTypeKey, pageIndex, countPerPage, mProductMoreKey);
        }
    };

    /**
     * 判断当前用户登录状态
     */
    private void checkLoginStatus() {
        // Read from the login store's is_login flag, which defaults to false when the key is
        // absent.
        isLogin = KV.getInstance("login").getBoolean("is_login",false);
        if (isLogin) {
            // Only logged-in users trigger the agent request that drives the sign tip and the
            // unsigned event.
            mPresenter.requestAgentInfo();
        } else {
            ViewHelper.f(contentView, R.id.cl_product_sign_tip).setVisibility(View.GONE);
        }
    }

    /**
     * 接收用户登录信息
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void update(UserBean userBean) {
        // Going through onResume re-reads login and refreshes the sign tip after a login event.
        onResume();
    }

    /**
     * 接收刷新列表事件
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void reloadList(UpdateEvent event) {
        // A posted UpdateEvent reloads categories and page 1 with no filter keys.
        requestListData();
    }
}
