/*
 * Shows a stock's daily candlestick chart in a KChartsView with a quote header above it, and swaps
 * the header for a per-candle detail panel while a finger rests on a candle. Candles live in
 * ohlcList: onCreate creates it, showCachedData may replace it with a list passed in the
 * arguments, and loadKLines extends it page by page. The chart's start-change callback drives
 * paging. When its visible window nears the end of ohlcList, the callback sets loading and calls
 * loadKLines, whose response appends the page, hands the whole list back to the chart and clears
 * loading. Both the cached display and paging need stockDetail, which onCreateView reads from the
 * "stock_detail" argument.
 */
package com.android.futures;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import okhttp3.ResponseBody;

import com.android.futures.entity.OHLCEntity;
import com.android.futures.view.KChartsView;
import com.android.futures.view.OnShowFingerListener;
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

public class KLineFragment extends Fragment {

    /**
     * Bound in onCreateView. It receives the full candle list each time data is set, and reports
     * finger position and visible window through the two listeners registered there.
     */
    private KChartsView chartsView;

    /**
     * Detail panel for the touched candle; it and topViews are toggled so only one of them shows
     * at a time.
     */
    private View detailViews;
    private View topViews;
    private TextView detailTimeText;
    private TextView detailHighText;
    private TextView detailOpenText;
    private TextView detailLowText;
    private TextView detailCloseText;
    private TextView detailUpdownText;
    private TextView topNameText;
    private TextView topPriceText;
    private TextView topVolumeText;
    private TextView topTimeText;

    /**
     * Read from the "stock_detail" argument and may be null. Its symbol is the key for every page
     * request, so both cached display and paging are skipped without it.
     */
    StockDetail stockDetail;
    /**
     * Candles in the order they were added, shared by the chart, the finger handler and the pager.
     * loadKLines appends to it in place, and showCachedData may replace it with the list from the
     * arguments.
     */
    List<OHLCEntity> ohlcList;

    /**
     * Set before a page request and cleared after a non-empty page has been appended or when the
     * request fails, so scrolling cannot start a second overlapping request.
     */
    boolean loading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onCreateView, so the list and any pages already fetched
        // outlive a recreated view; showCachedData then reuses it instead of the arguments.
        ohlcList = new ArrayList<OHLCEntity>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_m_kcharts, null);
        detailViews = view.findViewById(R.id.my_detail_views);
        topViews = view.findViewById(R.id.my_top_views);
        detailTimeText = (TextView)view.findViewById(R.id.detail_time);
        detailHighText = (TextView)view.findViewById(R.id.detail_high);
        detailOpenText = (TextView)view.findViewById(R.id.detail_open);
        detailLowText = (TextView)view.findViewById(R.id.detail_low);
        detailCloseText = (TextView)view.findViewById(R.id.detail_close);
        detailUpdownText = (TextView)view.findViewById(R.id.detail_updown);
        topNameText = (TextView)view.findViewById(R.id.top_name);
        topPriceText = (TextView)view.findViewById(R.id.top_price);
        topVolumeText = (TextView)view.findViewById(R.id.top_volume);
        topTimeText = (TextView)view.findViewById(R.id.top_time);
        chartsView = (KChartsView)view.findViewById(R.id.my_charts_view);
        // Index -1 means no candle is touched. Any other value is a position in ohlcList and is
        // checked against its size before use.
        chartsView.setOnShowFingerListener(new OnShowFingerListener() {
            @Override
            public void onShowFinger(int index) {
                if(index == -1){
                    detailViews.setVisibility(View.GONE);
                    topViews.setVisibility(View.VISIBLE);
                }else{
                    topViews.setVisibility(View.INVISIBLE);
                    detailViews.setVisibility(View.VISIBLE);
                    if(ohlcList.size() > index){
                        // stock type 2 is shown with three decimals
                        String dotNumber = "2";
                        // The stock type picks the decimals. For example, a high of 10.5 shows as
                        // "10.500" for type 2 and "10.50" otherwise.
                        if(ohlcList.get(index).getStockType() == 2){
                            dotNumber = "3";
                        }
                        // Html.fromHtml turns the font tags into colored spans, so one TextView
                        // holds a black label and a colored value.
                        detailTimeText.setText(Html.fromHtml("<font color=\"#000000\">时间:</font><font color=\"#dddddd\">" + ohlcList.get(index).getDateString() + "</font>"));
                        // Each price is red when at or above the candle's previous close and green
                        // below it. For example, with a previous close of 10.00, a low of 9.80
                        // shows green and a high of 10.30 shows red.
                        if(ohlcList.get(index).getHigh() >= ohlcList.get(index).getPreviousClose()){
                            detailHighText.setText(Html.fromHtml("<font color=\"#000000\">高:</font><font color=\"#dd2200\">" +
                                    String.format("%1$." + dotNumber + "f", ohlcList.get(index).getHigh())
                                    + "</font>"));
                        }else{
                            detailHighText.setText(Html.fromHtml("<font color=\"#000000\">高:</font><font color=\"#33aa11\">" +
                                            String.format("%1$." + dotNumber + "f", ohlcList.get(index).getHigh())
                                            + "</font>"));
                        }
                        if(ohlcList.get(index).getOpen() >= ohlcList.get(index).getPreviousClose()){
                            detailOpenText.setText(Html.fromHtml("<font color=\"#000000\">开:</font><font color=\"#dd2200\">" +
                                    String.format("%1$." + dotNumber + "f", ohlcList.get(index).getOpen())
                                    + "</font>"));
                        }else{
                            detailOpenText.setText(Html.fromHtml("<font color=\"#000000\">开:</font><font color=\"#33aa11\">" +
                                            String.format("%1$." + dotNumber + "f", ohlcList.get(index).getOpen())
                                            + "</font>"));
                        }
                        if(ohlcList.get(index).getLow() >= ohlcList.get(index).getPreviousClose()){
                            detailLowText.setText(Html.fromHtml("<font color=\"#000000\">低:</font><font color=\"#dd2200\">" +
                                    String.format("%1$." + dotNumber + "f", ohlcList.get(index).getLow())
                                    + "</font>"));
                        }else{
                            detailLowText.setText(Html.fromHtml("<font color=\"#000000\">低:</font><font color=\"#33aa11\">" +
                                            String.format("%1$." + dotNumber + "f", ohlcList.get(index).getLow())
                                            + "</font>"));
                        }
                        if(ohlcList.get(index).getClose() >= ohlcList.get(index).getPreviousClose()){
                            detailCloseText.setText(Html.fromHtml("<font color=\"#000000\">收:</font><font color=\"#dd2200\">" +
                                    String.format("%1$." + dotNumber + "f", ohlcList.get(index).getClose())
                                    + "</font>"));
                        }else{
                            detailCloseText.setText(Html.fromHtml("<font color=\"#000000\">收:</font><font color=\"#33aa11\">" +
                                            String.format("%1$." + dotNumber + "f", ohlcList.get(index).getClose())
                                            + "</font>"));
                        }
                        // The change percent (the server's "pchg" field) is shown as a percentage.
                        // A "+" is added for zero or positive values, and negative values keep
                        // their own minus sign.
                        if(ohlcList.get(index).getChangePercent() >= 0){
                            detailUpdownText.setText(Html.fromHtml("<font color=\"#000000\">涨跌:</font><font color=\"#dd2200\">+" +
                                    String.format("%1$.2f", ohlcList.get(index).getChangePercent())
                                    + "%</font>"));
                        }else{
                            detailUpdownText.setText(Html.fromHtml("<font color=\"#000000\">涨跌:</font><font color=\"#33aa11\">" +
                                    String.format("%1$.2f", ohlcList.get(index).getChangePercent())
                                    + "%</font>"));
                        }
                    }
                }
            }
        });
        chartsView.setStartChangeListener(new KChartsView.StartChangeListener() {
            @Override
            public void onStartChange(int start, int count) {
                // Loads the next page when the visible window reaches within 5 candles of the end.
                // For example, with 100 loaded, start+count of 95 or more triggers a request.
                // Without a detail there is no symbol to ask for.
                if ((start+count) >= (ohlcList.size() - 5) && !loading && stockDetail != null) {
                    // With fewer than five candles the threshold is negative, so any scroll event
                    // starts a request; for an empty list, 0 >= -5 holds.
                    loading = true;
                    loadKLines();
                }
            }
        });
        // The fragment must be created with an arguments bundle, since it is read here, in
        // showCachedData and in loadKLines without a null check.
        stockDetail = (StockDetail) getArguments().getSerializable("stock_detail");
        // Runs after stockDetail is read, since showCachedData shows nothing when it is null.
        showCachedData();
        // The stock screen opens the charts before its quote has arrived, with no detail.
        if(stockDetail != null)
            showStockDetail(stockDetail);
        return view;
    }

    /**
     * Requests the page that starts at the current list size, so offsets follow what is already
     * loaded: with 100 candles the next call asks for offset 100, count 100, with the "date"
     * argument unchanged. It is only reached from the start-change listener, which has already
     * checked stockDetail and set loading.
     */
    private void loadKLines(){
        int currentSize = ohlcList.size();
        ApiClient.getApiService().getKLine(currentSize, 100, getArguments().getString("date"), stockDetail.symbol).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String json = null;
                try {
                    // An error status comes without a body and leaves json null.
                    json = response.body() == null ? null : response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if(json != null){
                    try {
                        // A body without attachment or kLine throws JSONException, which clears
                        // loading below.
                        JSONArray jsonArray = new JSONObject(json).getJSONObject("attachment").getJSONArray("kLine");
                        // An empty page leaves loading set, so the listener starts no further
                        // request for as long as this fragment lives.
                        if(jsonArray != null && jsonArray.length() != 0){
                            for(int i=0; i<jsonArray.length(); i++){
                                OHLCEntity ohlcEntity = new OHLCEntity();
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                                // time is read as epoch milliseconds. The candle keeps the Date
                                // and a yyyy-MM-dd text of it in the device's time zone.
                                Date date = new Date(jsonArray.getJSONObject(i).getLong("time"));
                                ohlcEntity.setDate(date);
                                ohlcEntity.setDateText(dateFormat.format(date));
                                ohlcEntity.setOpen(jsonArray.getJSONObject(i).getDouble("open"));
                                ohlcEntity.setClose(jsonArray.getJSONObject(i).getDouble("close"));
                                ohlcEntity.setHigh(jsonArray.getJSONObject(i).getDouble("high"));
                                ohlcEntity.setLow(jsonArray.getJSONObject(i).getDouble("low"));
                                ohlcEntity.setVolume(jsonArray.getJSONObject(i).getDouble("volume"));
                                ohlcEntity.setChangePercent(jsonArray.getJSONObject(i).getDouble("pchg"));
                                ohlcEntity.setPreviousClose(jsonArray.getJSONObject(i).getDouble("lClose"));
                                // The stock type lets the finger handler choose 2 or 3 decimals
                                // per candle.
                                ohlcEntity.setStockType(jsonArray.getJSONObject(i).getInt("stock_type"));
                                ohlcList.add(ohlcEntity);
                            }
                            // The whole list is passed again, not just the new page, and
                            // postInvalidate requests a redraw from whichever thread runs this
                            // callback.
                            chartsView.setOHLCData(ohlcList);
                            chartsView.postInvalidate();
                            loading = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        loading = false;
                    }
                }else{
                    // A null body, from an error status or an unreadable body, clears loading so a
                    // later scroll can retry.
                    loading = false;
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure also clears loading, letting a later scroll event retry the
                // same offset.
                loading = false;
            }
        });
    }

    /**
     * Fills the chart without a request. A non-empty ohlcList kept from an earlier view of this
     * fragment comes first. Otherwise the "data" argument names the key under which the caller
     * stored a parcelable candle list. With neither, the chart is given no data here.
     */
    private void showCachedData(){
        if(stockDetail != null){
            if(ohlcList != null && ohlcList.size() > 0){
                chartsView.setOHLCData(ohlcList);
                chartsView.postInvalidate();
            }else {
                String contentKey = getArguments().getString("data");
                ArrayList<OHLCEntity> ohlcEntities = getArguments().getParcelableArrayList(contentKey);
                if (ohlcEntities != null) {
                    // The argument list itself becomes ohlcList, so later pages are appended to
                    // it.
                    ohlcList = getArguments().getParcelableArrayList(contentKey);
                    chartsView.setOHLCData(ohlcList);
                    chartsView.postInvalidate();
                }
            }
        }
    }

    /**
     * Fills the header from a detail. It is public so a caller can push a newer quote, but only
     * after onCreateView has bound the text views. A positive percent shows red with a plus and
     * anything else shows green: current 10.5 with percent 1.2 gives "10.5(+1.2%)", and percent 0
     * gives "10.5(0.0%)" in green.
     */
    public void showStockDetail(StockDetail stockDetail){
        topNameText.setText(stockDetail.name);
        if(stockDetail.percent > 0.0f){
            topPriceText.setText(stockDetail.current + "(+" +stockDetail.percent + "%)");
            topPriceText.setTextColor(getResources().getColor(R.color.red));
        } else {
            topPriceText.setText(stockDetail.current + "(" +stockDetail.percent + "%)");
            topPriceText.setTextColor(getResources().getColor(R.color.green));
        }
        topVolumeText.setText(stockDetail.volume + "股");
        // The time shown is the device's current date, not a time taken from the detail.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date date = new Date();
        topTimeText.setText("时间：" + dateFormat.format(date));
    }
}
