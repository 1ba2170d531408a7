/*
 * Shows a list of phone area codes grouped by letter and returns the tapped code to the calling
 * activity. onCreate sets up the list, adapter and letter side bar, then starts a background
 * thread that reads a JSON asset and builds Area objects. Those objects are posted to the UI
 * thread, added to areas (the list passed to the adapter), sorted, and used to refresh the side
 * bar letters. Tapping an item returns result code 1 with an "areaCode" extra; leaving through the
 * back key or the title's left button returns 13 with no data.
 */
package com.cyratia.stock.master.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.adapters.AreaAdapter;
import com.cyratia.stock.master.listener.OnChildClickListener;
import com.cyratia.stock.master.entities.Area;
import com.cyratia.stock.master.views.SideBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：选择区号
 */

public class PhoneAreaActivity extends CustomTitleActivity {


    ListView listView;
    private Comparator<Area> sortComparator;
    SideBar sideBar;
    TextView dialogView;

    private AreaAdapter adapter = null;
    List<Area> areas = new ArrayList<>();


    @Override
    public void onBackPressed() {
        // Result 13 carries no intent, unlike the result 1 set when an area is picked.
        setResult(13);
        super.onBackPressed();
    }

    @Override
    protected void onLeftClick(View v) {
        setResult(13);
        super.onLeftClick(v);
    }


    /**
     * UI 绑定
     */
    private void bindAreaList(SideBar sideBar, final AreaAdapter adapter, final ListView listView) {
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the touched letter is looked up; -1 means no section
                // starts with it, so the list stays where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });

        listView.setAdapter(adapter);
        adapter.setOnAreaClickListener(new OnChildClickListener() {
            @Override
            public void onChildClick(int position, int viewID, View... modelView) {
                // Only clicks reported with view ID 1 select an area; position indexes
                // adapter.areas directly.
                if (viewID == 1) {
                    String code = adapter.areas.get(position).code;
                    Intent intent = new Intent();
                    intent.putExtra("areaCode", code);
                    setResult(1, intent);
                    finish();
                }
            }
        });
    }

    /**
     * 读取 assets 目录下的区号数据并刷新列表
     */
    private void readAreas() {
        InputStreamReader inputStreamReader = null;
        try {
            // The whole asset is read into one string before parsing; its top level must be an
            // object whose keys each map to an array of objects with code and three name fields.
            inputStreamReader = new InputStreamReader(getResources().getAssets().open("phone_area.txt"));
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String line = "";
            String result = "";
            // Concatenation drops the line breaks, which the JSON parser does not need.
            while ((line = reader.readLine()) != null)
                result += line;
            JSONObject jsonObject = new JSONObject(result);
            Iterator iterator = jsonObject.keys();

            final List<Area> areaList = new ArrayList<>();
            while (iterator.hasNext()) {
                String nextKey = (String) iterator.next();
                JSONArray jsonArray = jsonObject.getJSONArray(nextKey);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = (JSONObject) jsonArray.get(i);
                    Area area = new Area();
                    area.code = object.getString("code");
                    area.name_cn = object.getString("name_cn");
                    area.name_en = object.getString("name_en");
                    area.name_py = object.getString("name_py");
                    // A key that is exactly one uppercase letter becomes the sort letter; any
                    // other key, such as "AB", groups its areas under "@".
                    if (nextKey.matches("[A-Z]")) {
                        area.setSortLetters(nextKey);
                    } else {
                        area.setSortLetters("@");
                    }
                    areaList.add(area);
                }
            }

            // This method runs on the worker thread from loadAreasAsync, so items are collected in
            // a local list and only added to areas, sorted and announced to the adapter on the UI
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    areas.addAll(areaList);
                    Collections.sort(areas, sortComparator);
                    // Side bar letters are taken from the adapter after sorting, so they follow
                    // the sorted order.
                    sideBar.letters = adapter.getSectionLetters();
                    adapter.notifyDataSetChanged();

                    listView.postInvalidate();
                    sideBar.postInvalidate();
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 在子线程中读取 assets 目录下的json文本
     */
    private void loadAreasAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                readAreas();
            }
        }).start();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_phone_area);
        setLeftIcon(R.drawable.icon_back);
        setTitleText("选择国家和地区");


        // "@" entries sort first; otherwise letters compare as strings, e.g. "B" vs "@" gives 2,
        // so B follows @. Collections.sort is stable, so entries with equal letters keep their
        // file order.
        sortComparator = new Comparator() {

            public int compareAreas(Area lhs, Area rhs) {
                if (lhs.getSortLetters().equals("@")) {
                    if (rhs.getSortLetters().equals("@"))
                        return 0;
                    return -1;
                }
                return lhs.getSortLetters().compareTo(rhs.getSortLetters());
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareAreas((Area) o1, (Area) o2);
            }
        };


        listView = (ListView) findViewById(R.id.pa_listview);
        adapter = new AreaAdapter(this.getAppContext(), areas);
        adapter.sectionsEnabled = true;
        dialogView = (TextView) findViewById(R.id.pa_dialog);
        sideBar = (SideBar) findViewById(R.id.pa_sidebar);
        // Placeholder until the loaded letters replace it on the UI thread.
        sideBar.letters = new String[]{"@"};
        sideBar.setTextView(dialogView);
        bindAreaList(sideBar, adapter, listView);


        // Loading starts last because the posted Runnable reads sortComparator, adapter and
        // sideBar, which must already be assigned.
        loadAreasAsync();

    }

}
