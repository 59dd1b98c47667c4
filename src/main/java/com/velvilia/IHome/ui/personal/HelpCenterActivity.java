/*
 * Lists a fixed set of help questions and, on a tap, opens ResultActivity with that question's
 * text and its index in the array.
 */
package com.velvilia.IHome.ui.personal;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorledex.tangyuan.recyclerview.OnItemClickListener;
import com.velvilia.IHome.R;
import com.velvilia.IHome.adapter.question.QuestionAdapter;
import com.velvilia.IHome.adapter.question.ResultActivity;
import com.velvilia.IHome.base.BaseActivity;

public class HelpCenterActivity extends BaseActivity implements OnItemClickListener {

    /**
     * Array order is both the display order and the index sent as questionPosition; moving an
     * entry changes the index sent for it.
     */
    private String[] questions = {
            "怎么给网关添加设备?",
            "如何添加房间?",
            "如何删除房间?",
            "如何给房间添加情景和设备?",
            "怎么创建情景?",
            "如何修改情景?",
            "如何修改我的头像和昵称?",
            "操作时出现\"未知异常\"提示怎么办?"
    };

    @Override public int setLayout() {
        return R.layout.activity_help_center;
    }

    @Override public void initSurface() {
        initStatusBar();

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mAct,
                LinearLayoutManager.VERTICAL, false));
        QuestionAdapter adapter = new QuestionAdapter(mAct, questions);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override protected void setStatusBar() {
        setTitleBar();
    }

    /**
     * The adapter's position indexes questions directly, which only holds while the adapter shows
     * the array in its own order.
     */
    @Override public void onItemClick(View view, int position) {
        Intent intent = new Intent(mAct, ResultActivity.class);
        intent.putExtra("question", questions[position]);
        intent.putExtra("questionPosition", position);
        startActivity(intent);
    }
}
