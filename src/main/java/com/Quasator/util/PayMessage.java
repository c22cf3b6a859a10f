/*
 * Carries one purchase as public fields: goods id, name, price and two order numbers. Print logs
 * them all on one info line.
 */
package com.Quasator.util;

import org.slf4j.LoggerFactory;

public class PayMessage {
    /**商品ID**/
    public String  	goodsId;
    /**商品名称**/
    public String		goodsName;
    /**货币金额**/
    public double 	price;
    /**cp订单号**/
    public String	  cpOrderID;
    /**设备订单号**/
    public String		 orderID;

    public  void Print(){
        LoggerFactory.getLogger("Metad").info("goodsId:"+goodsId+" goodsName:"+goodsName+" price:"+price+" cpOrderID:"+cpOrderID+" orderID:"+orderID);
    }
}
