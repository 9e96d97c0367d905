/*
 * Answers two script calls about location. jsmethod_gpsstate checks the GPS and network providers
 * and replies {"gps": true} when either is enabled, and false otherwise. jsmethod_opengps keeps
 * its context in moduleContext_open and opens the system location settings with request code 887.
 * When that request returns, onActivityResult answers the stored context with {"opengps": true}.
 */
package com.example.modulebluetooth;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

public class gpsstate extends UZModule
{
    /**
     * Set by jsmethod_opengps and read in onActivityResult. A second call made before the settings
     * screen returns replaces the first context, so only the latest caller is answered.
     */
    public UZModuleContext moduleContext_open;

    public gpsstate(UZWebView webView)
    {
        super(webView);
    }

    /*
    回调返回gps开启还是关闭

     */
    public void jsmethod_gpsstate(UZModuleContext moduleContext)
    {
           LocationManager alm = (LocationManager)this.context().getSystemService(Context.LOCATION_SERVICE);
           boolean gpsEnabled = alm .isProviderEnabled(LocationManager.GPS_PROVIDER);
           boolean networkEnabled = alm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
           JSONObject ret = new JSONObject();
           // Either provider counts, so GPS off with network on still reports true.
           if (gpsEnabled || networkEnabled) {
               try {

                   ret.put("gps", true);
               } catch (JSONException e) {
                   e.printStackTrace();
               }
               moduleContext.success(ret, true);
           } else {
               try {
                   ret.put("gps", false);
               } catch (JSONException e) {
                   e.printStackTrace();
               }
               moduleContext.success(ret, true);
           }


    }

    /*
    打开gps

     */
    public void jsmethod_opengps(UZModuleContext moduleContext)
    {
        this.moduleContext_open=moduleContext;
        Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(i, 887);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
          Log.d("获取到的状态",requestCode+"==="+resultCode+"==="+data);
        JSONObject ret=new JSONObject();
        // resultCode and data are not checked, so the reply only says the settings screen
        // returned, not that location was switched on.
        if(requestCode==887)
        {

            try {
                ret.put("opengps",true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext_open.success(ret,true);
        }

        super.onActivityResult(requestCode, resultCode, data);

    }


}
