/*
 * Shows the user's home-automation scenes in one list, filtered by a row of titles where the first
 * title means all scenes and each later title is one room from the local database. Each refresh
 * clears the list, resets the paging counters and asks the server for page one, either for the
 * user or for the chosen room. Later pages are fetched when the adapter asks for more, and each
 * reply is matched against a shared request counter so that only the newest one is applied. Taps
 * on a row start or toggle the scene, edit it, open its detail screen or ask to delete it, and a
 * completed delete triggers a full reload.
 */
package com.velvilia.IHome.fragment.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorledex.tangyuan.recyclerview.OnItemClickListener;
import com.dorledex.tangyuan.recyclerview.OnLoadMoreListener;
import com.dorledex.tangyuan.utils.ScreenUtil;
import com.dorledex.tangyuan.utils.ToastUtils;
import com.velvilia.IHome.R;
import com.velvilia.IHome.adapter.ScenceTitleAdapter;
import com.velvilia.IHome.adapter.UserSceneAdapter;
import com.velvilia.IHome.base.App;
import com.velvilia.IHome.bean_params.Page;
import com.velvilia.IHome.bean_params.SceneUpdate;
import com.velvilia.IHome.bean_result.ResultNoData;
import com.velvilia.IHome.bean_result.Room;
import com.velvilia.IHome.bean_result.RoomScenes;
import com.velvilia.IHome.bean_result.Scene;
import com.velvilia.IHome.bean_result.UserScenes;
import com.velvilia.IHome.ui.scene.SceneTypeSelectActivity;
import com.velvilia.IHome.ui.scene.action.ActionSceneCreateActivity;
import com.velvilia.IHome.ui.scene.action.ActionSceneDetailActivity;
import com.velvilia.IHome.ui.scene.cycle.CycleSceneCreateActivity;
import com.velvilia.IHome.ui.scene.cycle.CycleSceneDetailActivity;
import com.velvilia.IHome.ui.scene.time.TimeSceneCreateActivity;
import com.velvilia.IHome.ui.scene.time.TimeSceneDetailActivity;
import com.velvilia.IHome.ui.scene.trigger.TriggerSceneCreateActivity;
import com.velvilia.IHome.ui.scene.trigger.TriggerSceneDetailActivity;
import com.velvilia.IHome.utils.GreenDaoHelper;
import com.velvilia.IHome.utils.WindowUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Scene list screen. Title position 0 shows all of the user's scenes, and position n shows the
 * scenes of room n-1 in rooms. Pages of 20 are loaded on demand.
 */
public class SceneFragment extends Fragment implements ScenceTitleAdapter.OnTitleSelected, OnLoadMoreListener, View.OnClickListener, OnItemClickListener {
    /**
     * Rooms in the order the title adapter shows them, so title n maps to rooms.get(n - 1).
     */
    private List<Room> rooms;
    /**
     * Last page number the server reported as loaded, or 0 before the first reply of a refresh;
     * the next request asks for currentPage + 1.
     */
    private int currentPage;
    /**
     * Room whose scenes are listed, or null while the all-scenes title is selected; onLoadMore and
     * onClick read it to pick the endpoint and the extra to send.
     */
    private Room room;
    /**
     * One list instance shared with the adapter, so it is only ever cleared and refilled, never
     * replaced.
     */
    private List<Scene> sceneList = new ArrayList<>();
    private UserSceneAdapter sceneAdapter;
    private View sceneEmpty;
    /**
     * Page count reported by the server, or -1 until the first reply of a refresh arrives.
     */
    private int totalPage;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Index into the title row: 0 is all scenes and n is rooms.get(n - 1).
     */
    private int selectedPosition;
    private RecyclerView recyclerView;
    // Counts the page requests; a reply to any but the latest one is stale and is dropped.
    private int request;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's own root size is used instead of the
        // container's layout params.
        return View.inflate(getActivity(), R.layout.fragment_scene, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        if (getArguments() != null) {
            // The default of -1 becomes 0, the all-scenes title; for example, roomPosition 2
            // becomes title 3, which refreshData maps back to rooms.get(2).
            selectedPosition = getArguments().getInt("roomPosition", -1) + 1;
        } else {
            selectedPosition = 0;
        }

        // Room titles come from the local database, so the offset in selectedPosition must match this order
        // when a room is looked up in refreshData.
        rooms = GreenDaoHelper.getDao().getRoomDao().loadAll();

        View titleBar = view.findViewById(R.id.title_bar);
        titleBar.setPadding(0, ScreenUtil.getUtils().getStatusHeight(getActivity()), 0, 0);
        RecyclerView titleRecyclerView = view.findViewById(R.id.recycler_view_title);
        titleRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        ScenceTitleAdapter adapter = new ScenceTitleAdapter(getActivity(), rooms);
        adapter.setOnTitleSelectedListener(this);
        titleRecyclerView.setAdapter(adapter);
        // Marks the starting title in the row; no data is loaded here, because onResume calls
        // refreshData next.
        adapter.setSelectPosition(selectedPosition);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.selectedColor));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        // Paging is reset for a new view; totalPage of -1 keeps onLoadMore idle until a first
        // reply sets the real count.
        sceneList.clear();
        currentPage = 0;
        totalPage = -1;
        sceneEmpty = view.findViewById(R.id.scene_empty);
        View floatBar = view.findViewById(R.id.floating_bar);
        floatBar.setOnClickListener(this);

        recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        // The adapter survives view recreation and keeps pointing at the same sceneList, so only
        // the new RecyclerView needs it attached again.
        if (sceneAdapter == null) {
            sceneAdapter = new UserSceneAdapter(getActivity(), sceneList);
            sceneAdapter.setOnLoadMoreListener(this);
            sceneAdapter.setOnItemClickListener(this);
        }
        recyclerView.setAdapter(sceneAdapter);
        view.findViewById(R.id.empty_add_scene).setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page one on every resume, so changes made on the create, edit or detail
        // screens appear when the user comes back.
        refreshData();
    }

    @Override
    public void onSelected(int position) {
        // Tapping the title that is already selected does not reload the list.
        if (position == selectedPosition) return;
        selectedPosition = position;
        refreshData();

    }

    private void refreshData() {
        // The list is emptied and the adapter told before the request goes out, so old rows never
        // sit beside the new tab's rows.
        sceneList.clear();
        sceneAdapter.notifyDataSetChanged();
        currentPage = 0;
        // Clearing currentPage and totalPage here also undoes the guard in the reply handlers that
        // stops once every page is loaded.
        totalPage = -1;
        if (selectedPosition == 0) {
            room = null;
            getUserScene();
        } else {
            // Title positions are offset by one from rooms, so title 1 is rooms.get(0).
            room = rooms.get(selectedPosition - 1);
            getRoomScenes();
        }

    }

    @Override
    public void onItemClick(View view, final int position) {
        // The position indexes sceneList directly, so it is valid only while the list still
        // matches what the adapter shows.
        final Scene scene = sceneList.get(position);
        switch (view.getId()) {
            case R.id.view_state:
                final View loaderView = view.findViewById(R.id.loader);
                loaderView.setVisibility(View.VISIBLE);
                // Type 1 scenes are run once through operate, while every other type has its state
                // switched on or off through update.
                if (scene.sceneType == 1) {
                    operate(scene, loaderView);
                } else {
                    update(position, scene, loaderView);
                }
                break;
            case R.id.iv_del:
                showDeleteWindow(position);
                break;
            case R.id.iv_edit:
                // Types 1 to 4 each open their own create screen, given the scene to edit; any
                // other type does nothing.
                switch (scene.sceneType) {
                    case 1:
                        Intent intent =
                                new Intent(getActivity(), ActionSceneCreateActivity.class);
                        intent.putExtra("scene", scene);
                        startActivity(intent);
                        break;
                    case 2:
                        Intent intent2 = new Intent(getActivity(), CycleSceneCreateActivity.class);
                        intent2.putExtra("scene", scene);
                        startActivity(intent2);
                        break;

                    case 3:
                        Intent intent3 = new Intent(getActivity(), TriggerSceneCreateActivity.class);
                        intent3.putExtra("scene", scene);
                        startActivity(intent3);
                        break;
                    case 4:
                        Intent intent4 = new Intent(getActivity(), TimeSceneCreateActivity.class);
                        intent4.putExtra("scene", scene);
                        startActivity(intent4);
                        break;
                }
                break;
            case R.id.view_item:
                if (scene.sceneType == 1) {
                    Intent intent = new Intent(getActivity(), ActionSceneDetailActivity.class);
                    intent.putExtra("sceneId", sceneList.get(position).sceneId);
                    startActivity(intent);
                } else if (scene.sceneType == 2) {
                    Intent intent = new Intent(getActivity(), CycleSceneDetailActivity.class);
                    intent.putExtra("sceneId", sceneList.get(position).sceneId);
                    startActivity(intent);
                } else if (scene.sceneType == 3) {
                    Intent intent = new Intent(getActivity(), TriggerSceneDetailActivity.class);
                    intent.putExtra("sceneId", sceneList.get(position).sceneId);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), TimeSceneDetailActivity.class);
                    intent.putExtra("sceneId", sceneList.get(position).sceneId);
                    startActivity(intent);
                }
                break;
        }
    }

    private void showDeleteWindow(final int position) {
        // The position is captured when the dialog opens, and confirming closes the dialog before
        // delete reads sceneList at that position.
        new WindowUtils().create(getActivity(), R.layout.window_delete_scene, 0, 0, new WindowUtils.OnContentViewInitListener() {
            @Override
            public void onContentViewInited(final Dialog dialog, View contentView) {
                View cancel = contentView.findViewById(R.id.cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                View commit = contentView.findViewById(R.id.commit);
                commit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        delete(position);
                    }
                });
            }
        });
    }

    private void getUserScene() {
        // Raising the counter makes any earlier page request that is still in flight stale, and
        // its reply is then ignored in onResponse.
        final int asked = ++request;
        App.networkService.getUserScene(App.TOKEN, new Page(20, currentPage + 1)).enqueue(new Callback<UserScenes>() {
            @Override
            public void onResponse(Call<UserScenes> call, Response<UserScenes> response) {
                if (asked != request) return;
                UserScenes scenes = response.body();
                if (scenes != null && scenes.code == 0) {
                    // Once the last page is loaded, further replies change nothing.
                    if (currentPage == totalPage)
                        return;

                    // The server's paging numbers replace the local ones; for example, totalPage 3
                    // with currPage 1 means the next onLoadMore asks for page 2.
                    totalPage = scenes.page.totalPage;
                    currentPage = scenes.page.currPage;

                    // A total count of zero shows the empty view in place of the list; otherwise
                    // the page is appended to the rows already shown.
                    if (scenes.page.totalCount == 0) {
                        sceneEmpty.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.INVISIBLE);
                    } else {
                        sceneEmpty.setVisibility(View.INVISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        sceneList.addAll(scenes.page.list);
                        sceneAdapter.notifyDataSetChanged();
                    }


                } else {
                    // Shows the server's msg when there is a body, or a fixed error text when the
                    // body is null.
                    ToastUtils.showStatic(getActivity(), scenes == null ? "请求异常" : scenes.msg);
                }
                // The refresh spinner stops whether the page loaded or the server returned an
                // error.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<UserScenes> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void getRoomScenes() {
        final int asked = ++request;
        // The room id is sent as a string along with a page of 20, numbered from 1.
        App.networkService.getRoomScene(App.TOKEN, room.id + "", new Page(20, currentPage + 1)).enqueue(new Callback<RoomScenes>() {
            @Override
            public void onResponse(Call<RoomScenes> call, Response<RoomScenes> response) {
                if (asked != request) return;
                RoomScenes scenes = response.body();
                if (scenes != null && scenes.code == 0) {
                    if (currentPage == totalPage)
                        return;
                    totalPage = scenes.page.totalPage;
                    currentPage = scenes.page.currPage;

                    if (scenes.page.totalCount == 0) {
                        sceneEmpty.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.INVISIBLE);
                    } else {
                        sceneEmpty.setVisibility(View.INVISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        sceneList.addAll(scenes.page.list);
                        sceneAdapter.notifyDataSetChanged();
                    }

                } else {
                    ToastUtils.showStatic(getActivity(), scenes == null ? "请求异常" : scenes.msg);
                }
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
        // Nothing loads before the first reply of a refresh, because 0 < -1 is false, or after the
        // last page, where for example 3 < 3 is false.
        if (currentPage < totalPage) {
            // A null room means the all-scenes title is selected, so the user endpoint is used.
            if (room == null) {
                getUserScene();
            } else {
                getRoomScenes();
            }
        }
    }

    private void update(final int position, final Scene scene, final View loader) {
        // Toggles between 1 and 2: state 1 becomes 2, and 2, or any other value, becomes 1.
        int state = scene.state == 1 ? 2 : 1;
        // text values are quoted and escaped so they cannot break the JSON body
        String json = "{\"roomId\": " + scene.roomId + ",\"roomName\": " + JSONObject.quote(String.valueOf(scene.roomName)) + ",\"sceneDes\": "
                + JSONObject.quote(String.valueOf(scene.sceneDes)) + ",\"sceneId\": " + scene.sceneId + ",\"sceneName\": " + JSONObject.quote(String.valueOf(scene.sceneName)) + ",\"sceneType\": "
                + scene.sceneType + ",\"state\": " + state + "}";
        // The JSON is built by hand and sent as a UTF-8 JSON request body, with numeric fields
        // left unquoted.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        App.networkService.updateScene(App.TOKEN, body).enqueue(new Callback<ResultNoData>() {
            @Override
            public void onResponse(Call<ResultNoData> call, Response<ResultNoData> response) {
                ResultNoData netData = response.body();
                if (netData != null && netData.code == 0) {
                    // The new state goes to the tapped scene itself, so a list reloaded in the
                    // meantime is not touched.
                    scene.state = state;
                    sceneAdapter.notifyDataSetChanged();
                    ToastUtils.showStatic(getActivity(), "操作成功");
                } else {
                    ToastUtils.showStatic(getActivity(), netData == null ? "请求异常" : netData.msg);
                }
                // The row's loader spinner is hidden on success, on a server error and, in
                // onFailure, on a network failure.
                loader.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<ResultNoData> call, Throwable t) {
                loader.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void operate(Scene scene, final View loader) {
        // Only the scene id is sent, wrapped in quotes as a JSON string, and the list itself is
        // not changed by running a scene.
        String json = "{\"sceneId\": \"" + scene.sceneId + "\"}";
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        App.networkService.operateScene(App.TOKEN, body).enqueue(new Callback<ResultNoData>() {
            @Override
            public void onResponse(Call<ResultNoData> call, Response<ResultNoData> response) {
                ResultNoData netData = response.body();
                if (netData != null && netData.code == 0) {
                    ToastUtils.showStatic(getActivity(), "操作成功");
                } else {
                    ToastUtils.showStatic(getActivity(), netData == null ? "请求异常" : netData.msg);
                }
                loader.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<ResultNoData> call, Throwable t) {
                loader.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void delete(final int position) {
        // state 3 marks the scene as deleted
        Scene scene = sceneList.get(position);
        // Every field of the scene is sent back with state 3, the same update call that update
        // uses for switching state.
        App.networkService.updateScene(App.TOKEN, new SceneUpdate(scene.roomId, scene.roomName, scene.sceneDes, scene.sceneId,
                scene.sceneName, scene.sceneType, 3)).enqueue(new Callback<ResultNoData>() {
            @Override
            public void onResponse(Call<ResultNoData> call, Response<ResultNoData> response) {
                ResultNoData netData = response.body();
                if (netData != null && netData.code == 0) {
                    ToastUtils.showStatic(getActivity(), "删除成功");
                    // After a delete the whole list reloads from page one instead of removing just
                    // the one row, so the paging counters stay consistent with the server.
                    refreshData();
                } else {
                    ToastUtils.showStatic(getActivity(), netData == null ? "请求异常" : netData.msg);
                }
            }

            @Override
            public void onFailure(Call<ResultNoData> call, Throwable t) {
                // Unlike the page loads, a failed delete shows a toast, and the row stays in the
                // list.
                ToastUtils.showStatic(getActivity(), "请求异常");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The empty-view button and the floating button both open the scene type picker.
            case R.id.empty_add_scene:
            case R.id.floating_bar:
                Intent intent = new Intent(getActivity(), SceneTypeSelectActivity.class);
                // Passes the selected room, or null on the all-scenes title, so the new scene can
                // be tied to the room being viewed.
                intent.putExtra("room", room);
                startActivity(intent);
                break;
        }
    }
}
