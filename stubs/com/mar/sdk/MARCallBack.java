// Stand-in for the channel SDK's callback interface (com.mar.sdk.MARCallBack): the SDK answers through it.
package com.mar.sdk;

public interface MARCallBack {
    void onCallBack(String ret);
}
