/*
 * Loads product sales statistics for the stored company and the chosen date range, then shows them
 * as a pie chart and a list. onCreateView inflates the layout and initView wires the views, and
 * onViewCreated starts the first load. initData sends mStartTime and mEndTime to the service, and
 * each reply goes to initPieChart. initPieChart either shows the empty page or rebuilds the chart
 * and the list adapter. The date buttons and pull-to-refresh change the range or reuse it, then
 * call initData again.
 */
package com.obberex.newcitypartner.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obberex.newcitypartner.R;
import com.obberex.newcitypartner.adapter.StatisticsOverViewAdapter;
import com.obberex.newcitypartner.base.BaseFragment;
import com.obberex.newcitypartner.bean.ProductStaitisticBean;
import com.obberex.newcitypartner.listener.ITimePickerValue;
import com.obberex.newcitypartner.rxhttp.RxHttpHelper;
import com.obberex.newcitypartner.rxhttp.exception.ExceptionEngine;
import com.obberex.newcitypartner.rxhttp.transformer.RxTransformer;
import com.obberex.newcitypartner.utils.AppLog;
import com.obberex.newcitypartner.utils.DateUtil;
import com.obberex.newcitypartner.utils.PickTimeUtils;
import com.obberex.newcitypartner.utils.PieChartManager;
import com.obberex.newcitypartner.utils.SharedPreferencesUtil;
import com.obberex.newcitypartner.utils.SwipeRefreshLayoutHelper;
import com.obberex.newcitypartner.utils.ToastUtil;
import com.obberex.newcitypartner.view.MyPieChart;
import com.obberex.newcitypartner.view.RecyclerViewDivider;

import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 卖品明细
 */
public class StatisticsProducsFragment extends BaseFragment implements View.OnClickListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private MyPieChart mPieChart;
    private Button mBtnCalender,mBtnAll;
    private RecyclerView mRecyclerView;
    private StatisticsOverViewAdapter mAdapter ;
    private LinearLayout mEmptyLayout;
    /**
     * Start and end of the range sent with every request. Both are empty until the picker's
     * getTime callback sets them, and getAllTime or the all button clears them back to empty.
     */
    private String mStartTime ="";
    private String mEndTime ="";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent, and initView runs here so the views exist before
        // onViewCreated calls initData, which uses mSwipeRefreshLayout.
        View view = getLayoutInflater().inflate(R.layout.fragment_statistical_product, null);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppLog.w("==StatisticsProducsFragment==onViewCreated==");
        initData();
    }

    private void initView(View view) {
        mPieChart = ((MyPieChart) view.findViewById(R.id.pie_chart));
        mBtnAll = (Button) view.findViewById(R.id.btn_all);
        mBtnAll.setOnClickListener(this);
        mEmptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty_page);
        mBtnCalender = (Button) view.findViewById(R.id.btn_calender);
        mBtnCalender.setOnClickListener(this);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2,
                Color.parseColor("#eeeeee")));
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout_product);
        SwipeRefreshLayoutHelper.initSwipeRefreshLayout(mSwipeRefreshLayout);

        mPieChart.setNoDataText("暂无数据");
        // A pull reloads with whatever range is currently stored, without resetting it.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
    }

    public void initData() {
        // The map collects the request parameters in insertion order. If no company id has been
        // stored, 0 is sent.
        HashMap<String, Object> map = new LinkedHashMap<>();
        map.put("company_id", SharedPreferencesUtil.getPreferInt("company_id", 0));
        map.put("start_time", mStartTime);
        map.put("end_time", mEndTime);
        map.put("token", SharedPreferencesUtil.getPreferStr("auth_token"));
        RxHttpHelper.getApiService(getActivity()).getProductStatistics(map)
                .compose(RxTransformer.rxCompose())
                // Ended when the view is destroyed; a new view loads again in onViewCreated.
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Observer<List<ProductStaitisticBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The spinner is shown when the request starts and hidden by either
                        // onError or onComplete, so it does not stay on after a failure.
                        mSwipeRefreshLayout.setRefreshing(true);
                    }

                    @Override
                    public void onNext(List<ProductStaitisticBean> list) {
                        initPieChart(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        // A failure only shows a message, so the chart and list from the previous
                        // load stay on screen.
                        ToastUtil.showToast(ExceptionEngine.handleException(e).getMsg());
                    }

                    @Override
                    public void onComplete() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    private void initPieChart(List<ProductStaitisticBean> list) {
        // An empty list shows the empty page and drops the previous range's chart and list.
        if(DateUtil.isEmpty(list)){
            setEmptyLayoutVisiable(true);
            mPieChart.setData(null);
            mPieChart.invalidate();
            mRecyclerView.setAdapter(null);
            return;
        }
        setEmptyLayoutVisiable(false);
        // Names and values are kept in two parallel lists, so index i in each refers to the same
        // product and the same slice.
        List<String> mNameList = new ArrayList<>();
        List<Float> mTargetList = new ArrayList<>();
        PieChartManager pieChartManager = new PieChartManager(mPieChart, false);
        for(ProductStaitisticBean bean :list){
            mNameList.add(bean.getProduct_name());
            // Thousands separators are removed before parsing, so "1,250" becomes "1250" and then
            // 1250.0f.
            mTargetList.add(Float.valueOf(bean.getQuantity().replaceAll(",","")));
            // Each row is given the color array of the same manager that draws the slices, so the
            // list can use the chart's colors.
            bean.setColorArray(pieChartManager.getColorArray());
        }
        pieChartManager.setSolidPieChart(mNameList, mTargetList);
        // A new adapter over the reply's list replaces the previous one on every successful load.
        mAdapter = new StatisticsOverViewAdapter(R.layout.item_statistics_overview,list);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setEmptyLayoutVisiable(boolean isShow){
        if(isShow){
            mEmptyLayout.setVisibility(View.VISIBLE);
        }else{
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The picker is opened first and the listener is registered after it. getTime stores
            // the picked range, shows it on the all button and disables that button. getAllTime
            // clears the range and re-enables the button, and both callbacks reload.
            case R.id.btn_calender:
                /**
                 * 日历时间转换
                 */
                PickTimeUtils.pickTimeAndSetTextView(getActivity(),this);
                PickTimeUtils.getTimePickerValue(new ITimePickerValue() {
                    @Override
                    public void getTime(String startTime, String endTime) {
                        mStartTime = startTime;
                        mEndTime = endTime;
                        mBtnAll.setText(startTime + " 至 " + endTime);
                        mBtnAll.setEnabled(false);
                        initData();
                    }

                    @Override
                    public void getAllTime() {
                        mStartTime = "";
                        mEndTime = "";
                        mBtnAll.setText("近三个月");
                        mBtnAll.setEnabled(true);
                        initData();
                        AppLog.e(getClass().getName()+"   ;  查看近三个月数据");
                    }
                });
                break;
            // Clears the range and reloads, but leaves the button's text and enabled state as they
            // are.
            case R.id.btn_all:
                mStartTime = "";
                mEndTime = "";
                initData();
        }
    }



}
