// Stand-in for the channel module's adapter factory and its three adapters. The channel supports
// a small fixed set of functions and answers them from their input; its pay answers unpaid.
package com.quicksdk.apiadapter.game9917;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.quicksdk.BaseCallBack;
import com.quicksdk.FuncType;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.apiadapter.IAdapterFactory;
import com.quicksdk.apiadapter.IExtendAdapter;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import java.util.Arrays;
import java.util.List;

/**
 * Hands out one shared instance of each adapter. Unlike a real channel, pay never charges: it at
 * once reports failure with "unpaid" to the pay notifier, if one is set, and supported functions
 * succeed by echoing their arguments without doing anything.
 */
public class AdapterFactory implements IAdapterFactory {
    private static final String TAG = "channel.stub";
    private static final List<Integer> SUPPORTED = Arrays.asList(FuncType.ENTER_PLATFORM, FuncType.SWITCH_ACCOUNT, FuncType.CUSTOM,
            FuncType.REAL_NAME_REGISTER);

    private final IActivityAdapter activityAdapter = new IActivityAdapter() {
        @Override
        public void onApplicationInit(Application application) {
            Log.d(TAG, "onApplicationInit " + application.getPackageName());
        }
    };

    private final IPayAdapter payAdapter = new IPayAdapter() {
        @Override
        public void pay(Activity activity, String sdkOrderID, String extrasParams, OrderInfo orderInfo, GameRoleInfo roleInfo) {
            Log.d(TAG, "pay " + sdkOrderID + " amount " + orderInfo.getAmount());
            if (QuickSDK.getInstance().getPayNotifier() != null) {
                QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), "unpaid", "");
            }
        }

        @Override
        public String getPayParams() {
            return null;
        }
    };

    private final IExtendAdapter extendAdapter = new IExtendAdapter() {
        @Override
        public boolean isFunctionSupported(int funcType) {
            return SUPPORTED.contains(funcType);
        }

        @Override
        public String callFunction(Activity activity, int funcType) {
            return isFunctionSupported(funcType) ? "done:" + funcType : "";
        }

        @Override
        public void callFunctionWithParams(Activity activity, int funcType, Object... args) {
            Log.d(TAG, "callFunctionWithParams " + funcType + " " + Arrays.toString(args));
        }

        @Override
        public void callFunctionWithParamsCallBack(Activity activity, int funcType, BaseCallBack callBack, Object... args) {
            if (isFunctionSupported(funcType)) {
                callBack.onSuccess(args);
            } else {
                callBack.onFailed("not supported: " + funcType);
            }
        }
    };

    @Override
    public IActivityAdapter adtActivity() {
        return activityAdapter;
    }

    @Override
    public IPayAdapter adtPay() {
        return payAdapter;
    }

    @Override
    public IExtendAdapter adtExtend() {
        return extendAdapter;
    }
}
