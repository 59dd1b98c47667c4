/*
 * Shows one room's scenes in a two-column grid, loaded in pages of 10 with pull-to-refresh and
 * load-more. onResume and a refresh reset the paging state and fetch the first page, onLoadMore
 * fetches the next while pages remain, and a request counter drops replies to superseded requests.
 * A tap either runs the scene or flips its enabled state on the server, and a long press opens its
 * detail screen with the room's name and id. The list object is shared with the adapter for the
 * fragment's whole life.
 */
package com.velvilia.IHome.fragment.room;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorledex.tangyuan.recyclerview.OnItemClickListener;
import com.dorledex.tangyuan.recyclerview.OnItemLongClickListener;
import com.dorledex.tangyuan.recyclerview.OnLoadMoreListener;
import com.dorledex.tangyuan.utils.ToastUtils;
import com.velvilia.IHome.R;
import com.velvilia.IHome.adapter.RoomSceneAdapter;
import com.velvilia.IHome.base.App;
import com.velvilia.IHome.bean_params.Page;
import com.velvilia.IHome.bean_result.ResultNoData;
import com.velvilia.IHome.bean_result.Room;
import com.velvilia.IHome.bean_result.RoomScenes;
import com.velvilia.IHome.bean_result.Scene;
import com.velvilia.IHome.ui.scene.trigger.TriggerSceneDetailActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SceneFragment extends Fragment
        implements OnItemClickListener, OnItemLongClickListener, OnLoadMoreListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private View sceneEmpty;
    private RecyclerView recyclerView;
    private List<Scene> list = new ArrayList<>();
    private RoomSceneAdapter adapter;
    private Room room;
    /**
     * Last page received, as reported by the server; 0 means none yet. totalPage is -1 until the
     * first reply, so it cannot equal currentPage before loading starts.
     */
    private int currentPage = 0;
    private int totalPage = -1;
    // Counts the page requests; a reply to any but the latest one is stale and is dropped.
    private int request;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_room_scene, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.selectedColor));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from page 1; the first reply then clears the list before
                // adding.
                currentPage = 0;
                totalPage = -1;
                getRoomScenes();
            }
        });
        sceneEmpty = view.findViewById(R.id.scene_empty);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // Scenes are not fetched here; onResume, which runs after this, loads the first page once
        // the room is known.
        currentPage = 0;
        totalPage = -1;
        // The adapter survives a recreated view and keeps holding this list, so it is cleared
        // rather than replaced.
        list.clear();
        if (adapter == null) {
            adapter = new RoomSceneAdapter(getActivity(), list);
            adapter.setOnItemClickListener(this);
            adapter.setOnItemLongClickListener(this);
            adapter.setOnLoadMoreListener(this);
        }
        recyclerView.setAdapter(adapter);
        Bundle bundle = getArguments();
        if (bundle != null) {
            room = (Room) bundle.getSerializable("room");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (room != null) {
            currentPage = 0;
            totalPage = -1;
            getRoomScenes();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Scene scene = list.get(position);
        final View loader = view.findViewById(R.id.loader);
        loader.setVisibility(View.VISIBLE);
        // Scenes of type 1 are executed; any other type is switched on or off instead. The item's
        // loader is shown now and hidden by the reply.
        if (scene.sceneType == 1) {
            operate(scene, loader);
        } else {
            update(position, scene, loader);
        }
    }


    @Override
    public void onLongClick(View view, int position) {
        // A position equal to the list size lies past the last scene and is ignored on long press.
        if (position != list.size()) {
            Intent intent = new Intent(getActivity(), TriggerSceneDetailActivity.class);
            intent.putExtra("sceneId", list.get(position).sceneId);
            intent.putExtra("roomName", room.name);
            intent.putExtra("roomId", room.id);
            startActivity(intent);
        }
    }


    private void getRoomScenes() {
        // Asks for the page after currentPage, 10 scenes per page: with currentPage 0 this
        // requests page 1.
        Page page = new Page(10, currentPage + 1);
        final int asked = ++request;
        App.networkService.getRoomScene(App.TOKEN, room.id + "", page).enqueue(new Callback<RoomScenes>() {
            @Override
            public void onResponse(Call<RoomScenes> call, Response<RoomScenes> response) {
                // A reply is used only if no newer request started, so an earlier page arriving
                // after a refresh cannot append old data.
                if (asked != request) return;
                RoomScenes scenes = response.body();
                if (scenes != null && scenes.code == 0) {
                    //没更多了
                    if (currentPage == totalPage) return;
                    totalPage = scenes.page.totalPage;
                    currentPage = scenes.page.currPage;
                    //没有数据
                    if (scenes.page.totalCount == 0) {
                        sceneEmpty.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.INVISIBLE);
                    } else {
                        // Only the first page replaces the list; later pages append. Example:
                        // totalPage 3, pages 1, 2 and 3 arrive in turn and the list grows by up to
                        // 10 each time.
                        if (currentPage == 1)
                            list.clear();
                        sceneEmpty.setVisibility(View.INVISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        list.addAll(scenes.page.list);
                        adapter.notifyDataSetChanged();
                    }
                } else
                    ToastUtils.showStatic(getActivity(), scenes == null ? "请求异常" : scenes.msg);
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<RoomScenes> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Loads more only while pages remain: with currentPage 2 and totalPage 3 it asks for page
        // 3, after which currentPage equals totalPage and it stops.
        if (currentPage < totalPage)
            getRoomScenes();
    }


    /**
     * 更新情景状态
     */
    private void update(final int position, final Scene scene, final View loader) {
        // State 1 becomes 2 and any other value becomes 1, so a scene with state 2 or 0 is sent as
        // 1.
        final int newState;
        if (scene.state == 1)
            newState = 2;
        else
            newState = 1;
        // The whole scene is resent with the new state. Numeric fields are unquoted and text
        // fields are quoted and escaped so they cannot break the JSON body.
        String json = "{" +
                "\"roomId\": " + scene.roomId + "," +
                "\"roomName\": " + JSONObject.quote(String.valueOf(scene.roomName)) + "," +
                "\"sceneDes\": " + JSONObject.quote(String.valueOf(scene.sceneDes)) + "," +
                "\"sceneId\": " + scene.sceneId + "," +
                "\"sceneName\": " + JSONObject.quote(String.valueOf(scene.sceneName)) + "," +
                "\"sceneType\": " + scene.sceneType + "," +
                "\"state\": " + newState +
                "}";
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        App.networkService.updateScene(App.TOKEN, body).enqueue(new Callback<ResultNoData>() {
            @Override
            public void onResponse(Call<ResultNoData> call, Response<ResultNoData> response) {
                ResultNoData data = response.body();
                if (data != null && data.code == 0) {
                    ToastUtils.showStatic(getActivity(), "操作成功");
                    // The local state changes only after the server confirms, on the tapped scene
                    // itself, so a list reloaded in the meantime is not touched.
                    scene.state = newState;
                    adapter.notifyDataSetChanged();
                } else
                    ToastUtils.showStatic(getActivity(), data == null ? "请求异常" : data.msg);
                loader.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<ResultNoData> call, Throwable t) {
                loader.setVisibility(View.INVISIBLE);
            }
        });
    }


    /**
     * 执行场景
     */
    private void operate(Scene scene, final View loader) {
        // Runs the scene by id only, with the id sent as a JSON string; the list is not changed on
        // success.
        String json = "{" +
                "\"sceneId\": \"" + scene.sceneId + "\"" +
                "}";
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        App.networkService.operateScene(App.TOKEN, body).enqueue(new Callback<ResultNoData>() {
            @Override
            public void onResponse(Call<ResultNoData> call, Response<ResultNoData> response) {
                ResultNoData data = response.body();
                if (data != null && data.code == 0)
                    ToastUtils.showStatic(getActivity(), "场景执行成功");
                else
                    ToastUtils.showStatic(getActivity(), data == null ? "请求异常" : data.msg);
                loader.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<ResultNoData> call, Throwable t) {
                loader.setVisibility(View.INVISIBLE);
            }
        });
    }

}
