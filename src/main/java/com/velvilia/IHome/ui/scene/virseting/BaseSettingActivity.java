/*
 * Shared base for screens that set one device property as a scene trigger or action. initSurface
 * reads the intent into public fields, which subclasses use after calling super. Edit mode takes
 * an existing trigger or action rule; create mode takes the chosen device and scene. On commit,
 * subclasses call refreshTriggerRule or refreshActionRule. These build a JSON body from either the
 * edited rule or the device and scene, post it, and on success return the saved rule through
 * setResult and finish.
 */
package com.velvilia.IHome.ui.scene.virseting;

import android.content.Intent;
import android.view.View;

import com.dorledex.tangyuan.utils.LogUtils;
import com.dorledex.tangyuan.utils.ToastUtils;
import com.velvilia.IHome.R;
import com.velvilia.IHome.base.App;
import com.velvilia.IHome.base.BaseActivity;
import com.velvilia.IHome.bean.device.AllSubDevice;
import com.velvilia.IHome.bean.scene.ActionRule;
import com.velvilia.IHome.bean.scene.ActionRuleCreatedData;
import com.velvilia.IHome.bean_result.Scene;
import com.velvilia.IHome.bean_result.TriggerRuleCreated;
import com.velvilia.IHome.ui.scene.DeviceSelectedActivity;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseSettingActivity extends BaseActivity {

    /**
     * Set only in create mode, together with scene; edit mode reads ids from the passed rule
     * instead.
     */
    public AllSubDevice allSubDevice;
    public String model;
    public boolean isEdit = false;
    /**
     * Only one of triggerRule and actionRule is expected in edit mode; type is derived from which
     * one arrived.
     */
    public TriggerRuleCreated.TriggerRule triggerRule;
    public ActionRule actionRule;
    /**
     * List index passed in with the action rule and sent back unchanged with the edit result, so
     * the caller knows which entry to replace.
     */
    public int position;
    /**
     * Shown when a request starts and hidden on every response or failure.
     */
    public View loadingView;
    public Scene scene;
    public int type;

    @Override
    protected void setStatusBar() {
        setTitleBar();
    }

    @Override
    public void initSurface() {
        initStatusBar();

        loadingView = findViewById(R.id.view_loading);

        // type TRIGGER_DEVICE edits a trigger rule and OUTPUT_DEVICE an action rule; -1 marks edit mode
        // until the passed rule decides it.
        type = getIntent().getIntExtra("type", -1);
        if (type == -1) {
            isEdit = true;
            triggerRule = (TriggerRuleCreated.TriggerRule) getIntent()
                    .getSerializableExtra("triggerRule");
            // 如果是编辑动作
            actionRule = (ActionRule) getIntent().getSerializableExtra("actionRule");
            position = getIntent().getIntExtra("position", -1);

            // If both rules or neither arrive, type stays -1 and model stays null.
            if (triggerRule == null && actionRule != null) {
                type = DeviceSelectedActivity.OUTPUT_DEVICE;
                model = actionRule.model;
            }
            if (triggerRule != null && actionRule == null) {
                type = DeviceSelectedActivity.TRIGGER_DEVICE;
                model = triggerRule.model;
            }

        } else {
            isEdit = false;
            allSubDevice = (AllSubDevice) getIntent().getSerializableExtra("device");
            scene = (Scene) getIntent().getSerializableExtra("scene");
            // In create mode the model comes from the chosen device rather than from a rule.
            model = allSubDevice.model;
        }
    }

    /**
     * Concatenates the JSON by hand, putting the given strings between quotes as they are. Edit
     * mode uses actionId, deviceId, model and sceneId from the stored rule; create mode uses
     * allSubDevice.iotId and scene.sceneId. For example, ("Level_1", name, "50") yields
     * "propValue": "50".
     */
    public void refreshActionRule(String identifier, String name, String value) {
        loadingView.setVisibility(View.VISIBLE);
        String param = null;
        // 编辑, 直接修改之前保存的值
        if (isEdit) {
            param = "{\"actionId\": " + actionRule.actionId + ",\"deviceId\": "+"\""+ actionRule.deviceId+"\""+",\"model\": "+"\""+ actionRule.model +
                    "\",\"propIdentifier\": "+"\""+ identifier +"\""+",\"propName\": "+"\""+ name +"\""+",\"propValue\": "+"\""+ value +"\""+",\"sceneId\": " + actionRule.sceneId + "}";
        } else { // 上一个页面选择设备时保存的值 sceneId
            param = "{\"deviceId\": "+"\""+ allSubDevice.iotId +"\""+",\"model\": "+"\""+allSubDevice.model+"\""+",\"propIdentifier\": "+"\""+identifier+"\""+",\"propName\": "+"\""+name+"\""+",\"propValue\": "+"\""+value+"\""+",\"sceneId\": " + scene.sceneId +"}";
        }
        LogUtils.write("参数: " + param);
        createActionRule(param);
    }

    public void createActionRule(String param) {
        // Create and edit both post to saveActionRule; only the presence of actionId tells them
        // apart.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param);
        App.networkService.saveActionRule(App.TOKEN, requestBody)
                .enqueue(new Callback<ActionRuleCreatedData>() {
                    @Override
                    public void onResponse(Call<ActionRuleCreatedData> call, Response<ActionRuleCreatedData> response) {
                        ActionRuleCreatedData actionRuleCreated = response.body();
                        if (actionRuleCreated != null && actionRuleCreated.code == 0) {
                            Intent intent = new Intent();
                            // Edit returns result code 13 with "actionRule" and the original
                            // position; create returns 1 with "data".
                            if (isEdit) {
                                intent.putExtra("actionRule", actionRuleCreated.data);
                                intent.putExtra("position", position);
                                setResult(13, intent);
                            } else {
                                intent.putExtra("data", actionRuleCreated.data);
                                setResult(1, intent);
                            }
                            finish();
                        } else {
                            ToastUtils.showStatic(mAct, actionRuleCreated == null? "请求异常": actionRuleCreated.msg);
                        }
                        // Reached after both the success path, which has already called finish,
                        // and the error toast.
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<ActionRuleCreatedData> call, Throwable t) {
                        ToastUtils.showStatic(mAct, "请求异常");
                        loadingView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Same flow as refreshActionRule but adds the operator; edit mode also sends ruleId and the
     * rule's own deviceId, model and sceneId.
     */
    public void refreshTriggerRule(String operator, String identifier, String name, String value) {
        loadingView.setVisibility(View.VISIBLE);
        String param = null;
        if (isEdit) {
            param = "{\"deviceId\": "+ "\"" + triggerRule.deviceId + "\"" +",\"model\": "+ "\"" +triggerRule.model+ "\"" +",\"operator\": "+ "\"" +operator+ "\"" +",\"propIdentifier\": "+"\""+identifier+"\""+",\"propName\": "+"\""+name+"\""+",\"propValue\": "+"\""+value+"\""+",\"ruleId\": " + triggerRule.ruleId +",\"sceneId\": " + triggerRule.sceneId + "}";
        } else {
            param = "{\"deviceId\": "+ "\"" + allSubDevice.iotId + "\"" +",\"model\": "+ "\"" + allSubDevice.model + "\"" +",\"operator\": "+ "\"" + operator + "\"" +",\"propIdentifier\": "+"\""+identifier+"\""+",\"propName\": "+"\""+name+"\""+",\"propValue\": "+"\""+value+"\""+",\"sceneId\": "+scene.sceneId+"}";
        }
        LogUtils.write("参数: " + param);
        createTriggerRule(param);
    }

    public void createTriggerRule(String param) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param);
        App.networkService.saveTriggerRule(App.TOKEN, requestBody)
                .enqueue(new Callback<TriggerRuleCreated>() {
                    @Override
                    public void onResponse(Call<TriggerRuleCreated> call, Response<TriggerRuleCreated> response) {
                        TriggerRuleCreated triggerRuleCreated = response.body();
                        if (triggerRuleCreated != null && triggerRuleCreated.code == 0) {
                            Intent intent = new Intent();
                            // Edit returns result code 13 with "triggerRule" and no position;
                            // create returns 0 with "data".
                            if (isEdit) {
                                intent.putExtra("triggerRule", triggerRuleCreated.data);
                                setResult(13, intent);
                            } else {
                                intent.putExtra("data", triggerRuleCreated.data);
                                setResult(0, intent);
                            }
                            finish();
                        } else {
                            ToastUtils.showStatic(mAct, triggerRuleCreated == null? "访问异常": triggerRuleCreated.msg);
                        }
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<TriggerRuleCreated> call, Throwable t) {
                        ToastUtils.showStatic(mAct, "访问异常");
                        loadingView.setVisibility(View.GONE);
                    }
                });
    }
}
