/*
 * Lists saved doodles. GuniaoClient fetches them, and Callbacklist replaces list and posts message
 * 0 so mHandler rebuilds the adapter on the main thread. Errors and failures post the same
 * message, so the list is redrawn from whatever list already holds, and the empty view shows when
 * that is empty. Tapping a row opens TuyaZuopinInfoActivity with that item's id, and a fling
 * fetches the whole list again.
 */
package com.zenrivan.guniaoteacher.androidapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.widget.BottomNavigationView;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.zenrivan.guniaoteacher.R;
import com.zenrivan.guniaoteacher.adapter.TuyaZuopinAdapter;
import com.zenrivan.guniaoteacher.doodle.TuYaView;
import com.zenrivan.guniaoteacher.framework.GuniaoClient;
import com.zenrivan.guniaoteacher.http.callback.GuniaoCallback;
import com.zenrivan.guniaoteacher.vo.Tuya;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class TuyaZuopinActivity extends Activity implements AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener {

    private ListView listview;
    private TuYaView tuYaView;
    private Long exerciseId;
    private Button play;
    /**
     * Replaced whole by Callbacklist.execute; onItemClick indexes it by row position, so it has to
     * match the adapter's data.
     */
    private List<Tuya> list = new ArrayList<Tuya>();
    TuyaZuopinAdapter adapter ;
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_tuya:
                    Intent intent = new Intent(TuyaZuopinActivity.this,TuyaActivity.class);
                    startActivity(intent);
                    return true;
                case R.id.navigation_zuopin:
                    return true;
            }
            return false;
        }
    };

    /**
     * Created on the main thread while the activity is built, so handleMessage runs there even if
     * a callback comes from another thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // UI线程发生变化

            super.handleMessage(msg);
            switch (msg.what) {
                case 0:

                    // A new adapter is built each time because execute swaps in a new list object
                    // rather than filling the old one.
                    adapter = new TuyaZuopinAdapter(list);
                    listview.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }

    };



    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuyazuopin);

        listview = findViewById(R.id.listview);
        listview.setEmptyView(findViewById(R.id.layout_empty));

        loadData();
        listview.setOnItemClickListener(this);
        listview.setOnScrollListener(this);
        BottomNavigationView navigation = findViewById(R.id.navigation);
        //disable shift mode
        BottomNavigationViewHelper.disableShiftMode(navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        //select a menu item
        BottomNavigationItemView itemView = findViewById(R.id.navigation_zuopin);
        // The item is selected first by the view's id, then by the menu item at position 1; the
        // navigation_zuopin branch returns true without starting anything.
        navigation.setSelectedItemId(itemView.getId());
        navigation.setSelectedItemId(navigation.getMenu().getItem(1).getItemId());
    }

    private void loadData(){
        try {
            GuniaoClient.getInstance().tuyalist(new Callbacklist());
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        System.out.println("scrollState ********onItemClick* ");
        // position is used directly as an index into list, so it depends on the adapter showing
        // list in the same order.
        Tuya tuya = list.get(position);
        System.out.println("scrollState ********onItemClick* ");
        Intent intent = new Intent(this, TuyaZuopinInfoActivity.class);
        intent.putExtra("id", tuya.getId());
        startActivity(intent);
    }

    public class Callbacklist extends GuniaoCallback {
        @Override
        public void onError(Call call, Exception e, int code) {
            // An error still posts message 0, so the adapter is rebuilt from the current list.
            mHandler.obtainMessage(0).sendToTarget();
        }

        @Override
        public void onFailure(Call call, Throwable e) {
            mHandler.obtainMessage(0).sendToTarget();
        }

        @Override
        public void execute(Object entity) {
            // The unchecked cast expects the entity to be a List of Tuya.
            list = (List<Tuya>)entity;
            mHandler.obtainMessage(0).sendToTarget();
        }

        @Override
        public void onResponse(Call call, Response response) {
        }
    }


    /**
     * Index of the last visible row, e.g. first visible 3 with 5 visible rows gives 7.
     */
    int visibleLastIndex = 0;
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Each fling reloads the full list.
        if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_FLING){
            System.out.println("scrollState ********* "+scrollState);
            // 加载更多数据（服务器）
            loadData();
            // Refreshes the current adapter at once; the fetched data arrives later through
            // message 0.
            adapter.notifyDataSetChanged();

        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // 目前最后一条显示的索引
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

    }
}
