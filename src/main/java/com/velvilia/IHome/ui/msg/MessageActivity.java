/*
 * Shows the messages for the user id stored under "user_id" as a paged list fetched ten rows at a
 * time, reloaded by a swipe and extended when the adapter asks for more. getMsgList is the one
 * fetch path: it requests the page after currentPage, and its reply either replaces the rows (when
 * currentPage is 0) or appends them, then stores the server's current and total page numbers. A
 * long press offers to delete one message and the clear button offers to remove all of them. Each
 * confirmed action calls the service and, on success, edits msgList locally and tells the adapter.
 */
package com.velvilia.IHome.ui.msg;

import android.app.Dialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.dorledex.tangyuan.recyclerview.OnItemLongClickListener;
import com.dorledex.tangyuan.recyclerview.OnLoadMoreListener;
import com.dorledex.tangyuan.utils.LogUtils;
import com.dorledex.tangyuan.utils.SpUtils;
import com.dorledex.tangyuan.utils.ToastUtils;
import com.velvilia.IHome.R;
import com.velvilia.IHome.adapter.message.MsgListAdapter;
import com.velvilia.IHome.base.App;
import com.velvilia.IHome.base.BaseActivity;
import com.velvilia.IHome.bean.msg.MessageData;
import com.velvilia.IHome.bean_result.ResultNoData;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageActivity extends BaseActivity
        implements OnLoadMoreListener, OnItemLongClickListener {

    /**
     * Handed to the adapter when it is built; every change here is followed by
     * notifyDataSetChanged so the rows on screen match.
     */
    private ArrayList<MessageData.Page.Message> msgList = new ArrayList<>();
    private MsgListAdapter adapter;

    private View loadingView;

    /**
     * Last page number the server reported; 0 means nothing is loaded, so the next fetch asks for
     * page 1 and its reply replaces the list instead of appending to it.
     */
    private int currentPage = 0;
    /**
     * Page count from the last successful reply; onLoadMore fetches only while currentPage is
     * below it.
     */
    private int totalPage = 0;
    // Counts the list requests; a reply to any but the latest one is stale and is dropped.
    private int request;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override public int setLayout() {
        return R.layout.activity_message;
    }

    @Override protected void setStatusBar() {
        setTitleBar();
    }

    @Override public void initSurface() {
        initStatusBar();
        loadingView = findViewById(R.id.view_loading);
        findViewById(R.id.tv_clear).setOnClickListener(this);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        // A pull resets currentPage to 0, so page 1 is requested and the old rows are cleared only
        // when the reply arrives; until then they stay visible.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                currentPage = 0;
                getMsgList();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MsgListAdapter(mAct, msgList);
        adapter.setOnLoadMoreListener(this);
        adapter.setOnItemLongClickListener(this);
        recyclerView.setAdapter(adapter);

        // The full loading overlay is shown only for the first fetch; the reply or the failure
        // hides it.
        loadingView.setVisibility(View.VISIBLE);
        getMsgList();
    }

    @Override public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_clear:
                showClearWindow();
                break;
        }
    }

    /**
     * Example: after a reply with currPage 2 and totalPage 5, the next call sends page 3 and
     * appends its rows; with currentPage 0 it sends page 1 and the reply replaces the list.
     */
    private void getMsgList() {
        long userId = SpUtils.start().getLong("user_id");
        int page = currentPage + 1;
        LogUtils.write("currentPage = " + page + ", totalPage = " + totalPage);
        // The body is built by concatenation: limit and page are sent as quoted strings, while
        // msgType and userId are bare numbers.
        String json = "{\"limit\": \"10\",\"msgType\": 2,\"page\": \"" + page + "\",\"userId\": " + userId + "}";
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        final int asked = ++request;
        App.networkService.getPushMsg(App.TOKEN, body).enqueue(new Callback<MessageData>() {
            @Override public void onResponse(Call<MessageData> call, Response<MessageData> response) {
                // A stale reply returns before touching the list, the loading view or the swipe
                // indicator; the reply to the newer call resets them.
                if (asked != request) return;
                MessageData data = response.body();
                if (data != null && data.code == 0) {
                    // The clear depends on currentPage as it was when the request was made, read
                    // before it is overwritten below; testing it after the update would never see
                    // 0 for a page-1 reply.
                    if (currentPage == 0) {
                        msgList.clear();
                    }
                    // The server's currPage, not the page that was sent, becomes the position the
                    // next load continues from.
                    currentPage = data.page.currPage;
                    totalPage = data.page.totalPage;
                    msgList.addAll(data.page.list);
                    adapter.notifyDataSetChanged();
                } else {
                    // A null body, which Retrofit gives for a non-2xx status, shows a fixed text;
                    // otherwise the server's msg is shown.
                    ToastUtils.showStatic(mAct, data == null ? "请求异常" : data.msg);
                }
                loadingView.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }

            // On a network error nothing is shown and the page counters stay as they were, so the
            // next load or refresh retries from the same page.
            @Override public void onFailure(Call<MessageData> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Nothing is fetched before the first page has arrived; after that, more is fetched only while
     * currentPage is below totalPage, so page 3 of 3 stops.
     */
    @Override public void onLoadMore() {
        if (currentPage == 0) {
            return;
        }
        if (currentPage < totalPage) {
            getMsgList();
        }
    }

    @Override public void onLongClick(View view, int position) {
        // The id and the position are taken at the time of the press; deleteMsg later removes the
        // row at that same position.
        showDeleteWindow(msgList.get(position).msgId, position);
    }

    /**
     * Cancel only dismisses the dialog; commit dismisses it first and then starts the delete, so
     * the dialog is gone before the loading view appears.
     */
    private void showDeleteWindow(final long msgId, int position) {
        final Dialog dialog = new Dialog(this);
        View view = View.inflate(this, R.layout.window_delete_message, null);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();
                deleteMsg(msgId, position);
            }
        });
        dialog.addContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.show();
    }

    private void showClearWindow() {
        final Dialog dialog = new Dialog(this);
        View view = View.inflate(this, R.layout.window_clear_message, null);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();
                clearMsg();
            }
        });
        dialog.addContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.show();
    }

    /**
     * Sends a one-element id list. On success the row is removed locally instead of reloading, so
     * currentPage and totalPage are left unchanged.
     */
    private void deleteMsg(final long msgId, final int position) {
        loadingView.setVisibility(View.VISIBLE);
        List<Long> msgIds = new ArrayList<>();
        msgIds.add(msgId);
        App.networkService.deleteMsg(App.TOKEN, msgIds).enqueue(new Callback<ResultNoData>() {
            @Override public void onResponse(Call<ResultNoData> call, Response<ResultNoData> response) {
                ResultNoData data = response.body();
                if (data != null && data.code == 0) {
                    msgList.remove(position);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showStatic(mAct, data == null ? "请求异常" : data.msg);
                }
                loadingView.setVisibility(View.GONE);
            }

            @Override public void onFailure(Call<ResultNoData> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The body is the literal JSON value 2. On success the rows and both counters are reset, so
     * onLoadMore does nothing until a refresh requests page 1 again.
     */
    private void clearMsg() {
        loadingView.setVisibility(View.VISIBLE);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "2");
        App.networkService.clearMsg(App.TOKEN, body).enqueue(new Callback<ResultNoData>() {
            @Override public void onResponse(Call<ResultNoData> call, Response<ResultNoData> response) {
                ResultNoData data = response.body();
                if (data != null && data.code == 0) {
                    msgList.clear();
                    currentPage = 0;
                    totalPage = 0;
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showStatic(mAct, data == null ? "请求异常" : data.msg);
                }
                loadingView.setVisibility(View.GONE);
            }

            @Override public void onFailure(Call<ResultNoData> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
            }
        });
    }
}
