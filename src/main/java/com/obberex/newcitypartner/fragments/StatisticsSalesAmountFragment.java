/*
 * Loads sales statistics for a date range and shows them as three summary figures, a list and a
 * line chart. Loads start on view creation, on pull-to-refresh, from the all-data button and from
 * the calendar picker, and each load posts the company id, token and the current start and end
 * times. initView wires the views and calls initLineChart once for the chart and axis styling;
 * each reply fills the shared mAllList, turns its prices into chart entries, sets the Y-axis
 * bounds and passes the entries to initLineChartData, which builds the data set or refills it.
 * mStartTime and mEndTime hold the range between loads, and empty strings send no range.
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
 * 收入统计 销售额
 */
public class StatisticsSalesAmountFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Average, total and highest sale from the latest reply, each shown with a 元 suffix.
     */
    private TextView mTvSalesVolumeDay;
    private TextView mTvSalesVolumeAll;
    private TextView mTvSalesVolumeMost;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LineChart mLineChart;
    private LinearLayout mEmptyLayout;
    private XAxis mXAxis;
    private YAxis mYLeft;
    private RecyclerView mRecyclerView;
    private StatisticsSalesAmountAdapter mAdapter;
    private Button mBtnAll;
    private Button mBtnSearch;
    /**
     * Sent as start_time on every load; set by the picker and reset to empty by the all-data
     * paths.
     */
    private String mStartTime = "";
    private String mEndTime = "";
    private String s1 = "13";
    private TextView mTvLinechartSalesAmount;
    /**
     * The adapter holds this same instance, so initData changes it in place and then notifies;
     * assigning a new list here would leave the adapter showing the old one.
     */
    private ArrayList<ProfitStatitsticBean.ListBean> mAllList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.fragment_statistics_saleamount, null);
        // Runs before the view is returned, so every field is set by the time onViewCreated calls
        // initData.
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppLog.w("==StatisticsSalesAmountFragment==onViewCreated==");
        // First load for this view, using whatever range the fields hold.
        initData();
    }

    private void initView(View view) {
        mBtnSearch = (Button) view.findViewById(R.id.btn_calender);
        mBtnAll = (Button) view.findViewById(R.id.btn_all);
        mBtnSearch.setOnClickListener(this);
        mBtnAll.setOnClickListener(this);
        mEmptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty_page);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL
                , 2, Color.parseColor("#eeeeee")));

        mTvSalesVolumeDay = (TextView) view.findViewById(R.id.tv_sales_volume_day);
        mTvSalesVolumeAll = (TextView) view.findViewById(R.id.tv_sales_volume_all);
        mTvSalesVolumeMost = (TextView) view.findViewById(R.id.tv_sales_volume_most);

        mLineChart = (LineChart) view.findViewById(R.id.line_chart);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout_sale);
        mTvLinechartSalesAmount = (TextView) view.findViewById(R.id.tv_linechart_sales_amount);

        // The adapter gets mAllList itself, which is why later loads clear and refill it instead
        // of replacing it.
        mAdapter = new StatisticsSalesAmountAdapter(R.layout.item_statistics_salesamount, mAllList);
        mRecyclerView.setAdapter(mAdapter);
        // Must run after mLineChart is found; it assigns mXAxis and mYLeft, which initData and
        // initLineChartData use later.
        initLineChart();
        SwipeRefreshLayoutHelper.initSwipeRefreshLayout(mSwipeRefreshLayout);
        // A pull reloads with the current range, so the picked dates stay in effect.
        mSwipeRefreshLayout.setOnRefreshListener(() -> initData());

    }

    /**
     * Parameters go into a LinkedHashMap, so they keep this insertion order; company_id falls back
     * to 0 when no value is stored.
     */
    public void initData() {
        HashMap<String, Object> map = new LinkedHashMap<>();
        map.put("company_id", SharedPreferencesUtil.getPreferInt("company_id", 0));
        map.put("token", SharedPreferencesUtil.getPreferStr("auth_token"));
        map.put("start_time", mStartTime);
        map.put("end_time", mEndTime);

        RxHttpHelper.getApiService(getActivity())
                .getSaleStatistics(map)
                .compose(RxTransformer.rxCompose())
                // Ended when the view is destroyed; a new view loads again in onViewCreated.
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Observer<ProfitStatitsticBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The spinner starts at subscription and is turned off in onError or
                        // onComplete.
                        mSwipeRefreshLayout.setRefreshing(true);
                    }

                    @Override
                    public void onNext(ProfitStatitsticBean bean) {
                        mTvSalesVolumeDay.setText(bean.getAvg_sale() + "元");
                        mTvSalesVolumeAll.setText(bean.getSum_sale() + "元");
                        mTvSalesVolumeMost.setText(bean.getMax_sale() + "元");
                        mTvLinechartSalesAmount.setText("" + bean.getSum_sale());
                        List<ProfitStatitsticBean.ListBean> list = bean.getList();
                        // Cleared when the reply arrives, so each load replaces the list rather
                        // than appending to it, and the adapter is told at once.
                        mAllList.clear();
                        mAllList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        setEmptyLayoutVisiable(mAllList.isEmpty());

                        if (!mAllList.isEmpty()) {
                            ArrayList<Entry> dateAveList = new ArrayList<>();
                            // Commas are removed before parsing, so "1,234.50" becomes 1234.5; a
                            // price that still isn't a number throws NumberFormatException here.
                            // The first price seeds both min and max, so the loop's comparisons
                            // always start from a real value.
                            float minNumber = Float.parseFloat(mAllList.get(0).getTotal_price().replace(",", ""));
                            float maxNumber = Float.parseFloat(mAllList.get(0).getTotal_price().replace(",", ""));
                            for (int i = 0; i < mAllList.size(); i++) {
                                float number = Float.parseFloat(mAllList.get(i).getTotal_price().replace(",", ""));
                                // X is the list index and the entry's data is the sale_create
                                // string; the X-axis formatter and the selection listener both
                                // rely on x matching the index.
                                Entry dateEntry = new Entry(i, number, mAllList.get(i).getSale_create());
                                dateAveList.add(dateEntry);
                                if (number < minNumber) {
                                    minNumber = number;
                                }
                                if (number > maxNumber) {
                                    maxNumber = number;
                                }
                            }

                            // Rounds the highest price up to a hundred and adds a hundred of
                            // headroom, e.g. max 1234.5 gives ceil(12.345)=13, so 1300+100=1400;
                            // max 0 gives 100.
                            int yAxisMaxValue = (int) (Math.ceil(maxNumber / 100) * 100) + 100;
                            // A minimum from 0 to 100 pins the axis at 0; otherwise it rounds down
                            // to a hundred and subtracts a hundred, e.g. 250 gives 200-100=100 and
                            // -30 gives floor(-0.3)=-1, so -100-100=-200.
                            int yAxisMinValue = minNumber >= 0 && minNumber <= 100 ? 0 : (int) (Math.floor(minNumber / 100) * 100) - 100;

                            AppLog.e("=销售额=折线图最大值：" + maxNumber + "==最小值:" + minNumber);
                            AppLog.w("===销售额=折线图==Y轴最大值:" + yAxisMaxValue + "==Y轴最小值=" + yAxisMinValue);

                            // The bounds are set before the data is handed over, so the redraw in
                            // initLineChartData uses them.
                            mYLeft.setAxisMaximum(yAxisMaxValue);
                            mYLeft.setAxisMinimum(yAxisMinValue);
                            initLineChartData(dateAveList);
                        } else {
                            // No points: the chart drops the previous load's line and shows its
                            // no-data text.
                            mLineChart.setData(null);
                            mLineChart.invalidate();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        ToastUtil.showToast(ExceptionEngine.handleException(e).getMsg());
                    }

                    @Override
                    public void onComplete() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Shows the empty page when true and removes it from layout when false.
     */
    private void setEmptyLayoutVisiable(boolean isVisiabled) {
        if (isVisiabled) mEmptyLayout.setVisibility(View.VISIBLE);
        else mEmptyLayout.setVisibility(View.GONE);
    }

    /**
     * Called once from initView before any data exists; it only styles the chart and its axes.
     * Touch stays on while drag and scale are off, so a tap can still highlight a point and fire
     * the marker and the selection listener.
     */
    private void initLineChart() {
        mLineChart.setNoDataText("暂无数据");
        mLineChart.setDescription(null);    //去掉右下角描述
        mLineChart.getLegend().setEnabled(false);//关闭上部说明文字
        mLineChart.setVisibleYRangeMinimum(50f, YAxis.AxisDependency.LEFT);//设置Y轴最小粒度范围（放大折线图时用）
        mLineChart.setAlpha(1f);
        mLineChart.setBackgroundColor(Color.WHITE);
        mLineChart.setDrawBorders(false);//(边框)
        // enable touch gestures
        mLineChart.setTouchEnabled(true);
        // disable scaling and dragging
        mLineChart.setDragEnabled(false);
        mLineChart.setScaleEnabled(false);
        //如果禁用,扩展可以在x轴和y轴分别完成
        mLineChart.setPinchZoom(false);
        mLineChart.setExtraOffsets(0, 0, 0, 2f);
        mLineChart.animateXY(500, 500);

        mXAxis = mLineChart.getXAxis();
        mXAxis.setEnabled(true);//显示x轴
        mXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        mXAxis.setDrawGridLines(false);//不显示竖网格
        mXAxis.setDrawScale(true);//绘制刻度线
        mXAxis.setDrawAxisLine(true);
        mXAxis.setTextSize(11f);
        mXAxis.setTextColor(getActivity().getResources().getColor(R.color.Gray_ff9e9e9e));

        // A granularity of 1 keeps X labels on whole numbers, which are the list indexes the
        // formatter maps back to dates.
        mXAxis.setGranularity(1f);//设置X轴的刻度最小粒度
        mXAxis.setLabelCount(12);//设置X轴显示的标签最大数量
        mXAxis.setLabelRotationAngle(-45f);
        mXAxis.setDrawLabels(true);

        mYLeft = mLineChart.getAxisLeft();
        mYLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);//标签显示 图外显示
        mYLeft.setTextSize(10f);
        mYLeft.setDrawAxisLine(false);
        mYLeft.setGranularity(1f);
        mYLeft.setTextColor(getResources().getColor(R.color.Gray_9E9E9E));
        // With force set to true the chart draws exactly six evenly spaced labels from min to max,
        // e.g. 0 to 1400 gives steps of 280: 0, 280, 560, 840, 1120, 1400.
        mYLeft.setLabelCount(6, true);
        mYLeft.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Labels show whole numbers only, e.g. 1119.6 is drawn as 1120.
                return "" + Math.round(value);
            }
        });


        mLineChart.getAxisRight().setEnabled(false);

    }

    /**
     * Called only with a non-empty entry list. It attaches a new marker each time so the marker
     * sees the current entries, then sets a date formatter over those entries.
     */
    private void initLineChartData(ArrayList<Entry> dateAveList) {
        LineChartPopMarkView mv = new LineChartPopMarkView(getActivity(), dateAveList, 3);
        mv.setChartView(mLineChart);
        mLineChart.setMarker(mv);

        mLineChart.invalidate();

        mXAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if ((int) value >= 0 && (int) value < dateAveList.size()) {
                    // The range check above already keeps the index within 0 to size-1, so abs and
                    // modulo leave it unchanged; the date string is reformatted from the
                    // yyyy-MM-dd pattern to MM-dd.
                    String str = (String) dateAveList.get(((int) Math.abs(value)) % dateAveList.size()).getData();
                    return DateUtil.format1ToFormat2(str, "yyyy-MM-dd", "MM-dd");
                } else {
                    return "";
                }
            }
        });


        // Once the chart has data, a reload swaps the values of data set 0 and turns the circle on
        // for a lone point. The styling and selection listener in the else branch run only when
        // the chart has no data.
        if (mLineChart.getData() != null && mLineChart.getData().getDataSetCount() > 0) {
            LineDataSet lineDataSet = (LineDataSet) mLineChart.getData().getDataSetByIndex(0);
            // Replaces the old points with the new list in the existing data set.
            lineDataSet.setValues(dateAveList);
            lineDataSet.setDrawCircles(dateAveList.size() == 1);
            lineDataSet.setCircleColor(getResources().getColor(R.color.Blue_2F80ED));
            // Both notifications are needed: the data recalculates its min and max, and the chart
            // recalculates its axes and offsets from them.
            mLineChart.getData().notifyDataChanged();
            mLineChart.notifyDataSetChanged();

        } else {
            // The label is empty because the legend is disabled in initLineChart.
            LineDataSet lineDataSet = new LineDataSet(dateAveList, "");
            lineDataSet.setMode(LineDataSet.Mode.LINEAR);//设置为绘制为折线
            lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            lineDataSet.setDrawFilled(false);//不填充
            lineDataSet.setFillColor(getResources().getColor(R.color.Blue_43A6F0));//填充的颜色
            lineDataSet.setFillAlpha(60);//透明度
            lineDataSet.setLineWidth(1f);//折线宽度
            lineDataSet.setColor(getResources().getColor(R.color.Blue_2F80ED));//折线颜色
            lineDataSet.setCubicIntensity(1f);//设置贝塞尔曲线平滑度（0.05~1）

            // One point draws no line, so a circle is the only way it appears; with two or more
            // points the line alone is drawn.
            if (dateAveList.size() == 1) {
                lineDataSet.setDrawCircles(true);//只有一个点时候，画点
                lineDataSet.setCircleColor(getResources().getColor(R.color.Blue_2F80ED));//点的颜色
            } else {
                lineDataSet.setDrawCircles(false);//多个点，不画点
            }

            lineDataSet.setDrawHorizontalHighlightIndicator(false);//是否禁用点击突出显示线横线

            lineDataSet.setHighLightColor(getResources().getColor(R.color.Gray_9E9E9E));//点击后十字叉交线颜色
            // Draws the highlight line as 10px dashes with 10px gaps and no phase.
            lineDataSet.enableDashedHighlightLine(10f, 10f, 0f);
            lineDataSet.setDrawValues(false);//是否显示折线上点的文字
            LineData mLineData = new LineData(lineDataSet);
            mLineData.setValueTextColor(Color.WHITE);
            mLineData.setValueTextSize(9f);
            mLineChart.setData(mLineData);

            // The listener holds this LineData; later reloads refill data set 0 of the same
            // object, so it keeps reading current values until the chart is cleared and rebuilt.
            LineData lineData = mLineChart.getLineData();
            mLineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    if (lineData.getDataSets() == null) return;
                    // Because x is the list index, this reads back the tapped entry's own value
                    // and shows it with two decimals, e.g. 1234.5 becomes "1234.50", in place of
                    // the total.
                    float y = ((LineDataSet) lineData.getDataSets().get(0)).getValues().get((int) e.getX()).getY();
                    mTvLinechartSalesAmount.setText(String.format("%.2f", y));
                }

                @Override
                public void onNothingSelected() {
                }
            });

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The picker returns a range through getTime or a reset through getAllTime, and both
            // of them reload.
            case R.id.btn_calender:
                PickTimeUtils.pickTimeAndSetTextView(getActivity(), this);
                PickTimeUtils.getTimePickerValue(new ITimePickerValue() {
                    @Override
                    public void getTime(String startTime, String endTime) {
                        mStartTime = startTime;
                        mEndTime = endTime;
                        // The button shows the picked range as "start 至 end" and is disabled while
                        // a range is in effect.
                        mBtnAll.setText(startTime + " 至 " + endTime);
                        mBtnAll.setEnabled(false);
                        initData();
                    }

                    @Override
                    public void getAllTime() {
                        mStartTime = "";
                        mEndTime = "";
                        // Clearing the range puts the button's label back and enables it again.
                        mBtnAll.setText("近三个月");
                        mBtnAll.setEnabled(true);
                        initData();
                        AppLog.e(getClass().getName() + "   ;  查看全部数据");
                    }
                });
                break;
            // Clears the range and reloads but leaves the button's label and enabled state as they
            // are.
            case R.id.btn_all:
                mStartTime = "";
                mEndTime = "";
                initData();
                break;
        }
    }

}
