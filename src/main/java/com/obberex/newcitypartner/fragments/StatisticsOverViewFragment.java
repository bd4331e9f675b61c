/*
 * Loads and draws a sales statistics overview. A request with the company id, token and the chosen
 * time range goes out when the view is created, on each swipe refresh and on each range change.
 * The response fills the summary texts, a pie chart of product quantities and a two-line chart of
 * sales and profit by date. initView, and initLineChart inside it, must run before any load,
 * because the loading code uses the views and the axis fields they assign. mStartTime and mEndTime
 * are the shared range state: the click handlers set them and initData reads them.
 */
package com.obberex.newcitypartner.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obberex.newcitypartner.R;
import com.obberex.newcitypartner.base.BaseFragment;
import com.obberex.newcitypartner.bean.OverViewStatisticBean;
import com.obberex.newcitypartner.listener.ITimePickerValue;
import com.obberex.newcitypartner.rxhttp.RxHttpHelper;
import com.obberex.newcitypartner.rxhttp.exception.ExceptionEngine;
import com.obberex.newcitypartner.rxhttp.transformer.RxTransformer;
import com.obberex.newcitypartner.utils.AppLog;
import com.obberex.newcitypartner.utils.DateUtil;
import com.obberex.newcitypartner.utils.PickTimeUtils;
import com.obberex.newcitypartner.utils.PieChartManager;
import com.obberex.newcitypartner.utils.SharedPreferencesUtil;
import com.obberex.newcitypartner.utils.StringUtil;
import com.obberex.newcitypartner.utils.SwipeRefreshLayoutHelper;
import com.obberex.newcitypartner.utils.ToastUtil;
import com.obberex.newcitypartner.view.LineChartPopMarkView;
import com.obberex.newcitypartner.view.MyPieChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the two range buttons through onClick; initView registers this fragment as their click
 * listener.
 */
public class StatisticsOverViewFragment extends BaseFragment implements View.OnClickListener {

    /**
     * mBtnSearch opens the time picker, and mBtnAll shows the current range label and clears the
     * range.
     */
    private Button mBtnSearch, mBtnAll;  //搜索
    private LinearLayout mEmptyLayout;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView mTvSalesVolume, mTvProfit,
            mTvOrderNum, mTvSalesNum;
    private XAxis mLineChartXAxis;
    private YAxis mYLeft;
    private MyPieChart mPieChart;   //饼状图
    private LineChart mLineChart;   //折线图
    private TextView mTvLinechartProfit, mTvLinechartSalesAmount;
    /**
     * Empty strings stand for no range filter and are sent as they are in the request parameters.
     */
    private String mStartTime = "", mEndTime = "";
    private String lastXValue="";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent; the returned view is then attached by the
        // fragment machinery.
        View view = getLayoutInflater().inflate(R.layout.fragment_statistical_overview, null);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppLog.w("==StatisticsOverViewFragment==onViewCreated==");
        // Loading starts here, after onCreateView has run initView, so every view the response
        // handler touches is already bound.
        initData();
    }

    private void initView(View view) {
        mBtnSearch = view.findViewById(R.id.btn_calender);
        mEmptyLayout = view.findViewById(R.id.ll_empty_page);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout_overview);
        mBtnAll = view.findViewById(R.id.btn_all);
        mTvSalesVolume = view.findViewById(R.id.tv_sales_volume_day);   //销额
        mTvProfit = view.findViewById(R.id.tv_sales_volume_all);   //利润
        mTvOrderNum = view.findViewById(R.id.tv_sales_volume_most);
        mTvSalesNum = view.findViewById(R.id.tv_sales_num);
        mPieChart = view.findViewById(R.id.pie_chart);
        mLineChart = view.findViewById(R.id.line_chart);

        mBtnSearch.setOnClickListener(this);
        mBtnAll.setOnClickListener(this);

        mTvLinechartProfit = view.findViewById(R.id.tv_linechart_profit);
        mTvLinechartSalesAmount = view.findViewById(R.id.tv_linechart_sales_amount);

        SwipeRefreshLayoutHelper.initSwipeRefreshLayout(mSwipeRefreshLayout);
        mPieChart.setNoDataText("暂无数据");

        // Must run inside initView, because it assigns mLineChartXAxis and mYLeft, which
        // setChartData and showLineChartData dereference.
        initLineChart();

        // A pull-to-refresh repeats the request with whatever range mStartTime and mEndTime
        // currently hold.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
    }

    public void initData() {
        // A LinkedHashMap keeps the parameters in insertion order, even though the variable is
        // typed as HashMap.
        HashMap<String, Object> params = new LinkedHashMap<>();
        // Falls back to 0 when no company id has been stored.
        params.put("company_id", SharedPreferencesUtil.getPreferInt("company_id", 0));
        params.put("token", SharedPreferencesUtil.getPreferStr("auth_token"));
        params.put("start_time", mStartTime);
        params.put("end_time", mEndTime);

        // delay shifts each emitted result and the completion by 500 ms; in RxJava 2 an error from
        // the request is passed on without that delay.
        RxHttpHelper.getApiService(getActivity())
                .getOverViewStatistic(params)
                .delay(500L, TimeUnit.MILLISECONDS)
                .compose(RxTransformer.switchIOAndMainThread())
                // Ended, delay included, when the view is destroyed; a new view loads again in
                // onViewCreated.
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The spinner starts when the subscription begins and stops in onError or
                        // onComplete, whichever ends the stream.
                        mSwipeRefreshLayout.setRefreshing(true);
                    }

                    @Override
                    public void onNext(JsonObject result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result.toString());
                            // optInt yields 0 when "state" is missing, so a reply without it takes
                            // the failure branch; only state 1 with a data object goes on.
                            int state = jsonObject.optInt("state");
                            String message = jsonObject.optString("message");
                            JSONObject data = jsonObject.optJSONObject("data");

                            if (state != 1 || data == null) {
                                // On the failure branch the server message is toasted and nothing
                                // is redrawn; onComplete still stops the spinner.
                                ToastUtil.showToast(message);
                                return;
                            }

                            // Gson maps the data object onto the bean whose lists and sums feed
                            // setChartData.
                            OverViewStatisticBean overViewStatisticBean = new Gson().fromJson(data.toString(), OverViewStatisticBean.class);
                            if (overViewStatisticBean == null) {
                                return;
                            }
                            setChartData(overViewStatisticBean);

                        } catch (JSONException e) {
                            // A parse failure goes through the same handler as a network error,
                            // which stops the spinner and toasts the mapped message.
                            onError(e);
                            e.printStackTrace();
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


    private void setChartData(OverViewStatisticBean overViewStatisticBean) {
        List<OverViewStatisticBean.ListProductBean> listProductBeans = overViewStatisticBean.getList_product();
        List<OverViewStatisticBean.ListSaleBean> listSaleBeans = overViewStatisticBean.getList_sale();
        List<OverViewStatisticBean.ListProfitBean> listProfitBeans = overViewStatisticBean.getList_profit();

        // The summary fields get unit suffixes, while the two labels under the line chart get bare
        // values; tapping a point later overwrites those two labels.
        mTvSalesVolume.setText(overViewStatisticBean.getSum_sale() + "元");
        mTvLinechartSalesAmount.setText(overViewStatisticBean.getSum_sale() + "");
        mTvProfit.setText(overViewStatisticBean.getSum_profit() + "元");
        mTvLinechartProfit.setText(overViewStatisticBean.getSum_profit() + "");
        mTvOrderNum.setText(overViewStatisticBean.getSum_order() + "单");
        mTvSalesNum.setText(StringUtil.setTonNumberStr(overViewStatisticBean.getSum_product(), 3) + "吨");

        // The empty page appears only when all three lists are empty. The totals above are set
        // before this check, so they still update, but the charts keep whatever an earlier load
        // drew.
        if (DateUtil.isEmpty(listProductBeans)
                && DateUtil.isEmpty(listSaleBeans)
                && DateUtil.isEmpty(listProfitBeans)) {
            setEmptyLayoutVisiable(true);
            return;
        } else {
            setEmptyLayoutVisiable(false);
        }

        //饼状图数据添加(商品概览用分级)
        List<Float> quantities = new ArrayList<>();
        // Thousands separators are stripped before parsing, so "1,234.5" becomes 1234.5.
        for (int i = 0; i < listProductBeans.size(); i++) {
            quantities.add(Float.parseFloat(listProductBeans.get(i).getQuantity().replace(",", "")));
        }

        // Labels are built in the same order as the quantities, so slice i and label i describe
        // the same product.
        List<String> parties = new ArrayList<>();
        for (int i = 0; i < listProductBeans.size(); i++) {
            OverViewStatisticBean.ListProductBean listProductBean = listProductBeans.get(i);
            String name = listProductBean.getLevel_name() + listProductBean.getProduct_name() + ":" + StringUtil.setTonNumberStr(listProductBean.getQuantity(), 3) + "吨";
            parties.add(name);
        }

        // Called even when the product list is empty; showPieChart then hides the pie.
        showPieChart(quantities, parties);


        //处理折线图数据
        // An empty sales or profit list seeds its extremes with 0, so the other lists still draw.
        ArrayList<Entry> salesEntries = new ArrayList<>();
        // The first sales value seeds both the maximum and the minimum, and the loop widens them
        // from there.
        float maxSales = listSaleBeans.isEmpty() ? 0 : Float.parseFloat(listSaleBeans.get(0).getTotal_price().replace(",", ""));
        float minSales = listSaleBeans.isEmpty() ? 0 : Float.parseFloat(listSaleBeans.get(0).getTotal_price().replace(",", ""));
        for (int i = 0; i < listSaleBeans.size(); i++) {
            OverViewStatisticBean.ListSaleBean saleBean = listSaleBeans.get(i);
            String totalPrice = saleBean.getTotal_price().replace(",", "");
            // The x value is the list index, and the sale_create string is stored as the entry's
            // data for the x-axis labels.
            salesEntries.add(new Entry(i, Float.parseFloat(totalPrice), saleBean.getSale_create()));
            if (Float.parseFloat(totalPrice) < minSales)
                minSales = Float.parseFloat(totalPrice);
            if (Float.parseFloat(totalPrice) > maxSales)
                maxSales = Float.parseFloat(totalPrice);
        }


        ArrayList<Entry> profitsEntries = new ArrayList<>();
        float minProfit = listProfitBeans.isEmpty() ? 0 : Float.parseFloat(listProfitBeans.get(0).getTotal_price().replace(",", ""));
        float maxProfit = listProfitBeans.isEmpty() ? 0 : Float.parseFloat(listProfitBeans.get(0).getTotal_price().replace(",", ""));
        for (int i = 0; i < listProfitBeans.size(); i++) {
            String totalPrice = listProfitBeans.get(i).getTotal_price().replace(",", "");
            // Profit entries are indexed by position as well, so sales and profit at the same x
            // are paired only by their order in the lists.
            profitsEntries.add(new Entry(i, Float.parseFloat(totalPrice)));
            if (Float.parseFloat(totalPrice) < minProfit)
                minProfit = Float.parseFloat(totalPrice);
            if (Float.parseFloat(totalPrice) > maxProfit)
                maxProfit = Float.parseFloat(totalPrice);
        }

        // Both lines share the left axis, so its bounds come from the combined extremes of the two
        // series.
        float maxEntrySales = Math.max(maxSales, maxProfit);    //销售额与利润最大值
        float minEntrySales = Math.min(minSales, minProfit);    //销售额与利润最小值


        //Y轴上限取整到百位后再加一格
        int yAxisGridMaxValue = (int) (Math.ceil(maxEntrySales / 100.0F) * 100.0) + 100;

        // The maximum is rounded up to the next hundred plus one more step; for example, a maximum
        // of 1234.5 gives ceil(12.345) = 13, so 1300 + 100 = 1400, and a maximum of 0 gives 100.
        int yAxisGridMinValue;

        // A minimum from 0 to 100 snaps the axis to 0. Otherwise the minimum is floored to a
        // hundred and moved one step lower: 250 gives 200 - 100 = 100, and -30 gives floor(-0.3) =
        // -1, so -100 - 100 = -200.
        if (minEntrySales >= 0.0F && minEntrySales <= 100.0F) {
            yAxisGridMinValue = 0;
        } else {
            yAxisGridMinValue = (int) (Math.floor(minEntrySales / 100.0F) * 100.0) - 100;
        }

        AppLog.e("=概览折线图最大值：" + maxEntrySales + "==最小值:" + minEntrySales);
        AppLog.w("===概览折线图==Y轴最大值:" + yAxisGridMaxValue + "==Y轴最小值=" + yAxisGridMinValue);

        // The axis limits are set before the data is applied, so the redraw that follows uses
        // them.
        mYLeft.setAxisMinimum(yAxisGridMinValue);
        mYLeft.setAxisMaximum(yAxisGridMaxValue);
        showLineChartData(salesEntries, profitsEntries);
    }

    private void setEmptyLayoutVisiable(boolean isVisiable) {
        if (isVisiable) {
            mEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 饼状图
     */
    private void showPieChart(List<Float> listOneData, List<String> listName) {
        // An empty or null list hides the pie instead of drawing an empty chart.
        if (listOneData == null || listOneData.size() == 0) {
            mPieChart.setVisibility(View.GONE);
            return;
        } else {
            mPieChart.setVisibility(View.VISIBLE);
        }
        // A new manager is built over the same chart on every load and fills it with the names and
        // values given.
        PieChartManager pieChartManager = new PieChartManager(mPieChart, true);
        pieChartManager.setSolidPieChart(listName, listOneData);
    }


    // 初始化折线图
    private void initLineChart() {
        mLineChart.setNoDataText("暂无数据");
        mLineChart.setDescription(null);
        //设置图例显示
        mLineChart.getLegend().setEnabled(false);
        // Keeps the visible range of the left axis at least 50 units tall.
        mLineChart.setVisibleYRangeMinimum(50, YAxis.AxisDependency.LEFT);
        mLineChart.setAlpha(1f);
        mLineChart.setBackgroundColor(Color.WHITE);
        //设置图表边框，默认为false
        mLineChart.setDrawBorders(false);

        //设置是否可以触摸
        mLineChart.setTouchEnabled(true);
        // 是否可以拖曳
        mLineChart.setDragEnabled(false);
        //是否可以缩放
        mLineChart.setScaleEnabled(false);

        // Touch stays on so taps can select values and show the marker, while drag, scale and
        // pinch are off, so the chart never moves.
        mLineChart.setPinchZoom(false);
        // Adds 4 units of bottom offset, which leaves room below the rotated x labels.
        mLineChart.setExtraOffsets(0, 0, 0, 4);
        //设置动画效果
        mLineChart.animateXY(500, 500);

        // 设置x轴样式
        mLineChartXAxis = mLineChart.getXAxis();
        mLineChartXAxis.setEnabled(true);
        mLineChartXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        mLineChartXAxis.setDrawGridLines(false);

        mLineChartXAxis.setDrawScale(true); //绘制刻度线
        mLineChartXAxis.setDrawAxisLine(true);  //绘制X/Y轴
        mLineChartXAxis.setTextSize(11f);
        mLineChartXAxis.setTextColor(getActivity().getResources().getColor(R.color.Gray_ff9e9e9e));  //刻度颜色
        // A granularity of 1 keeps labels on whole x values, which match the integer indices of
        // the entries.
        mLineChartXAxis.setGranularity(1f); //刻度值之间的最小间隔
        mLineChartXAxis.setDrawLabels(true);    //显示刻度值
        // The axis starts at 0, the index of the first entry.
        mLineChartXAxis.setAxisMinimum(0f); //图表最小值

        // Requests 12 labels; with granularity 1 the chart can show fewer when there are fewer
        // points.
        mLineChartXAxis.setLabelCount(12);
        mLineChartXAxis.setLabelRotationAngle(-45f);    //显示角度


        // 设置左侧y轴样式
        mYLeft = mLineChart.getAxisLeft();
        mYLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        mYLeft.setTextSize(10f);
        mYLeft.setDrawAxisLine(false);  //是否绘制轴线
        mYLeft.setGranularity(1f);

        mYLeft.setTextColor(getResources().getColor(R.color.Gray_9E9E9E));
        //设置刻度数量
        mYLeft.setLabelCount(6, true);
        //设置Y轴刻度格式（整数）
        mYLeft.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Rounds to the nearest integer, so 279.6 shows as "280".
                return (Math.round(value)) + "";
            }
        });

        YAxis mYRight = mLineChart.getAxisRight();
        mYRight.setEnabled(false);  //设置是否显示右侧Y轴
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_calender: //时间筛选
                // The picker opens first, and its result callback is registered right after; both
                // callbacks reload through initData.
                PickTimeUtils.pickTimeAndSetTextView(getActivity(), this);
                PickTimeUtils.getTimePickerValue(new ITimePickerValue() {
                    @Override
                    public void getTime(String startTime, String endTime) {
                        mStartTime = startTime;
                        mEndTime = endTime;
                        // While a custom range is active, the button shows that range and is
                        // disabled; getAllTime enables it again.
                        mBtnAll.setText(startTime + " 至 " + endTime);
                        mBtnAll.setEnabled(false);
                        initData();
                    }

                    @Override
                    public void getAllTime() {
                        mStartTime = "";
                        mEndTime = "";
                        // Clearing the range puts the default label back on mBtnAll.
                        mBtnAll.setText("近三个月");
                        mBtnAll.setEnabled(true);
                        initData();
                        AppLog.e(getClass().getName() + "   ;  查看全部数据");
                    }
                });
                break;
            case R.id.btn_all:  //查看全部数据
                // Clears the range and reloads, but leaves mBtnAll's text and enabled state
                // unchanged, unlike the picker's getAllTime path.
                mStartTime = "";
                mEndTime = "";
                initData();
                break;
        }
    }


    /**
     * 折线图
     */
    private void showLineChartData(final ArrayList<Entry> entryList, ArrayList<Entry> mProfitEntries) {

        // The marker gets the sales entries, so its content is tied to the sales list handed over
        // on this call.
        LineChartPopMarkView markView = new LineChartPopMarkView(getActivity(), entryList, 2);
        markView.setChartView(mLineChart);
        mLineChart.setMarker(markView);
        mLineChart.invalidate();

        // A new formatter is set on each load, so it always closes over the current sales entries.
        mLineChartXAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Each sales entry carries its sale_create date as "yyyy-MM-dd", and the label
                // shows it as "MM-dd". The modulo wraps an axis value past the last entry back to
                // an earlier date, so an extra label repeats a date instead of going out of range.
                // Only the sales list supplies labels; profit entries carry no date, so with no
                // sales entries the labels are empty.
                if (entryList.isEmpty()) return "";
                return DateUtil.format1ToFormat2(entryList.get((int) value % entryList.size()).getData().toString(),
                        "yyyy-MM-dd", "MM-dd");
            }
        });
        // On later loads the two existing data sets get their values replaced, so the listener's
        // finalLineData sees the new values, and a lone point gets its circle as on the first
        // load. Both notify calls are needed for the chart to recompute its bounds.
        if (mLineChart.getData() != null && mLineChart.getData().getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet) mLineChart.getData().getDataSetByIndex(0);
            LineDataSet set2 = (LineDataSet) mLineChart.getData().getDataSetByIndex(1);
            set1.setValues(entryList);
            set2.setValues(mProfitEntries);
            // Circles are drawn only when a set holds exactly one point, because a single point
            // makes no visible line.
            set1.setDrawCircles(entryList.size() == 1);
            set1.setCircleColor(getResources().getColor(R.color.Blue_2F80ED));
            set2.setDrawCircles(mProfitEntries.size() == 1);
            set2.setCircleColor(getResources().getColor(R.color.Orange_FA742B));
            mLineChart.getData().notifyDataChanged();
            mLineChart.notifyDataSetChanged();
        } else {
            // 定义一个数据集（线集合）
            LineDataSet mCommParises = new LineDataSet(entryList, "");

            mCommParises.setMode(LineDataSet.Mode.LINEAR);
            //参数类型是left or right，设置label的参考轴，当前分成左侧Y轴和右侧Y轴
            mCommParises.setAxisDependency(YAxis.AxisDependency.LEFT);
            //设置曲线是否填充 true：填充  false：不填充
            mCommParises.setDrawFilled(false);
            //曲线的宽度
            mCommParises.setLineWidth(1f);
            //设置线的颜色
            mCommParises.setColor(getResources().getColor(R.color.Blue_2F80ED));
            mCommParises.setCubicIntensity(1f);

            if (entryList.size() == 1) {   //如果只有一条数据，显示圆形点
                mCommParises.setDrawCircles(true);
                mCommParises.setCircleColor(getResources().getColor(R.color.Blue_2F80ED));
            } else {
                mCommParises.setDrawCircles(false);
            }
            //x点击时出现的点
            mCommParises.setDrawHorizontalHighlightIndicator(false);
            mCommParises.setHighLightColor(getResources().getColor(R.color.Gray_9E9E9E));
            // The highlight line is dashed, with 10 units drawn, 10 units skipped and a phase of
            // 0.
            mCommParises.enableDashedHighlightLine(10f, 10f, 0f);

            //设置集合的点击数值不显示
            mCommParises.setDrawValues(false);


            // The profit set is configured like the sales set but in its own colour.
            LineDataSet mServiceParises = new LineDataSet(mProfitEntries, "");

            mServiceParises.setMode(LineDataSet.Mode.LINEAR);
            //参数类型是left or right，设置label的参考轴，当前分成左侧Y轴和右侧Y轴
            mServiceParises.setAxisDependency(YAxis.AxisDependency.LEFT);
            //设置曲线是否填充 true：填充  false：不填充
            mServiceParises.setDrawFilled(false);
            //曲线的宽度
            mServiceParises.setLineWidth(1f);
            //设置线的颜色
            mServiceParises.setColor(getResources().getColor(R.color.Orange_FA742B));
            mServiceParises.setCubicIntensity(1f);

            if (mProfitEntries.size() == 1) {   //如果只有一条数据，显示圆形点
                mServiceParises.setDrawCircles(true);
                mServiceParises.setCircleColor(getResources().getColor(R.color.Orange_FA742B));
            } else {
                mServiceParises.setDrawCircles(false);
            }
            //x点击时出现的点
            mServiceParises.setDrawHorizontalHighlightIndicator(false);
            mServiceParises.setHighLightColor(getResources().getColor(R.color.Gray_9E9E9E));
            mServiceParises.enableDashedHighlightLine(10f, 10f, 0f);

            //设置集合的点击数值不显示
            mServiceParises.setDrawValues(false);

            //设置完线属性外再设置线数据
            LineData mLineData = new LineData(mCommParises, mServiceParises);
            //设置显示数值字体颜色
            mLineData.setValueTextColor(Color.WHITE);
            //设置显示数值字体大小
            mLineData.setValueTextSize(9f);
            //将数据集添加到线
            mLineChart.setData(mLineData);

            // The listener is registered only on the first load; later loads reuse it along with
            // the data sets it reads.
            final LineData finalLineData = mLineChart.getLineData();
            mLineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    if (finalLineData.getDataSets() == null)
                        return;
                    //数据集
                    List<ILineDataSet> dataSets = finalLineData.getDataSets();

                    LineDataSet dataSet1 = (LineDataSet) dataSets.get(0);   //销售额曲线
                    LineDataSet dataSet2 = (LineDataSet) dataSets.get(1);   //利润曲线

                    // The tapped x is used as an index into both sets, so tapping either line at x
                    // = 3 reads sales[3] and profit[3].
                    Entry entry1 = dataSet1.getValues().get((int) e.getX());    //获取x对应的点
                    float y1 = entry1.getY();


                    Entry entry2 = dataSet2.getValues().get((int) e.getX());
                    float y2 = entry2.getY();

                    //设置折线图下的值为点击的值
                    mTvLinechartSalesAmount.setText(String.format("%.2f", y1));
                    mTvLinechartProfit.setText(String.format("%.2f", y2));
                }

                @Override
                public void onNothingSelected() {

                }
            });//图标点击事件
            //每次修改完数据集之后更改或添加数据组后需要更新这个方法，不然图标不显示
            mLineChart.invalidate();
        }
    }

}
