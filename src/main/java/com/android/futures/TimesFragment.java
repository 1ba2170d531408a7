/*
 * Shows a stock's intraday minute chart in a TimesView with a quote header and a five-level buy
 * and sell panel, and swaps the header for a per-minute detail panel while a finger rests on the
 * chart. onCreateView binds the views, reads the "stock_detail" argument and hands timesList to
 * the chart. loadTimesData then fills the chart from an earlier list, from the "data1" argument or
 * from one minute-line request. showStockDetail writes the header and order-book views, so every
 * view must be bound before it runs. Chart data is always paired with stockDetail.close, and
 * nothing loads when stockDetail is null.
 */
package com.android.futures;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import okhttp3.ResponseBody;

import com.android.futures.entity.TimesEntity;
import com.android.futures.view.OnShowFingerListener;
import com.android.futures.view.TimesView;
import com.cyratia.stock.master.R;
import com.cyratia.stock.master.entities.StockDetail;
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

public class TimesFragment extends Fragment {
    /**
     * Bound in onCreateView and given timesList together with the detail's close value on every
     * data change.
     */
    private TimesView timesView;

    private View detailViews;
    private View topViews;
    private TextView currentText;
    private TextView detailVolumeText;
    private TextView detailTimeText;
    private TextView avgText;

    private TextView nameText;
    private TextView topPriceText;
    private TextView topVolumeText;
    private TextView topTimeText;

    /**
     * Read from the "stock_detail" argument and may be null. Its close value goes to the chart
     * with the data, and its symbol keys the minute request.
     */
    StockDetail stockDetail;
    /**
     * Minute points, read by index in the finger handler. The list is replaced, not appended to,
     * when loaded from the arguments or the network.
     */
    List<TimesEntity> timesList;

    /**
     * Five-level order-book panel, hidden for three index symbols in showStockDetail.
     */
    View fiveLevelView;
    /**
     * Each of sell levels 5 down to 1 and buy levels 1 to 5 has a price view, colored by the day's
     * change, and a volume view.
     */
    TextView sellPrice5Text;
    TextView sellVolume5Text;
    TextView sellPrice4Text;
    TextView sellVolume4Text;
    TextView sellPrice3Text;
    TextView sellVolume3Text;
    TextView sellPrice2Text;
    TextView sellVolume2Text;
    TextView sellPrice1Text;
    TextView sellVolume1Text;

    TextView buyPrice1Text;
    TextView buyVolume1Text;
    TextView buyPrice2Text;
    TextView buyVolume2Text;
    TextView buyPrice3Text;
    TextView buyVolume3Text;
    TextView buyPrice4Text;
    TextView buyVolume4Text;
    TextView buyPrice5Text;
    TextView buyVolume5Text;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so points loaded earlier survive a recreated view, and loadTimesData can
        // reuse them instead of loading again.
        timesList = new ArrayList<TimesEntity>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_m_times, null);
        detailViews = view.findViewById(R.id.my_detail_views);
        topViews = view.findViewById(R.id.my_top_views);
        currentText = (TextView)view.findViewById(R.id.detail_current);
        detailVolumeText = (TextView)view.findViewById(R.id.detail_volume);
        detailTimeText = (TextView)view.findViewById(R.id.detail_time);
        avgText = (TextView)view.findViewById(R.id.detail_avg);
        nameText = (TextView)view.findViewById(R.id.top_name);
        topPriceText = (TextView)view.findViewById(R.id.top_price);
        topVolumeText = (TextView)view.findViewById(R.id.top_volume);
        topTimeText = (TextView)view.findViewById(R.id.top_time);
        stockDetail = (StockDetail)getArguments().getSerializable("stock_detail");
        timesView = (TimesView)view.findViewById(R.id.my_fenshi_view);
        // Hands the chart the current list, possibly empty, before any loading. Each loading path
        // sets data again with its own list.
        if(stockDetail != null)
            timesView.setTimesData(timesList, stockDetail.close);
        timesView.setOnShowFingerListener(new OnShowFingerListener() {
            @Override
            public void onShowFinger(int index) {
                // Index -1 means no point is touched. Otherwise the index is read straight from
                // timesList, so the chart's indexes must match this list.
                if(index == -1){
                    detailViews.setVisibility(View.GONE);
                    topViews.setVisibility(View.VISIBLE);
                }else{
                    topViews.setVisibility(View.INVISIBLE);
                    detailViews.setVisibility(View.VISIBLE);
                    detailTimeText.setText("时间：" + timesList.get(index).getTime());
                    currentText.setText("当前价：" + timesList.get(index).getCurrentPrice());
                    detailVolumeText.setText("成交量：" + timesList.get(index).getVolume());
                    avgText.setText("均价" + timesList.get(index).getAveragePrice());
                }
            }
        });
        // Called before the order-book views are bound; it touches only timesView, not them.
        loadTimesData();
        sellPrice1Text = (TextView)view.findViewById(R.id.sft_price_s1);
        sellVolume1Text = (TextView)view.findViewById(R.id.sft_number_s1);
        sellPrice2Text = (TextView)view.findViewById(R.id.sft_price_s2);
        sellVolume2Text = (TextView)view.findViewById(R.id.sft_number_s2);
        sellPrice3Text = (TextView)view.findViewById(R.id.sft_price_s3);
        sellVolume3Text = (TextView)view.findViewById(R.id.sft_number_s3);
        sellPrice4Text = (TextView)view.findViewById(R.id.sft_price_s4);
        sellVolume4Text = (TextView)view.findViewById(R.id.sft_number_s4);
        sellPrice5Text = (TextView)view.findViewById(R.id.sft_price_s5);
        sellVolume5Text = (TextView)view.findViewById(R.id.sft_number_s5);

        buyPrice1Text = (TextView)view.findViewById(R.id.sft_price_b1);
        buyVolume1Text = (TextView)view.findViewById(R.id.sft_number_b1);
        buyPrice2Text = (TextView)view.findViewById(R.id.sft_price_b2);
        buyVolume2Text = (TextView)view.findViewById(R.id.sft_number_b2);
        buyPrice3Text = (TextView)view.findViewById(R.id.sft_price_b3);
        buyVolume3Text = (TextView)view.findViewById(R.id.sft_number_b3);
        buyPrice4Text = (TextView)view.findViewById(R.id.sft_price_b4);
        buyVolume4Text = (TextView)view.findViewById(R.id.sft_number_b4);
        buyPrice5Text = (TextView)view.findViewById(R.id.sft_price_b5);
        buyVolume5Text = (TextView)view.findViewById(R.id.sft_number_b5);

        fiveLevelView = view.findViewById(R.id.stock_five);

        // This must stay after every findViewById above, since it writes to all the five-level
        // views. The stock screen opens the charts before its quote has arrived, with no detail.
        if(stockDetail != null)
            showStockDetail(stockDetail);
        return view;
    }

    /**
     * Tries three sources in order: a non-empty timesList kept from an earlier view, the "data1"
     * argument list, and a minute-line request for stockDetail.symbol. Only the request path
     * parses server data; the others hand an existing list to the chart.
     */
    private void loadTimesData(){
        if(stockDetail != null){
            if(timesList != null && timesList.size() > 0){
                timesView.setTimesData(timesList, stockDetail.close);
                timesView.postInvalidate();
            }else if (getArguments().getParcelableArrayList("data1") != null) {
                timesList = getArguments().getParcelableArrayList("data1");
                timesView.setTimesData(timesList, stockDetail.close);
                timesView.postInvalidate();
            } else {
                // One request per call with no retry. A failure or an empty reply leaves the chart
                // with whatever it already had.
                ApiClient.getApiService().getMinuteLine(stockDetail.symbol).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String json = null;
                        try {
                            // An error status comes without a body and leaves json null.
                            json = response.body() == null ? null : response.body().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (json != null) {
                            try {
                                // A body without attachment or minLine throws JSONException, which
                                // is only logged.
                                JSONArray jsonArray = new JSONObject(json).getJSONObject("attachment").getJSONArray("minLine");
                                if (jsonArray != null && jsonArray.length() != 0) {
                                    // A fresh list replaces timesList, so the finger handler reads
                                    // the same list the chart is given below.
                                    timesList = new ArrayList<TimesEntity>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        TimesEntity timesEntity = new TimesEntity();
                                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                                        // time is epoch milliseconds, formatted with date and
                                        // seconds in the device's time zone.
                                        Date date = new Date(jsonArray.getJSONObject(i).getLong("time"));
                                        timesEntity.setTime(dateFormat.format(date));
                                        timesEntity.setVolume(jsonArray.getJSONObject(i).getInt("volume"));

                                        // The amount field fills both amount and total amount, and
                                        // current fills both price and latest price, so each pair
                                        // holds equal values.
                                        timesEntity.setAmount(jsonArray.getJSONObject(i).getInt("amount"));
                                        timesEntity.setTotalAmount(jsonArray.getJSONObject(i).getInt("amount"));

                                        timesEntity.setPrice(jsonArray.getJSONObject(i).getDouble("current"));
                                        timesEntity.setLatestPrice(jsonArray.getJSONObject(i).getDouble("current"));
                                        timesEntity.setAveragePrice(jsonArray.getJSONObject(i).getDouble("average"));
                                        timesList.add(timesEntity);
                                    }
                                    timesView.setTimesData(timesList, stockDetail.close);
                                    timesView.postInvalidate();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });
            }
        }
    }

    /**
     * Writes the header and the order book from a detail. It is public so a caller can push a
     * newer quote, but only after onCreateView has bound all the views. Prices use three decimals
     * for stock type 2 and two otherwise.
     */
    public void showStockDetail(StockDetail stockDetail){
        // stock type 2 is shown with three decimals
        String dotNumber = "2";
        if(stockDetail.stock_type == 2)
            dotNumber = "3";
        nameText.setText(stockDetail.name);
        // A positive percent shows red with a plus, and zero or negative shows green; percent -0.5
        // gives "(-0.5%)".
        if(stockDetail.percent > 0.0f){
            topPriceText.setText(stockDetail.current + "(+" +stockDetail.percent + "%)");
            topPriceText.setTextColor(getResources().getColor(R.color.red));
        } else {
            topPriceText.setText(stockDetail.current + "(" +stockDetail.percent + "%)");
            topPriceText.setTextColor(getResources().getColor(R.color.green));
        }
        topVolumeText.setText(stockDetail.volume + "股");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date date = new Date();
        // The date is the device's current day, not a time taken from the detail.
        topTimeText.setText("时间：" + dateFormat.format(date));
        // All ten order-book prices share one color from the day's change: red when chg is above
        // zero, green at zero or below.
        if(stockDetail.chg > 0){
            sellPrice1Text.setTextColor(getResources().getColor(R.color.red));
            sellPrice2Text.setTextColor(getResources().getColor(R.color.red));
            sellPrice3Text.setTextColor(getResources().getColor(R.color.red));
            sellPrice4Text.setTextColor(getResources().getColor(R.color.red));
            sellPrice5Text.setTextColor(getResources().getColor(R.color.red));

            buyPrice1Text.setTextColor(getResources().getColor(R.color.red));
            buyPrice2Text.setTextColor(getResources().getColor(R.color.red));
            buyPrice3Text.setTextColor(getResources().getColor(R.color.red));
            buyPrice4Text.setTextColor(getResources().getColor(R.color.red));
            buyPrice5Text.setTextColor(getResources().getColor(R.color.red));
        }else{
            sellPrice1Text.setTextColor(getResources().getColor(R.color.green));
            sellPrice2Text.setTextColor(getResources().getColor(R.color.green));
            sellPrice3Text.setTextColor(getResources().getColor(R.color.green));
            sellPrice4Text.setTextColor(getResources().getColor(R.color.green));
            sellPrice5Text.setTextColor(getResources().getColor(R.color.green));

            buyPrice1Text.setTextColor(getResources().getColor(R.color.green));
            buyPrice2Text.setTextColor(getResources().getColor(R.color.green));
            buyPrice3Text.setTextColor(getResources().getColor(R.color.green));
            buyPrice4Text.setTextColor(getResources().getColor(R.color.green));
            buyPrice5Text.setTextColor(getResources().getColor(R.color.green));
        }
        // Prices use dotNumber decimals, so a sell1 of 10.5 shows "10.500" for type 2 and "10.50"
        // otherwise. Volumes print as plain numbers.
        sellPrice1Text.setText(String.format("%1$." + dotNumber + "f", stockDetail.sell1));
        sellVolume1Text.setText(String.valueOf(stockDetail.sellVolume1));
        sellPrice2Text.setText(String.format("%1$." + dotNumber + "f", stockDetail.sell2));
        sellVolume2Text.setText(String.valueOf(stockDetail.sellVolume2));
        sellPrice3Text.setText(String.format("%1$." + dotNumber + "f", stockDetail.sell3));
        sellVolume3Text.setText(String.valueOf(stockDetail.sellVolume3));
        sellPrice4Text.setText(String.format("%1$." + dotNumber + "f", stockDetail.sell4));
        sellVolume4Text.setText(String.valueOf(stockDetail.sellVolume4));
        sellPrice5Text.setText(String.format("%1$." + dotNumber + "f", stockDetail.sell5));
        sellVolume5Text.setText(String.valueOf(stockDetail.sellVolume5));

        buyPrice1Text.setText(String.format("%1$." + dotNumber + "f", stockDetail.buy1));
        buyVolume1Text.setText(String.valueOf(stockDetail.buyVolume1));
        buyPrice2Text.setText(String.format("%1$." + dotNumber + "f", stockDetail.buy2));
        buyVolume2Text.setText(String.valueOf(stockDetail.buyVolume2));
        buyPrice3Text.setText(String.format("%1$." + dotNumber + "f", stockDetail.buy3));
        buyVolume3Text.setText(String.valueOf(stockDetail.buyVolume3));
        buyPrice4Text.setText(String.format("%1$." + dotNumber + "f", stockDetail.buy4));
        buyVolume4Text.setText(String.valueOf(stockDetail.buyVolume4));
        buyPrice5Text.setText(String.format("%1$." + dotNumber + "f", stockDetail.buy5));
        buyVolume5Text.setText(String.valueOf(stockDetail.buyVolume5));
        // The order book is hidden for these three index symbols. Nothing here makes it visible
        // again, so it stays hidden for the life of this view.
        if("SH000001".equals(stockDetail.symbol) || "SZ399001".equals(stockDetail.symbol) || "SZ399006".equals(stockDetail.symbol)){
            fiveLevelView.setVisibility(View.GONE);
        }
    }
}
