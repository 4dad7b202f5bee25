/*
 * Shows a paged list of friend records fetched through DataManager.getFriendData, narrowed by a
 * popup filter or by a name/mobile search. getPYQ builds the query from the shared page counter
 * and the filter in mType. Its callback chooses between the empty image and the list, turns
 * load-more on or off, then appends a page (type 1), replaces the rows (type 2) or creates the
 * adapter (type 0). seekPYQ fetches a single search page and shows it through replaceRows. The
 * adapter reads the nested list inside CircleOfFriends directly, so rows change by editing that
 * list and calling notifyDataSetChanged, and one row at a time can be expanded.
 */
package com.app.bfb.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bfb.MainApplication;
import com.app.bfb.R;
import com.app.bfb.base.BaseActivity;
import com.app.bfb.data.DataManager;
import com.app.bfb.data.api.IHttpResponseListener;
import com.app.bfb.entites.CircleOfFriendsInfo2;
import com.app.bfb.popup.TopRightPopup;
import com.app.bfb.util.ClipboardUtil;
import com.app.bfb.util.ScreenUtils;
import com.app.bfb.util.ToastUtil;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;

public class CircleOfFriendsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set by the first successful load. The adapter keeps a reference to its data, so later loads
     * edit CircleOfFriends.data.data in place rather than replacing this field.
     */
    private CircleOfFriendsInfo2 CircleOfFriends;//查询到的全部朋友圈

    private ListView mListView;
    private View mNo_indent_img;
    private CircleOfFriendsAdapter adapter;
    private TextView showTv;
    private EditText seek;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Number of the last page requested. getPYQ pre-increments it so the first request asks for
     * page 1, a refresh resets it to 0, and a failed load-more decrements it back.
     */
    private int page = 0;
    private TextView title_text;
    /**
     * 弹出框
     */
    private TopRightPopup topRightPopup;

    /**
     * 全部：0
     * 超级好友：1
     * 好友：2
     */
    private int mType = 0;
    /**
     * Popup labels, also shown in showTv. Their indices match the mType values, so a popup
     * position can be stored straight into mType.
     */
    private String[] item = new String[]{"全部", "超级好友", "好友"};
    /**
     * Applies a filter picked in the popup. The list reloads only when the choice differs from
     * mType, so picking the current filter just closes the popup.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            topRightPopup.dismiss();
            showTv.setText(item[position]);
            if (position == 1) { //超级好友，需要更改左padding
                title_text.setPadding(ScreenUtils.dip2px(10), 0, 0, 0);
            }
            if (mType != position) {
                mType = position;
                topRightPopup.resetColors(parent, position);
                // Type 2 resets page, so the new filter starts again at page 1 and replaces the
                // current rows instead of being appended to them.
                getPYQ(2);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_of_friends);
        init();
        // Type 0 shows the progress dialog and, on success, creates the adapter.
        getPYQ(0); //加载好友数据
    }

    private void init() {
        ImageButton back_btn = findViewById(R.id.back_btn);
        back_btn.setVisibility(View.VISIBLE);
        back_btn.setOnClickListener(this);
        title_text = findViewById(R.id.title_text);
        title_text.setText(getString(R.string.pal_circle));
        mNo_indent_img = findViewById(R.id.no_indent_img);

        mListView = findViewById(R.id.listView);
        showTv = findViewById(R.id.showTv);
        findViewById(R.id.seekTv).setOnClickListener(this);
        showTv.setOnClickListener(this);
        seek = findViewById(R.id.seek);

        //列表头部 1dp 分隔线
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(1));
        View line = new View(this);
        line.setBackgroundColor(ContextCompat.getColor(this, R.color.main_back));
        line.setLayoutParams(lp);
        // The header is added here, before getPYQ ever calls setAdapter, which older platform
        // versions require for addHeaderView.
        mListView.addHeaderView(line);

        refreshLayout = findViewById(R.id.refresh);
        // Pulling down reloads from page 1 (type 2), and pulling up requests the next page (type
        // 1).
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                getPYQ(2);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                getPYQ(1);
            }
        });
    }


    /**
     * 根据type获取朋友圈
     * 1:上划 2：下拉刷新，0：初始化
     */
    private void getPYQ(final int type) {
        // Only the first load shows the progress dialog; refresh and load-more rely on the refresh
        // layout's own indicators.
        if (type == 0) {
            hud.show();
        }
        // The success callback checks for the last page with a literal 10, so that check must
        // change together with this value.
        int limit = 10;
        Map<String, String> map = new TreeMap<>();
        if (type == 2) {
            page = 0;
        }
        // Example: after a refresh, page goes 0 to 1 and page 1 is requested; two load-mores
        // later, page is 3.
        map.put("page", String.valueOf(++page));
        map.put("limit", String.valueOf(limit));
        // mType 1 sends daishu equal to 1 and mType 2 sends daishu greater than 1. mType 0 adds no
        // search entries, so every record is returned.
        if (mType == 1) {
            map.put("search", "daishu:1");//1：超级好友
            map.put("searchFields", "daishu:=");
        } else if (mType == 2) {//查询2：普通好友
            map.put("search", "daishu:1");
            map.put("searchFields", "daishu:>");
        }
        DataManager.getInstance().getFriendData(map, new IHttpResponseListener<CircleOfFriendsInfo2>() {
            @Override
            public void onSuccess(CircleOfFriendsInfo2 data) {
                // Both indicators are stopped whatever the type, so whichever one is running ends.
                hud.dismiss();
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
                if (data.code == 200) {
                    // With no records at all, the empty image becomes the refresh target and the
                    // method returns before any adapter work.
                    if (data.data.total == 0) {
                        refreshLayout.setTargetView(mNo_indent_img);
                        mListView.setVisibility(View.GONE);
                        mNo_indent_img.setVisibility(View.VISIBLE);
                        return;
                    } else if (data.data.total - page * 10 <= 0) {
                        refreshLayout.setEnableLoadmore(false);
                        refreshLayout.setAutoLoadMore(false);
                    } else {
                        refreshLayout.setTargetView(mListView);
                        mListView.setVisibility(View.VISIBLE);
                        mNo_indent_img.setVisibility(View.GONE);
                        refreshLayout.setEnableLoadmore(true);
                        refreshLayout.setAutoLoadMore(true);
                    }
                    // A load-more page is appended to the shared list only when an adapter exists.
                    if (type == 1) {
                        if (adapter != null) {
                            CircleOfFriends.data.data.addAll(data.data.data);
                            adapter.notifyDataSetChanged();
                            refreshLayout.finishLoadmore();
                        }
                    } else if (type == 2) {
                        mListView.setVisibility(View.VISIBLE);
                        mNo_indent_img.setVisibility(View.GONE);
                        replaceRows(data);
                        refreshLayout.finishRefreshing();
                    } else if (type == 0) {
                        // The response becomes the shared data, and the adapter is built over its
                        // inner data object.
                        CircleOfFriends = data;
                        adapter = new CircleOfFriendsAdapter(CircleOfFriendsActivity.this, CircleOfFriends.data);
                        mListView.setAdapter(adapter);
                    }
                } else {
                    // On a non-200 code the server message is shown. A failed load-more steps page
                    // back, so the next pull-up asks for the same page again.
                    ToastUtil.showToast(CircleOfFriendsActivity.this, data.msg);
                    if (type == 1) {
                        page = page - 1;
                    }
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
                // The application context is used for the toast, not this activity.
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
                if (type == 1) {
                    page = page - 1;
                }
            }
        });
    }

    /**
     * Shows data's rows in place of the current ones, creating the adapter when no earlier load
     * did.
     */
    private void replaceRows(CircleOfFriendsInfo2 data) {
        // The else branch clears and refills the same list the adapter holds. Assigning a new
        // object to CircleOfFriends there would leave the adapter showing the old rows.
        if (adapter == null) {
            CircleOfFriends = data;
            adapter = new CircleOfFriendsAdapter(this, CircleOfFriends.data);
            mListView.setAdapter(adapter);
        } else {
            CircleOfFriends.data.data.clear();
            CircleOfFriends.data.data.addAll(data.data.data);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 搜索朋友圈
     */
    private void seekPYQ(String msg) {
        // Always asks for page 1 with 10 rows and leaves page and mType unchanged. A later
        // pull-down therefore runs getPYQ(2) and restores the filtered list.
        hud.show();
        Map<String, String> map = new TreeMap<>();
        map.put("page", "1");
        map.put("limit", "10");
        // The same text is matched against both the user name and the mobile number. searchFields
        // gives an = comparison for each field, followed by the or join.
        map.put("search", "user.ddusername:" + msg + ";user.mobile:" + msg);
        map.put("searchFields", "user.ddusername:=;user.mobile:=&searchJion=or");
        DataManager.getInstance().getFriendData(map, new IHttpResponseListener<CircleOfFriendsInfo2>() {
            @Override
            public void onSuccess(CircleOfFriendsInfo2 data) {
                hud.dismiss();
                if (data.code == 200) {
                    // Emptiness is judged by the size of the returned rows, not by total.
                    // Load-more is disabled in both branches, so a pull-up does not add filter
                    // pages to the search results.
                    if (data.data.data.size() == 0) {
                        mListView.setVisibility(View.GONE);
                        mNo_indent_img.setVisibility(View.VISIBLE);
                        refreshLayout.setTargetView(mNo_indent_img);
                        refreshLayout.setEnableLoadmore(false);
                    } else {
                        refreshLayout.setTargetView(mListView);
                        refreshLayout.setEnableLoadmore(false);
                        mListView.setVisibility(View.VISIBLE);
                        mNo_indent_img.setVisibility(View.GONE);
                        replaceRows(data);
                    }
                } else {
                    ToastUtil.showToast(CircleOfFriendsActivity.this, data.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.showTv:
                // Index 2 of getCompoundDrawables is the right-hand drawable. Without it, the
                // filter popup is not offered.
                if (showTv.getCompoundDrawables()[2] == null) {
                    return;
                }
                // The popup is created on the first tap and reused after that.
                if (topRightPopup == null) {
                    topRightPopup = new TopRightPopup(this, onItemClickListener, item);
                }
                topRightPopup.show(showTv, showTv.getWidth());
                break;
            case R.id.seekTv: //查找
                String msg = seek.getText().toString();
                if (!TextUtils.isEmpty(msg)) {
                    seekPYQ(seek.getText().toString());
                } else {
                    ToastUtil.showToast(MainApplication.sInstance.getString(R.string.circle_of_friends));
                }
                break;
            case R.id.back_btn:
                finish();
                break;
        }
    }

    /**
     * Holds the same DataBeanX that the activity edits, so getCount and getView reflect the
     * activity's changes after notifyDataSetChanged.
     */
    private class CircleOfFriendsAdapter extends BaseAdapter {

        private Context context;
        /**
         * Position of the expanded row, or -1 when none is expanded. At most one row is expanded
         * at a time.
         */
        private int currentItem = -1;
        private CircleOfFriendsInfo2.DataBeanX CircleOfFriends;

        CircleOfFriendsAdapter(Context context, CircleOfFriendsInfo2.DataBeanX CircleOfFriends) {
            this.context = context;
            this.CircleOfFriends = CircleOfFriends;
        }

        @Override
        public int getCount() {
            return CircleOfFriends.data.size();
        }

        @Override
        public Object getItem(int position) {
            return CircleOfFriends.data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated and its children looked up only when no recycled view is offered.
            // Recycled rows reuse the ViewHolder stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.circle_of_friends_style, parent, false);
                holder = new ViewHolder();
                holder.title_shopping_number = convertView.findViewById(R.id.title_shopping_number);
                holder.recommend_title = convertView.findViewById(R.id.recommend_title);

                holder.userName = convertView.findViewById(R.id.userName);
                holder.time = convertView.findViewById(R.id.time);

                holder.recommend = convertView.findViewById(R.id.recommend);
                holder.mailbox = convertView.findViewById(R.id.mailbox);
                holder.QQ = convertView.findViewById(R.id.QQ);
                holder.register_number = convertView.findViewById(R.id.register_number);
                holder.shopping_number = convertView.findViewById(R.id.shopping_number);
                holder.join_time = convertView.findViewById(R.id.join_time);

                holder.company_circle = convertView.findViewById(R.id.company_circle);
                holder.valid_member = convertView.findViewById(R.id.valid_member);
                holder.hideArea = convertView.findViewById(R.id.layout_hideArea);
                holder.layout_showArea = convertView.findViewById(R.id.layout_showArea);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The row position is stored on the show area, so the click listener reads the
            // position of the row this recycled view currently shows.
            holder.layout_showArea.setTag(position);


            holder.userName.setText(CircleOfFriends.data.get(position).user.ddusername);
            //添加图标
            Drawable drawable;
            // A daishu value of 1 gets the super-friend icon, and any other value gets the friend
            // icon.
            if (CircleOfFriends.data.get(position).daishu == 1) {
                drawable = ContextCompat.getDrawable(context, R.mipmap.ic_bfb_super_friend);
            } else {
                drawable = ContextCompat.getDrawable(context, R.mipmap.ic_bfb_friend);
            }
            // setCompoundDrawablesRelative draws with the drawable's existing bounds, so they must
            // be set first or the icon would not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.userName.setCompoundDrawablesRelative(drawable, null, null, null);
            String regtime = CircleOfFriends.data.get(position).user.regtime;
            // Keeps the text before the first space, so "day time" becomes "day". With no space,
            // indexOf returns -1 and substring throws.
            holder.time.setText(regtime.substring(0, regtime.indexOf(" ")));
            String _format = getString(R.string.month_shopping_number_symbol);
            holder.title_shopping_number.setText(String.format(_format, String.valueOf(CircleOfFriends.data.get(position).user_analyse.times)));

            //填写的推荐人
            holder.recommend_title.setText(String.format(context.getString(R.string.fill_in_referrer_symbol), CircleOfFriends.data.get(position).user.tuijianren.ddusername));

            // 推荐人
            holder.recommend.setText(CircleOfFriends.data.get(position).user.tuijianren.ddusername);
            holder.mailbox.setText(CircleOfFriends.data.get(position).user.email);
            holder.QQ.setText(CircleOfFriends.data.get(position).user.qq);
            holder.register_number.setText(String.valueOf(CircleOfFriends.data.get(position).user.loginnum));
            holder.shopping_number.setText(String.valueOf(CircleOfFriends.data.get(position).user.level));
            holder.join_time.setText(CircleOfFriends.data.get(position).user.regtime);

            holder.company_circle.setText(String.valueOf(CircleOfFriends.data.get(position).user_analyse.friends));
            // 有效会员
            holder.valid_member.setText(String.valueOf(CircleOfFriends.data.get(position).user_analyse.members));
            // Every bound row has its hidden area set explicitly, so a recycled view never keeps
            // another row's expanded state.
            if (currentItem == position) {
                holder.hideArea.setVisibility(View.VISIBLE);
            } else {
                holder.hideArea.setVisibility(View.GONE);
            }
            // Tapping the expanded row collapses it, and tapping another row moves the expansion
            // there. notifyDataSetChanged then rebinds all visible rows.
            holder.layout_showArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (Integer) v.getTag();
                    if (tag == currentItem) {
                        currentItem = -1;
                    } else {
                        currentItem = tag;
                    }
                    notifyDataSetChanged();
                }
            });
            //复制粘贴
            holder.recommend.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                    if (!TextUtils.isEmpty(CircleOfFriends.data.get(position).user.tuijianren.ddusername)) {
                        ClipboardUtil.copy(CircleOfFriendsActivity.this, CircleOfFriends.data.get(position).user.tuijianren.ddusername);
                        ToastUtil.showToast(CircleOfFriendsActivity.this, "分享人已复制");
                    }
                }
            });
            return convertView;
        }

        /**
         * Caches a row's child views so findViewById runs once per inflated row rather than on
         * every bind.
         */
        private class ViewHolder {
            private TextView title_shopping_number;
            private TextView recommend_title;

            private TextView userName;
            private TextView time;

            private TextView recommend;
            private TextView mailbox;
            private TextView QQ;
            private TextView register_number;
            private TextView shopping_number;
            private TextView join_time;

            private TextView company_circle;
            private TextView valid_member;
            private LinearLayout hideArea;
            private RelativeLayout layout_showArea;
        }
    }
}
