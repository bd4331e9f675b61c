/*
 * Loads profit statistics for the stored company and the chosen date range. It fills summary
 * texts, a list and a line chart with one point per list row. initView creates the adapter over
 * mAllList and calls initLineChart, which fixes the chart style and stores both axes in mXAxis and
 * mYLeft. onViewCreated then starts initData, whose reply refreshes the texts, replaces the rows
 * in mAllList, and sets the Y bounds from the row totals. Finally it hands the points to
 * initLineChartData, which installs the marker and the X label formatter. It also either updates
 * the existing data set or builds a new one with a tap listener. This order matters because the
 * reply writes to the axes, and those only exist after initView has run.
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
import android.widget.TextView;

import com.obberex.newcitypartner.R;
import com.obberex.newcitypartner.adapter.StatisticsSalesAmountAdapter;
import com.obberex.newcitypartner.base.BaseFragment;
import com.obberex.newcitypartner.bean.ProfitStatitsticBean;
import com.obberex.newcitypartner.listener.ITimePickerValue;
import com.obberex.newcitypartner.rxhttp.RxHttpHelper;
import com.obberex.newcitypartner.rxhttp.exception.ExceptionEngine;
import com.obberex.newcitypartner.rxhttp.transformer.RxTransformer;
import com.obberex.newcitypartner.utils.AppLog;
import com.obberex.newcitypartner.utils.DateUtil;
import com.obberex.newcitypartner.utils.PickTimeUtils;
import com.obberex.newcitypartner.utils.SharedPreferencesUtil;
import com.obberex.newcitypartner.utils.SwipeRefreshLayoutHelper;
import com.obberex.newcitypartner.utils.ToastUtil;
import com.obberex.newcitypartner.view.LineChartPopMarkView;
import com.obberex.newcitypartner.view.RecyclerViewDivider;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 毛利查询明细
 */
public class StatisticsProfitFragment extends BaseFragment implements View.OnClickListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private StatisticsSalesAmountAdapter mAdapter;
    private Button mBtnSearch, mBtnAll;
    private LineChart mLineChart;
    private LinearLayout mEmptyLayout;
    /**
     * Start and end of the range sent with every request. They are empty until the picker sets
     * them, and they are cleared again by getAllTime or the all button.
     */
    private String mStartTime = "";
    private String mEndTime = "";

    private TextView mTvSalesVolumeDay, mTvSalesVolumeAll, mTvSalesVolumeMost;
    private TextView mTvLinechartSalesAmount;// 点击折线拐点，销售量的显示
    /**
     * These are set once in initLineChart and then adjusted on each reply. onNext sets the bounds
     * of mYLeft, and initLineChartData replaces the label formatter of mXAxis.
     */
    private YAxis mYLeft;
    private XAxis mXAxis;
    private String s1 = "13";
    /**
     * The adapter from initView holds this same list. onNext clears and refills it, so the rows
     * follow this object.
     */
    private List<ProfitStatitsticBean.ListBean> mAllList =new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent. initView runs here, so the adapter, axes and
        // refresh layout are ready before onViewCreated calls initData.
        View view = getLayoutInflater().inflate(R.layout.fragment_statistics_profit, null);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppLog.w("==StatisticsProfitFragment==onViewCreated==");
        initData();
    }

    private void initView(View view) {
        mBtnSearch = ((Button) view.findViewById(R.id.btn_calender));
        mBtnAll = (Button) view.findViewById(R.id.btn_all);
        mBtnSearch.setOnClickListener(this);
        mBtnAll.setOnClickListener(this);
        mEmptyLayout =(LinearLayout) view.findViewById(R.id.ll_empty_page);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2,
                Color.parseColor("#eeeeee")));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        mTvSalesVolumeDay = (TextView) view.findViewById(R.id.tv_sales_volume_day);
        mTvSalesVolumeAll = (TextView) view.findViewById(R.id.tv_sales_volume_all);
        mTvSalesVolumeMost = (TextView) view.findViewById(R.id.tv_sales_volume_most);

        mLineChart = (LineChart) view.findViewById(R.id.line_chart);
        mTvLinechartSalesAmount = (TextView) view.findViewById(R.id.tv_linechart_sales_amount);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout_profit);
        // The adapter is created once per view over the shared list. Later loads change the list's
        // contents and never replace this adapter.
        mAdapter = new StatisticsSalesAmountAdapter(R.layout.item_statistics_salesamount, mAllList);
        mRecyclerView.setAdapter(mAdapter);
        SwipeRefreshLayoutHelper.initSwipeRefreshLayout(mSwipeRefreshLayout);
        // Chart styling is applied once here. Each load only changes the data, the axis bounds,
        // the marker and the X formatter.
        initLineChart();
        // A pull reloads with the current range, without resetting it.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
    }

    public void initData() {
        HashMap<String, Object> map = new LinkedHashMap<>();
        // The parameters are sent in insertion order. If no company id has been stored, 0 is sent.
        map.put("company_id", SharedPreferencesUtil.getPreferInt("company_id", 0));
        map.put("start_time", mStartTime);
        map.put("end_time", mEndTime);
        map.put("token", SharedPreferencesUtil.getPreferStr("auth_token"));

        RxHttpHelper.getApiService(getActivity()).getProfitStatistics(map)
                .compose(RxTransformer.<ProfitStatitsticBean>rxCompose())
                // Ended when the view is destroyed; a new view loads again in onViewCreated.
                .compose(this.<ProfitStatitsticBean>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Observer<ProfitStatitsticBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The spinner is shown at the start of the request and hidden by onError
                        // or onComplete.
                        mSwipeRefreshLayout.setRefreshing(true);
                    }

                    @Override
                    public void onNext(ProfitStatitsticBean bean) {
                        // The three summary views get the unit "元". The chart headline shows the
                        // plain total until a point is tapped, and then onValueSelected replaces
                        // it.
                        mTvSalesVolumeDay.setText(bean.getAvg_sale()+"元");
                        mTvSalesVolumeAll.setText(bean.getSum_sale()+"元");
                        mTvLinechartSalesAmount.setText(""+bean.getSum_sale());
                        mTvSalesVolumeMost.setText(bean.getMax_sale()+"元");
                        // Clearing on the reply stops a reload from appending to the previous
                        // rows, and the adapter is told at once.
                        mAllList.clear();
                        mAllList.addAll(bean.getList());
                        mAdapter.notifyDataSetChanged();
                        setEmptyLayoutVisiable(mAllList.isEmpty());
                        // With no rows, the axis bounds are not touched and the chart is emptied.
                        if(!mAllList.isEmpty()){
                            ArrayList<Entry> entries = new ArrayList<>();
                            // min and max start from the first row rather than from 0, so a set of
                            // only negative totals or only large totals still gets its true
                            // extremes.
                            float min = Float.parseFloat(mAllList.get(0).getTotal_price().replace(",","")); // 最小值
                            float max = Float.parseFloat(mAllList.get(0).getTotal_price().replace(",","")); // 最大值
                            for(int i =0;i<mAllList.size();i++){
                                // Commas are removed before parsing, so "12,345.60" becomes
                                // 12345.6. The point's x is the row index i, and its data is the
                                // row's sale_create string, which the X formatter later reads
                                // back.
                                float turnover = Float.parseFloat(mAllList.get(i).getTotal_price().replace(",",""));
                                entries.add(new Entry(i,turnover,mAllList.get(i).getSale_create()));
                                if (turnover < min) {
                                    min = turnover;
                                }
                                if (turnover > max) {
                                    max = turnover;
                                }
                            }
                            // Y轴最大值：向上取整到百位后再加100
                            int axisMax = (int) (Math.ceil(max / 100) * 100) + 100;
                            // Y轴最小值：最小值在0到100之间时取0，否则向下取整到百位后再减100
                            int axisMin = 0;
                            // For example, min 50 keeps 0. Min 250 gives floor(2.5) = 2, so 200 -
                            // 100 = 100. Min -30 gives floor(-0.3) = -1, so -100 - 100 = -200.
                            if (!(min >= 0 && min <= 100)) {
                                axisMin = (int) (Math.floor(min / 100) * 100) - 100;
                            }
                            AppLog.e("=利润=折线图最大值："+max+"==最小值:"+min);
                            AppLog.w("===利润=折线图==Y轴最大值:"+axisMax+"==Y轴最小值="+axisMin);
                            // The bounds are set before initLineChartData invalidates and notifies
                            // the chart, so the new line is drawn inside them.
                            mYLeft.setAxisMaximum(axisMax);
                            mYLeft.setAxisMinimum(axisMin);

                            initLineChartData(entries);
                        }else{
                            // With null data the chart shows its no-data text. The next non-empty
                            // reply then takes the branch that builds a fresh data set and tap
                            // listener.
                            mLineChart.setData(null);
                            mLineChart.invalidate();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        // A failure only shows a message, so the texts, rows and chart from the
                        // last successful load remain.
                        ToastUtil.showToast(ExceptionEngine.handleException(e).getMsg());
                    }

                    @Override
                    public void onComplete() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    private void setEmptyLayoutVisiable(boolean isShow){
        if(isShow){
            mEmptyLayout.setVisibility(View.VISIBLE);
        }else{
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the chart's look and touch behaviour once per view: no description, no legend, no
     * dragging or zooming, taps on, and only the left Y axis.
     */
    private void initLineChart() {
        /***图表设置***/
        mLineChart.setNoDataText("暂无数据");
        mLineChart.setDescription(null);
        mLineChart.getLegend().setEnabled(false);
        // Keeps the left axis from showing a Y span narrower than 10.
        mLineChart.setVisibleYRangeMinimum(10, YAxis.AxisDependency.LEFT);
        //透明度
        mLineChart.setAlpha(1f);
        //设置背景
        mLineChart.setBackgroundColor(Color.WHITE);
        //不绘制边框
        mLineChart.setDrawBorders(false);

        //是否可以触摸
        mLineChart.setTouchEnabled(true);
        //是否可以拖拽
        mLineChart.setDragEnabled(false);

        //是否可以缩放 x和y轴, 默认是true
        mLineChart.setScaleEnabled(false);
        mLineChart.setPinchZoom(false);
        mLineChart.setExtraOffsets(0, 0, 0, 2);
        mLineChart.animateXY(500, 500);   //数据显示动画
        /***XY轴的设置***/
        //X轴设置显示位置在底部
        mXAxis = mLineChart.getXAxis();
        //设置X轴
        mXAxis.setEnabled(true);
        mXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //不绘制网格线
        mXAxis.setDrawGridLines(false);
        mXAxis.setDrawScale(true);
        mXAxis.setDrawAxisLine(true);
        mXAxis.setTextSize(11f);
        mXAxis.setTextColor(getActivity().getResources().getColor(R.color.Gray_ff9e9e9e));
        //设置X轴坐标之间的最小间隔
        mXAxis.setGranularity(1f);
        mXAxis.setDrawLabels(true);
        //设置X轴的刻度数量
        mXAxis.setLabelCount(12);
        mXAxis.setLabelRotationAngle(-45f);

        mYLeft = mLineChart.getAxisLeft();
        mYLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

        mYLeft.setTextSize(10f);//设置字体
        //Y轴不显示轴线
        mYLeft.setDrawAxisLine(false);
        mYLeft.setTextColor(getResources().getColor(R.color.Gray_9E9E9E));
        //设置y轴坐标点的个数
        mYLeft.setLabelCount(6, true);
        mYLeft.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Y labels are rounded to whole numbers, so 279.6 shows as 280.
                return Math.round(value) + "";
            }
        });
        mLineChart.getAxisRight().setEnabled(false);
    }

    /**
     * Installs the points on the chart. It builds a new marker and X formatter for every load, and
     * reuses the first data set if one exists.
     */
    private void initLineChartData(final ArrayList<Entry> entryList) {
        // The marker receives the same entry list as the line, so it can read the entries of the
        // current load.
        LineChartPopMarkView popMarkView = new LineChartPopMarkView(getActivity(), entryList, 4);
        popMarkView.setChartView(mLineChart);
        mLineChart.setMarker(popMarkView);
        mLineChart.invalidate();
        mXAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Any label position outside 0 to size-1 shows an empty label. Inside that range,
                // the row's sale_create value is reformatted from yyyy-MM-dd to MM-dd. A
                // fractional position such as 2.5 resolves to row 2.
                int index = (int) value;
                if (index >= 0 && index < entryList.size()) {
                    String timeStampStr = (String) entryList.get((int) Math.abs(value) % entryList.size()).getData();
                    return DateUtil.format1ToFormat2(timeStampStr,"yyyy-MM-dd","MM-dd");
                }
                return "";
            }
        });
        // On reload, the existing data set takes the new entries and a lone point gets its circle,
        // and both the data and the chart are told to recompute. The styling and tap listener
        // from the load that built the data set stay in place.
        if (mLineChart.getData() != null && mLineChart.getData().getDataSetCount() > 0) {
            LineDataSet lineDataSet = (LineDataSet) mLineChart.getData().getDataSetByIndex(0);
            lineDataSet.setValues(entryList);
            // Circles are drawn only when there is a single point, because one point cannot form a
            // line.
            lineDataSet.setDrawCircles(entryList.size() == 1);
            lineDataSet.setCircleColor(getResources().getColor(R.color.Orange_FA742B));
            mLineChart.getData().notifyDataChanged();
            mLineChart.notifyDataSetChanged();
        } else {
            //折线对应的点集合
            LineDataSet lineDataSet = new LineDataSet(entryList, "");
            //曲线模式
            lineDataSet.setMode(LineDataSet.Mode.LINEAR);

            lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            //设置曲线填充
            lineDataSet.setDrawFilled(false);
            lineDataSet.setFillColor(getResources().getColor(R.color.Orange_E26F52));
            lineDataSet.setFillAlpha(60);
            //线宽
            lineDataSet.setLineWidth(1f);
            //折线颜色
            lineDataSet.setColor(getResources().getColor(R.color.Orange_FA742B));
            //连接点范围
            lineDataSet.setCubicIntensity(1f);
            if (entryList.size() == 1) {
                lineDataSet.setDrawCircles(true);
                lineDataSet.setCircleColor(getResources().getColor(R.color.Orange_FA742B));
            } else {
                lineDataSet.setDrawCircles(false);
            }

            // Only the vertical highlight line is drawn, as a dashed gray line through the tapped
            // point.
            lineDataSet.setDrawHorizontalHighlightIndicator(false);
            lineDataSet.setHighLightColor(getResources().getColor(R.color.Gray_9E9E9E));
            lineDataSet.enableDashedHighlightLine(10f, 10f, 0f);
            //设置是否绘制点上的文字
            lineDataSet.setDrawValues(false);

            LineData lineData = new LineData(lineDataSet);
            lineData.setValueTextColor(Color.WHITE);
            lineData.setValueTextSize(9f);
            mLineChart.setData(lineData);
            // The listener keeps this LineData. Reloads that go through the setValues branch
            // change this same data set, so later taps read the current points.
            final LineData finalLineData = mLineChart.getLineData();

            mLineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    if (finalLineData.getDataSets() == null) {
                        return;
                    }
                    LineDataSet dataSet =
                            (LineDataSet) finalLineData.getDataSets().get(0);
                    // The entry's x is its row index, so it picks the matching point from the data
                    // set. Its total is shown with two decimals, so 1234.5 becomes "1234.50".
                    Entry entry = dataSet.getValues().get((int) e.getX());
                    float value = entry.getY();
                    mTvLinechartSalesAmount.setText(String.format("%.2f", value));
                }

                @Override
                public void onNothingSelected() {

                }
            });

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The picker is opened and its listener is registered next. getTime stores the range,
            // shows it on the all button and disables that button. getAllTime clears the range and
            // re-enables the button, and both callbacks reload.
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
                        AppLog.e(getClass().getName()+"   ;  查看全部数据");
                    }
                });
                break;
            // Clears the range and reloads, but leaves the all button's text and enabled state as
            // they are.
            case R.id.btn_all:
                mStartTime = "";
                mEndTime = "";
                initData();
        }
    }


}
