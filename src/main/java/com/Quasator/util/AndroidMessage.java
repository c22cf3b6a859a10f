/*
 * Holds the settings used to call back into a Unity object as public, mutable fields: the object
 * name, method names for general, payment, gift-purchase and real-name callbacks, a tag, a debug
 * flag and a pay test id.
 */
package com.Quasator.util;

import org.slf4j.LoggerFactory;

public class AndroidMessage {
    /**
     * U3D物体对象
     */
    public String unityObject;
    /**
     * U3D 方法
     */
    public String unityMethodName;
    /**
     * U3D 支付回调 方法
     */
    public String unityPayMethodName;
    /**
     * U3D 礼包购买回调 方法
     */
    public String unityGiftMethodName;
    /**
     * U3D 实名认证回调 方法
     */
    public String unityRealName;

    public String TAG;
    /**
     * 是否调试模式
     */
    public boolean isDebug;
    public String payTestId;

    public void Print() {
        // Logs every field on one info line to the "Metad" logger; unset fields print as the text
        // null through string concatenation.
        LoggerFactory.getLogger("Metad").info("unityObject:" + unityObject + "  unityMethodName:" + unityMethodName + "  unityPayMethodName:" + unityPayMethodName +
                " unityGiftMethodName:" + unityGiftMethodName + " unityRealName:" + unityRealName + "  TAG:" + TAG + " isDebug:" + isDebug + " payTestId:" + payTestId);
    }
}
