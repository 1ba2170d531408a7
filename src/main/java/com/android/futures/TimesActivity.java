/*
 * Shows one stock's intraday price line with a header and a touch detail panel. onCreate reads the
 * extras and wires the views. loadTimes then draws the list passed in the intent or, when that is
 * missing or empty, fetches the minute data for stockCode and draws it. Both paths hand
 * yesterdayClose to the view together with the list. Touching the chart reports an index that
 * swaps the header for that point's values from timesList.
 */
package com.android.futures;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import okhttp3.ResponseBody;

import com.android.futures.entity.TimesEntity;
import com.android.futures.view.OnShowFingerListener;
import com.android.futures.view.TimesView;
import com.cyratia.stock.master.R;
import com.cyratia.stock.master.activities.BaseActivity;
import com.cyratia.stock.master.network.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimesActivity extends BaseActivity {
    private View detailViews;
    private View topViews;
    private TextView detailCurrent;
    private TextView detailVolume;
    private TextView detailTime;
    private TextView detailAvg;
    private TextView topName;
    private TextView topPrice;
    private TextView topTime;
    private TimesView timesView;
    private String stockName;
    private float percent;
    private float currentPrice;
    private long dateTime;
    /**
     * Read from the "yesterdayclose" extra, 0 when absent, and passed to the view with every data
     * set.
     */
    private float yesterdayClose;

    private String stockCode;

    /**
     * Overwritten in onCreate by the "data" extra, so it is null when that extra is missing;
     * loadTimes then replaces it with the fetched list.
     */
    List<TimesEntity> timesList;

    private void loadTimes() {
        // A null or empty list takes the network branch, which runs asynchronously; the view is
        // drawn only when the response arrives.
        if (timesList != null && timesList.size() > 0) {
            timesView.setTimesData(timesList, yesterdayClose);
            timesView.postInvalidate();
        } else {
            ApiClient.getApiService().getMinuteLine(stockCode).enqueue(new Callback<ResponseBody>() {
                // A failed request does nothing, so the chart stays empty and no retry is made.
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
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
                    if (result != null) {
                        try {
                            JSONObject obj = new JSONObject(result);
                            // Points sit under attachment.minLine; a missing key or field throws
                            // JSONException, which is only logged.
                            JSONArray data = obj.getJSONObject("attachment").getJSONArray(
                                    "minLine");
                            // An empty array leaves timesList and the view as they were.
                            if (data != null && data.length() != 0) {
                                // timesList is replaced before parsing, so from here on the finger
                                // listener reads the new list.
                                timesList = new ArrayList<TimesEntity>();
                                for (int i = 0; i < data.length(); i++) {
                                    TimesEntity timesEntity = new TimesEntity();
                                    SimpleDateFormat format = new SimpleDateFormat(
                                            "yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                                    // The epoch milliseconds in "time" are stored as yyyy-MM-dd
                                    // HH:mm:ss text, not as a Date.
                                    Date date = new Date(data.getJSONObject(i).getLong(
                                            "time"));
                                    timesEntity.setTime(format.format(date));
                                    // volume and amount are read as int. amount fills both amount
                                    // and total amount, and current fills both price and latest
                                    // price.
                                    timesEntity.setVolume(data.getJSONObject(i)
                                            .getInt("volume"));
                                    timesEntity.setAmount(data.getJSONObject(i).getInt(
                                            "amount"));
                                    timesEntity.setTotalAmount(data.getJSONObject(i)
                                            .getInt("amount"));
                                    timesEntity.setPrice(data.getJSONObject(i).getDouble(
                                            "current"));
                                    timesEntity.setLatestPrice(data.getJSONObject(i).getDouble(
                                            "current"));
                                    timesEntity.setAveragePrice(data.getJSONObject(i).getDouble(
                                            "average"));
                                    timesList.add(timesEntity);
                                }
                                timesView.setTimesData(timesList, yesterdayClose);
                                timesView.postInvalidate();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * A positive percent gets an explicit plus and red text, so 3.1 and 2.0 give "3.1(+2.0%)".
     * Zero or negative gives green with the number's own sign. The date line copies the label and
     * formats dateTime as yyyy-MM-dd.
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
        SimpleDateFormat format = new SimpleDateFormat("时间：yyyy-MM-dd", Locale.CHINA);
        Date date = new Date(dateTime);
        topTime.setText(format.format(date));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        timesList = new ArrayList<TimesEntity>();
        setContentView(R.layout.activity_c_times);

        yesterdayClose = getIntent().getFloatExtra("yesterdayclose", 0.0F);
        stockName = getIntent().getStringExtra("stockname");
        stockCode = getIntent().getStringExtra("stockcode");
        percent = getIntent().getFloatExtra("percent", 0);
        currentPrice = getIntent().getFloatExtra("current", 0);
        timesList = getIntent().getParcelableArrayListExtra("data");
        // Defaults to the current time, so the header shows today's date when none is passed.
        dateTime = getIntent().getLongExtra("datetime", System.currentTimeMillis());

        detailViews = findViewById(R.id.my_detail_views);
        topViews = findViewById(R.id.my_top_views);
        detailCurrent = (TextView) findViewById(R.id.detail_current);
        detailVolume = (TextView) findViewById(R.id.detail_volume);
        detailTime = (TextView) findViewById(R.id.detail_time);
        detailAvg = (TextView) findViewById(R.id.detail_avg);

        topName = (TextView) findViewById(R.id.top_name);
        topPrice = (TextView) findViewById(R.id.top_price);
        topTime = (TextView) findViewById(R.id.top_time);

        timesView = (TimesView) findViewById(R.id.my_fenshi_view);
        timesView.setOnShowFingerListener(new OnShowFingerListener() {
            @Override
            public void onShowFinger(int index) {
                // -1 ends the touch and restores the header. Other indexes hide the header,
                // keeping its space, and show that point.
                if (index == -1) {
                    detailViews.setVisibility(View.GONE);
                    topViews.setVisibility(View.VISIBLE);
                } else {
                    topViews.setVisibility(View.INVISIBLE);
                    detailViews.setVisibility(View.VISIBLE);
                    // Values are concatenated as they are, so prices print as Java's default
                    // double text with no fixed decimals.
                    detailTime.setText("时间：" + timesList.get(index).getTime());
                    detailCurrent.setText("当前价：" + timesList.get(index).getCurrentPrice());
                    detailVolume.setText("成交量：" + timesList.get(index).getVolume());
                    detailAvg.setText("均价" + timesList.get(index).getAveragePrice());
                }
            }
        });
        findViewById(R.id.k_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // loadTimes runs only after the views are found, since both of its branches draw into
        // timesView; updateHeader follows.
        loadTimes();
        updateHeader();
    }
}
