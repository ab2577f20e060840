/*
 * Picks one of three fixed strings for each of the API, link and cat URLs, according to the
 * environment flags that EnvConfig loads.
 */
package com.jalterel.catdrive.core.util;

public class ServerUrls {
    //从EnvConfig中提取下服务器的配置信息
    public static final String getApiUrl()
    {
        // With neither flag set, or before EnvConfig.loadEnvFlags has run, the base string is
        // returned.
        String ourl = "api_url";
        if(EnvConfig.devEnv){
            ourl = "api_url_dev";
        }
        // This check runs after the devEnv one, so the test value wins when both flags are set:
        // with devEnv and testEnv both true the result is "api_url_tst".
        if(EnvConfig.testEnv){
            ourl = "api_url_tst";
        }
        return ourl;
    }


    public static final String getLinkUrl()
    {
        String ourl = "link_url";
        if(EnvConfig.devEnv){
            ourl = "link_url_dev";
        }
        if(EnvConfig.testEnv){
            ourl = "link_url_tst";
        }
        return ourl;
    }


    public static final String getCatUrl()
    {
        String ourl = "caturl";
        if(EnvConfig.devEnv){
            ourl = "caturl_dev";
        }
        if(EnvConfig.testEnv){
            ourl = "caturl_tst";
        }
        return ourl;
    }



}
