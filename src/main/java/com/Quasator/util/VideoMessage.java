/*
 * Carries one video request's type, id, description, result code and um_Str as public fields.
 * Print logs them on one line with result last.
 */
package com.Quasator.util;

import org.slf4j.LoggerFactory;

public class VideoMessage {

    /**为不同的类型**/
    public String	videoType;
    /**为不同的视频ID**/
    public String videoId;
    /**根据个人习惯传送的自己意思**/
    public String	itemDesc;
    /**为请求结果**/
    public int		   result;
    /**为um_Str唯一表示id**/
    public String	um_Str;

    public void Print(){
        LoggerFactory.getLogger("Metad").info("videoType:"+videoType+" videoId:"+videoId+" itemDesc:"+itemDesc+" um_Str:"+um_Str+" result:"+result);
    }
}
