/*
 * Detects environment switches from marker files on external storage and reads an optional
 * one-line custom configuration. loadEnvFlags must run before the flags are read, whether by
 * readDefinedConfig here or by ServerUrls; until then all three flags stay false.
 */
package com.jalterel.catdrive.core.util;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class EnvConfig {
    /**
     * Set only by loadEnvFlags; each flag is true when its file existed at the moment of that
     * call.
     */
    public static boolean testEnv = false;
    public static boolean devEnv = false;
    public static boolean definedEnv = false;
    public static void loadEnvFlags()
    {
        File testEnvi = new File(Environment.getExternalStorageDirectory(),"com.heiluo.catdrive/cfg/test_env/enable");
        File devEnv = new File(Environment.getExternalStorageDirectory(),"com.heiluo.catdrive/cfg/dev_env/enable");
        File definedENv = new File(Environment.getExternalStorageDirectory(),"com.heiluo.catdrive/cfg/defined/ddd.conf");


        // Only existence is checked; the marker files' contents are ignored.
        EnvConfig.testEnv = testEnvi.exists();
        EnvConfig.devEnv = devEnv.exists();
        EnvConfig.definedEnv = definedENv.exists();
    }

    public static String readDefinedConfig()
    {
        String eac = "";
        // Reads only if the last loadEnvFlags call found the file, so a file created afterwards is
        // ignored until the flags are reloaded.
        if(EnvConfig.definedEnv){
            try {
                File definedENv = new File(Environment.getExternalStorageDirectory(),"com.heiluo.catdrive/cfg/defined/ddd.conf");
                BufferedReader bur = new BufferedReader(new FileReader(definedENv));

                // Only the first line is returned; for an empty file readLine yields null, so the
                // method returns null rather than an empty string.
                eac = bur.readLine();
                bur.close();
            }catch (Exception e)
            {
                e.printStackTrace();
                // Any read failure falls back to an empty string.
                eac = "";
            }
        }
        return eac;
    }

}
