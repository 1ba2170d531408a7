/*
 * Shows a candlestick (OHLC) chart for one stock. It starts from the bars handed over in the
 * launching intent and fetches further pages from the server as the user scrolls. onCreate reads
 * the extras, wires the views and listeners, then draws the chart and fills the header. The chart
 * view reports two things back: the touched bar index, which swaps the header for a detail panel
 * of that bar, and the visible window, which triggers loadMore when it nears the end of ohlcList.
 * loadMore appends parsed bars to that same list and hands it to the view again, with the loading
 * flag stopping overlapping requests.
 */
package com.android.futures;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import okhttp3.ResponseBody;

import com.android.futures.entity.OHLCEntity;
import com.android.futures.view.KChartsView;
import com.android.futures.view.OnShowFingerListener;
import com.cyratia.stock.master.R;
import com.cyratia.stock.master.activities.BaseActivity;
import com.cyratia.stock.master.network.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KChartsActivity extends BaseActivity {
    private View detailViews;
    private View topViews;
    private TextView detailTime;
    private TextView detailHigh;
    private TextView detailOpen;
    private TextView detailLow;
    private TextView detailClose;
    private TextView detailUpdown;
    private TextView topName;
    private TextView topPrice;
    private TextView topTime;
    private KChartsView chartsView;

    private String stockName;
    private float percent;
    private float currentPrice;
    private long dateTime;

    private String stockCode;

    /**
     * Bars in chart order, first taken from the "data" extra and then grown by loadMore. The same
     * list object goes to the chart view and is read by the finger listener. It is null when the
     * extra is missing.
     */
    List<OHLCEntity> ohlcList;
    /**
     * Lets loadMore run only once at a time. It is set before the request and cleared after a page
     * with at least one bar has been appended or when the request fails; an empty page keeps it.
     */
    boolean loading = false;

    /**
     * Pushes the list to the view only when it holds bars; with a null or empty list the view
     * keeps whatever it had and no redraw is requested.
     */
    private void drawChart() {
        if (ohlcList != null && ohlcList.size() > 0) {
            chartsView.setOHLCData(ohlcList);
            chartsView.postInvalidate();
        }
    }

    /**
     * Requests a page by passing the current list size (200 when 200 bars are loaded) and 100, so
     * each request follows on from what is already held. The caller sets loading to true before
     * calling.
     */
    private void loadMore() {
        int end = ohlcList.size();
        ApiClient.getApiService().getKLine(end, 100, "1", stockCode).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Clears the flag so the next scroll near the end can issue a new request.
                loading = false;
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String result = null;
                try {
                    // An error status comes without a body and leaves result null.
                    result = response.body() == null ? null : response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A null result, from a missing body or a failed read, only clears the flag in the
                // else branch below.
                if (result != null) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        // Bars sit under attachment.kLine; a missing key or field throws
                        // JSONException, which the catch below logs before clearing the flag.
                        JSONArray data = obj.getJSONObject("attachment").getJSONArray("kLine");
                        // An empty array appends nothing and skips the redraw.
                        if (data != null && data.length() != 0) {
                            for (int i = 0; i < data.length(); i++) {
                                OHLCEntity ohlcEntity = new OHLCEntity();
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
                                        Locale.CHINA);
                                // "time" is read as epoch milliseconds, which is what Date(long)
                                // expects. The date text receives the same day formatted as
                                // yyyy-MM-dd.
                                Date date = new Date(data.getJSONObject(i).getLong(
                                        "time"));
                                ohlcEntity.setDate(date);
                                ohlcEntity.setDateText(format.format(date));
                                ohlcEntity
                                        .setOpen(data.getJSONObject(i).getDouble("open"));
                                ohlcEntity.setClose(data.getJSONObject(i).getDouble(
                                        "close"));
                                ohlcEntity.setHigh(data.getJSONObject(i).getDouble("high"));
                                ohlcEntity.setLow(data.getJSONObject(i).getDouble("low"));
                                ohlcEntity.setVolume(data.getJSONObject(i).getDouble(
                                        "volume"));
                                ohlcEntity.setChangePercent(data.getJSONObject(i).getDouble(
                                        "pchg"));
                                // lClose becomes the previous close, against which the finger
                                // listener colours high, open, low and close.
                                ohlcEntity.setPreviousClose(data.getJSONObject(i).getDouble("lClose"));
                                // stock_type decides between two and three decimals in the detail
                                // panel.
                                ohlcEntity.setStockType(data.getJSONObject(i).getInt("stock_type"));
                                ohlcList.add(ohlcEntity);
                            }
                            // Hands the grown list back to the view and schedules a redraw before
                            // the flag is cleared, so the next onStartChange sees the new size.
                            chartsView.setOHLCData(ohlcList);
                            chartsView.postInvalidate();
                            loading = false;
                        }
                    } catch (JSONException e) {
                        // A parse error partway through leaves the bars parsed before it in the
                        // list without a redraw, then clears the flag.
                        e.printStackTrace();
                        loading = false;
                    }
                } else {
                    loading = false;
                }
            }
        });
    }

    /**
     * Fills the header from the intent extras. A positive percent gets an explicit plus and red
     * text, so 12.5 and 1.2 give "12.5(+1.2%)". Zero or negative uses green with the number's own
     * sign, giving "12.5(-0.8%)" or "12.5(0.0%)". The floats are concatenated directly, with no
     * fixed number of decimals.
     */
    public void updateHeader() {
        topName.setText(stockName);
        if (percent > 0) {
            topPrice.setText(currentPrice + "(+" + percent + "%)");
            topPrice.setTextColor(getResources().getColor(R.color.red));
        } else {
            topPrice.setText(currentPrice + "(" + percent + "%)");
            topPrice.setTextColor(getResources().getColor(R.color.green));
        }
        // The label characters are not pattern letters, so SimpleDateFormat copies them and
        // replaces only yyyy-MM-dd with the date.
        SimpleDateFormat format = new SimpleDateFormat("时间：yyyy-MM-dd", Locale.CHINA);
        Date date = new Date(dateTime);
        topTime.setText(format.format(date));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_c_kcharts);

        // Missing extras fall back to defaults: null for the strings and the list, 0 for percent
        // and price, and the current time for dateTime.
        stockName = getIntent().getStringExtra("stockname");
        stockCode = getIntent().getStringExtra("stockcode");
        percent = getIntent().getFloatExtra("percent", 0);
        currentPrice = getIntent().getFloatExtra("current", 0);
        ohlcList = getIntent().getParcelableArrayListExtra("data");
        dateTime = getIntent().getLongExtra("datetime", System.currentTimeMillis());

        detailViews = findViewById(R.id.my_detail_views);
        topViews = findViewById(R.id.my_top_views);
        detailTime = (TextView) findViewById(R.id.detail_time);
        detailHigh = (TextView) findViewById(R.id.detail_high);
        detailOpen = (TextView) findViewById(R.id.detail_open);
        detailLow = (TextView) findViewById(R.id.detail_low);
        detailClose = (TextView) findViewById(R.id.detail_close);
        detailUpdown = (TextView) findViewById(R.id.detail_updown);

        topName = (TextView) findViewById(R.id.top_name);
        topPrice = (TextView) findViewById(R.id.top_price);
        topTime = (TextView) findViewById(R.id.top_time);

        chartsView = (KChartsView) findViewById(R.id.my_charts_view);
        // Index -1 ends the touch and brings the header back; any other index shows that bar in
        // the detail panel. The header is made INVISIBLE rather than GONE, so it keeps its space
        // while the panel shows.
        chartsView.setOnShowFingerListener(new OnShowFingerListener() {
            @Override
            public void onShowFinger(int index) {
                // The decimal count is spliced into "%1$.Nf": a high of 10.5 prints as 10.50, or
                // as 10.500 for stock type 2.
                String format = "2";
                if (index == -1) {
                    detailViews.setVisibility(View.GONE);
                    topViews.setVisibility(View.VISIBLE);
                } else {
                    topViews.setVisibility(View.INVISIBLE);
                    detailViews.setVisibility(View.VISIBLE);
                    // An index at or beyond the list size updates nothing, leaving the panel
                    // visible with its earlier text.
                    if (ohlcList.size() > index) {
                        // stock type 2 is shown with three decimals
                        if (ohlcList.get(index).getStockType() == 2) {
                            format = "3";
                        }
                        detailTime.setText(Html.fromHtml("<font color=\"#000000\">时间:</font><font color=\"#dddddd\">" + ohlcList
                                .get(index).getDateString() + "</font>"));
                        // Each price is red (#dd2200) when at or above the previous close and
                        // green (#33aa11) when below, so a price equal to the previous close
                        // counts as up.
                        if (ohlcList.get(index).getHigh() >= ohlcList.get(index).getPreviousClose())
                            detailHigh.setText(Html.fromHtml("<font color=\"#000000\">高:</font><font color=\"#dd2200\">"
                                    + String.format("%1$." + format + "f", ohlcList.get(index).getHigh()) + "</font>"));
                        else
                            detailHigh.setText(Html.fromHtml("<font color=\"#000000\">高:</font><font color=\"#33aa11\">"
                                    + String.format("%1$." + format + "f", ohlcList.get(index).getHigh()) + "</font>"));

                        if (ohlcList.get(index).getOpen() >= ohlcList.get(index).getPreviousClose())
                            detailOpen.setText(Html.fromHtml("<font color=\"#000000\">开:</font><font color=\"#dd2200\">"
                                    + String.format("%1$." + format + "f", ohlcList.get(index).getOpen()) + "</font>"));
                        else
                            detailOpen.setText(Html.fromHtml("<font color=\"#000000\">开:</font><font color=\"#33aa11\">"
                                    + String.format("%1$." + format + "f", ohlcList.get(index).getOpen()) + "</font>"));

                        if (ohlcList.get(index).getLow() >= ohlcList.get(index).getPreviousClose())
                            detailLow.setText(Html.fromHtml("<font color=\"#000000\">低:</font><font color=\"#dd2200\">"
                                    + String.format("%1$." + format + "f", ohlcList.get(index).getLow()) + "</font>"));
                        else
                            detailLow.setText(Html.fromHtml("<font color=\"#000000\">低:</font><font color=\"#33aa11\">"
                                    + String.format("%1$." + format + "f", ohlcList.get(index).getLow()) + "</font>"));

                        if (ohlcList.get(index).getClose() >= ohlcList.get(index).getPreviousClose())
                            detailClose.setText(Html.fromHtml("<font color=\"#000000\">收:</font><font color=\"#dd2200\">"
                                    + String.format("%1$." + format + "f", ohlcList.get(index).getClose()) + "</font>"));
                        else
                            detailClose.setText(Html.fromHtml("<font color=\"#000000\">收:</font><font color=\"#33aa11\">"
                                    + String.format("%1$." + format + "f", ohlcList.get(index).getClose()) + "</font>"));

                        // The change percent is coloured by its own sign and always shown with two
                        // decimals. Zero and above get a plus, so 0 shows as "+0.00%", and
                        // negatives keep the minus that formatting adds.
                        if (ohlcList.get(index).getChangePercent() >= 0)
                            detailUpdown.setText(Html.fromHtml("<font color=\"#000000\">涨跌:</font><font color=\"#dd2200\">" +
                                    "+" + String.format("%1$.2f", ohlcList.get(index).getChangePercent()) + "%" + "</font>"));
                        else
                            detailUpdown.setText(Html.fromHtml("<font color=\"#000000\">涨跌:</font><font color=\"#33aa11\">" +
                                    "" + String.format("%1$.2f", ohlcList.get(index).getChangePercent()) + "%" + "</font>"));
                    }
                }
            }
        });
        chartsView.setStartChangeListener(new KChartsView.StartChangeListener() {
            @Override
            public void onStartChange(int start, int count) {
                // Requests a page when start + count comes within 5 of the list size. For
                // example, with 200 bars, start 150 and count 45 gives 195 >= 195, so a page is
                // loaded.
                if (start + count >= ohlcList.size() - 5) {
                    // The flag is checked and set before loadMore, so further window changes
                    // during a pending request start no second one.
                    if (!loading) {
                        loading = true;
                        loadMore();
                    }
                }
            }
        });
        findViewById(R.id.k_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Draws the extras' bars right away; further pages arrive only through onStartChange.
        drawChart();
        updateHeader();
    }
}
