/*
 * Runs the payment flow. It checks that a user is logged in, notifies plugins, normalizes the
 * order, and asks the QuickSDK server to create an order through Connect. doPay builds a private
 * PayNotifier that receives the server's answer. Its success path starts the channel payment or a
 * plugin-driven switch; its failure and cancel paths show optional UI and forward to the game's
 * PayNotifier registered on QuickSDK. State lives in one lazily created singleton whose flags
 * change as callbacks arrive. An exception while preparing the order is reported to ExCollector
 * and turned into a failure callback.
 */
package com.quicksdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.quicksdk.apiadapter.IAdapterFactory;
import com.quicksdk.apiadapter.channel.check.AlertDialog;
import com.quicksdk.apiadapter.channel.check.LimitAlertDialogLayout;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.ex.ExUtils;
import com.quicksdk.net.Connect;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.plugin.PluginManager;
import com.quicksdk.plugin.PluginNode;
import com.quicksdk.utility.AppConfig;
import com.quicksdk.utility.AdapterFactoryProvider;
import com.quicksdk.utility.RoleInfoReporter;
import com.quicksdk.utility.DialogTextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Payment API</br></br>
 */
public class Payment {
    private static final String TAG = "BaseLib.Payment";

    private static Payment instance = null;
    private IAdapterFactory adapterFactory = null;

    /**
     * Set to true when a server order succeeds and the channel adapter is asked to pay; it is not
     * reset in this class.
     */
    public boolean channelPayed = false;
    private boolean firstPay = true;
    private boolean onSuccessEnabled = true;
    private boolean onFailedEnabled = true;
    private boolean onCancelEnabled = true;

    public boolean loginRequired = true;
    public boolean orderChecked = true;
    public boolean payEnabled = true;

    private Payment() {
        adapterFactory = AdapterFactoryProvider.getAdapterFactory();
    }

    /**
     * 获取Payment实例
     *
     * @return
     */
    public static Payment getInstance() {
        // Lazily created on first use; all payments share this instance and its flags.
        if (instance == null) {
            instance = new Payment();
        }
        return instance;
    }

    /**
     * 支付
     *
     * @param activity
     * @param orderInfo
     * @param roleInfo
     */
    public void pay(final Activity activity, final OrderInfo orderInfo, GameRoleInfo roleInfo) {
        // 验证是否已登录. 未登录则立刻回调支付结果.
        UserInfo userInfo = User.getInstance().getUserInfo();
        // Without a logged-in user nothing else runs: no plugin hook and no order. The game is
        // told through its PayNotifier, if one is registered, using the order's cpOrderID.
        if (userInfo == null) {
            if (QuickSDK.getInstance().getPayNotifier() != null) {
                QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), "用户未登录", "");
            }
            return;
        }

        // 调用插件方法
        PluginManager.getInstance().callPlugin(PluginNode.BEFORE_PAY, activity, orderInfo, roleInfo, userInfo);

        if (firstPay) {
            firstPay = false;
        }

        // doPay can also be called directly with a known user, which skips the login check and the
        // BEFORE_PAY plugin hook.
        doPay(activity, orderInfo, roleInfo, userInfo);
    }

    /**
     * 执行支付(通过渠道或不通过渠道运行一个支付流程)
     *
     * @param activity
     * @param orderInfo
     * @param roleInfo
     */
    public void doPay(final Activity activity, final OrderInfo orderInfo, GameRoleInfo roleInfo, final UserInfo userInfo) {
        try {
            // 初始化内部支付回调 - 通用、封装
            PayNotifier connectNotifier = new PayNotifier() {
                // Called with the result of Connect.createOrder. The server order id and extras
                // are passed on to the channel pay adapter or to the plugins.
                @Override
                public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                    Log.d(TAG, "qk pay success, call channel pay");
                    if (onSuccessEnabled) {
                        onSuccessEnabled = false;
                    }

                    // 调用插件方法
                    PluginManager.getInstance().callPlugin(PluginNode.BEFOER_CHANNEL_PAY, activity, userInfo, orderInfo, roleInfo, sdkOrderID, cpOrderID, extrasParams);

                    // Users not flagged for QG pay go through the channel adapter. Flagged users
                    // are passed to plugins with the action string switchToQkGamePay, and no
                    // channel payment is started here.
                    if (!userInfo.getIsQGPay()) {
                        channelPayed = true;
                        // When trade_percent is configured, the amount is multiplied by its
                        // integer value and rounded to three decimals before the channel sees it;
                        // for example, 6.0 with trade_percent 10 gives 60.0. US symbols keep a dot
                        // as the decimal separator, so Double.valueOf can parse the text in any
                        // device locale.
                        if (!AppConfig.getInstance().getConfigValue("trade_percent").isEmpty()) {
                            double scaledAmount = orderInfo.getAmount() * Integer.valueOf(AppConfig.getInstance().getConfigValue("trade_percent"));
                            DecimalFormat df = new DecimalFormat("#.000", DecimalFormatSymbols.getInstance(Locale.US));
                            orderInfo.setAmount(Double.valueOf(df.format(scaledAmount)));
                        }
                        adapterFactory.adtPay().pay(activity, sdkOrderID, extrasParams, orderInfo, roleInfo);
                    } else {
                        // 调用插件方法
                        PluginManager.getInstance().callPlugin(PluginNode.BEFOER_CHANNEL_PAY, activity, "switchToQkGamePay", orderInfo, roleInfo, userInfo, sdkOrderID, cpOrderID, extrasParams);
                    }
                }

                @Override
                public void onFailed(String cpOrderID, String message, String exMessage) {
                    Log.d(TAG, "qk pay failed");
                    if (onFailedEnabled) {
                        onFailedEnabled = false;
                    }
                    // Two exMessage codes get UI before the game is told: 80001 shows a cancelable
                    // dialog with the formatted message, and 80000 shows a long toast. Any other
                    // code is only forwarded.
                    if (exMessage.equals("80001")) {
                        LimitAlertDialogLayout alertDialogLayout = new LimitAlertDialogLayout(activity);
                        alertDialogLayout.setContent(DialogTextUtils.formatContent(message));
                        // onDismiss is empty, so closing the dialog triggers nothing further.
                        AlertDialog alertDialog = new AlertDialog(alertDialogLayout) {
                            @Override
                            public void onDismiss() {

                            }
                        };
                        alertDialog.setCancelable(true);
                        alertDialog.show();
                    } else if (exMessage.equals("80000")) {
                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    }
                    if (QuickSDK.getInstance().getPayNotifier() != null) {
                        QuickSDK.getInstance().getPayNotifier().onFailed(cpOrderID, message, exMessage);
                    }
                }

                @Override
                public void onCancel(String cpOrderID) {
                    Log.d(TAG, "qk pay cancel");
                    if (onCancelEnabled) {
                        onCancelEnabled = false;
                    }
                    // Cancellation shows no UI and is only forwarded to the game's notifier, if
                    // one is set.
                    if (QuickSDK.getInstance().getPayNotifier() != null) {
                        QuickSDK.getInstance().getPayNotifier().onCancel(cpOrderID);
                    }
                }
            };

            String extrasParams = adapterFactory.adtPay().getPayParams();
            // A null adapter value, or the literal text "null" in any case, is sent to the server
            // as an empty string.
            if (extrasParams == null || extrasParams.equalsIgnoreCase("null")) {
                extrasParams = "";
            }
            if (orderInfo != null) {
                String goodsid = orderInfo.getGoodsID().trim();//游戏传入的goodsid
                // The game's goods id, trimmed and Base64-encoded without line wraps, is the
                // config key. The stored value is Base64-decoded to get the id actually used.
                goodsid = AppConfig.getInstance().getConfigValue(Base64.encodeToString(goodsid.getBytes(), Base64.NO_WRAP));//控制台配置的goodsid
                String trueGoodsid = new String(Base64.decode(goodsid, Base64.NO_WRAP));
                // An empty or "0" mapping keeps the game's own trimmed goods id.
                if (TextUtils.isEmpty(trueGoodsid) || "0".equalsIgnoreCase(trueGoodsid)){
                    trueGoodsid = orderInfo.getGoodsID().trim();
                }
                orderInfo.setGoodsID(trueGoodsid);
                String goodsDesc = orderInfo.getGoodsDesc();

                // A missing description becomes count plus name, with the count left out when it
                // is 1; for example, count 60 and name Gems give 60Gems.
                if (goodsDesc == null || goodsDesc.equalsIgnoreCase("null") || TextUtils.isEmpty(goodsDesc)) {
                    int count = orderInfo.getCount();
                    orderInfo.setGoodsDesc((count != 1 ? count : "") + orderInfo.getGoodsName());
                }

                double money = orderInfo.getAmount();
                int count = orderInfo.getCount();
                double pay = 1;

                // Unit price is amount divided by count, rounded half-up to two decimals and
                // raised to at least 1. For example, 10/3 gives 3.33, and 6/60 gives 0.10, which
                // is raised to 1. A non-positive amount or count leaves the price at 1.
                if (!(money <= 0) && count > 0) {
                    pay = (money / count);
                    BigDecimal b = BigDecimal.valueOf(pay);
                    pay = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    pay = pay < 1 ? 1 : pay;
                }
                orderInfo.setPrice(pay);
            } else {
                // With no order info, the goods and price steps are skipped, yet role reporting
                // and the order request below still run.
                Log.e("BaseLib.PUs", "=>checkOrderInfo, roleInfo null error");
            }

            // The role is reported before the order is created.
            RoleInfoReporter.report(roleInfo);

            // 通过QuickSDK平台获取服务器端订单号
            Connect.getInstance().createOrder(activity, userInfo.getUID(), userInfo.getUserName(), userInfo.getToken(), orderInfo, roleInfo, extrasParams, connectNotifier);
        } catch (Exception ex) {
            // An exception thrown while preparing or submitting the order lands here. The game
            // gets onFailed with the exception message, and a null cpOrderID when there is no
            // order.
            Log.e("BaseLib.Payment", "=>doPay Exception = " + ex.getMessage());
            ExUtils.printThrowableInfo(ex);
            ExCollector.reportError(ex, ExNode.PAY);
            if (QuickSDK.getInstance().getPayNotifier() != null) {
                QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo == null ? null : orderInfo.getCpOrderID(), ex.getMessage(), "");
            }
        }
    }

}
