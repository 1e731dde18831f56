/*
 * Implements PromoService.Listener by forwarding each application and activity lifecycle call to
 * the shared AdController, which does the actual work. The ServiceImpl annotation marks the class
 * as an implementation of that service. warmUp only obtains the controller instance, and
 * initialize calls the controller's init without using the context it is given.
 */
package app.lifecycle.impl;

import ads.adapter.base.AdController;
import app.bus.registry.PromoService;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.razerdp.annotations.modules.ServiceImpl;

@ServiceImpl
public class AppInitServiceImpl implements PromoService.Listener {

    /**
     * Application 绑定 Context
     */
    @Override
    public void attachBaseContext(Application application, Context context) {
        AdController.getInstance().applicationAttachBaseContext(application, context);
    }

    /**
     * Application 已经初始化
     */
    @Override
    public void onAppCreate(Application app) {
        AdController.getInstance().applicationOnCreate(app);
    }

    /**
     * Activity 创建
     */
    @Override
    public void onActivityCreate(Activity activity) {
        AdController.getInstance().activityOnCreate(activity);
    }

    /**
     * Activity 获取焦点
     */
    @Override
    public void onActivityResume(Activity activity) {
        AdController.getInstance().activityOnResume(activity);
    }

    /**
     * Activity 暂停
     */
    @Override
    public void onActivityPause(Activity activity) {
        AdController.getInstance().activityOnPause(activity);
    }


    /**
     * 提前创建广告控制器实例
     */
    @Override
    public void warmUp() {
        // The returned instance is not kept.
        AdController.getInstance();
    }

    /**
     * 初始化SDK
     */
    @Override
    public void initialize(Context ctx) {
        // The ctx parameter is not passed on to the controller.
        AdController.getInstance().init();
    }

    /**
     * Activity的终止
     */
    @Override
    public void onActivityDestroy(Activity activity) {
        AdController.getInstance().destroyActivity(activity);
    }
}
