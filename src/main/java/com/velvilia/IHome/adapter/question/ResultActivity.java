/*
 * Shows one help answer. The question text comes from the launching intent's "question" extra, and
 * an integer "questionPosition" extra selects one of eight fixed answer texts. setStatusBar adds
 * the title bar after the base status bar setup, and initSurface fills both text views.
 */
package com.velvilia.IHome.adapter.question;

import android.widget.TextView;

import com.velvilia.IHome.R;
import com.velvilia.IHome.base.BaseActivity;

public class ResultActivity extends BaseActivity {

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        setTitleBar();
    }

    @Override
    public int setLayout() {
        return R.layout.activity_result;
    }

    @Override
    public void initSurface() {
        initStatusBar();
        // A missing extra gives null, which TextView shows as empty text.
        String question = getIntent().getStringExtra("question");
        ((TextView) findViewById(R.id.tv_question)).setText(question);
        TextView tvResult = findViewById(R.id.tv_result);
        // Cases 0–7 cover, in order: adding gateway devices in a browser, creating a room,
        // deleting a room, adding devices to a room, creating scenes, editing scenes, changing the
        // avatar or username, and unknown errors. The default -1, or any other value, matches no
        // case and leaves the layout's own text in tvResult.
        switch (getIntent().getIntExtra("questionPosition", -1)) {
            case 0:
                tvResult.setText("目前App不支持为网关添加设备，请在电脑浏览器上根据网页指引为网关添加设备。" +
                        "添加后在App下拉刷新即可。");
                break;
            case 1:
                tvResult.setText("点击首页的“+”号卡片，跳转到添加房间页面。输入要创建的房间名称，选择房间类型（选中的类型为红色），" +
                        "然后点击“保存”按钮即可。");
                break;
            case 2:
                tvResult.setText("在首页长按要删除的房间卡片，在弹出框选择“删除”即可。");
                break;
            case 3:
                tvResult.setText("房间内不支持添加情景，只能对情景进行“执行”“停止”操作。" +
                    "点击设备的“+”号卡片，跳转到添加设备页面。选择要添加的设备（选中会变灰色并且右边箭头变为勾），" +
                    "然后点击“保存”按钮即可。");
                break;
            case 4:
                tvResult.setText("首先在情景页为情景选择房间（默认为全部房间），" +
                    "然后点击“+”号按钮在弹出页面选择情景类型（手动式，周期式，触发式）" +
                    "，点击对应分类在弹框内输入要创建的情景名称，点击确定进入情景编辑页面。" +
                    "触发式：首先选择触发设备，选择设备条件，保存返回，再次点击设备可修改条件。" +
                    "然后选择输出设备，选择设备条件，保存返回，输出设备可多选，点击“-”号可删除该条件。" +
                    "最后选择过滤时间，点击保存即创建了新的情景。" +
                    "周期式：首先选择输出设备，选择设备条件，保存返回。" +
                    "然后选择周期时间，点击保存即可。" +
                    "定时式：首先选择输出设备，选择设备条件，保存返回。" +
                    "然后选择执行时间，点击保存即可。" +
                    "手动式：，选择输出设备，选择设备条件，保存返回，点击保存即可。");
                break;
            case 5:
                tvResult.setText("在情景页点击已有情景的“编辑”按钮，进入情景详情页面，" +
                    "点击右上角“编辑”按钮，" +
                    "进入编辑页面。" +
                    "操作同创建情景。");
                break;
            case 6:
                tvResult.setText("在“我的”页面，" +
                    "点击头像，在弹出框选择修改方式后选择照片保存即可修改头像。" +
                    "点击头像右面用户名，在弹框内输入要修改的用户名点击“确定”即可修改用户名");
                break;
            case 7:
                tvResult.setText("出现“未知异常”多是由于多端操作造成的，建议刷新页面重试或删除旧的再新增。" +
                        "如仍不能解决，请联系我们：示例公司www.vendor.example");
                break;
        }
    }
}
