package com.midatec.pujia8interface.statistics;

import android.os.Bundle;

import com.midatec.pujia8interface.Pujia8MainData;
import com.tapdb.sdk.TapDB;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Loads the asset config before any subclass reads Pujia8MainData.data, then reports the app's
 * life to the statistics under the config's tapdbid and the APK's channel.
 */
public class TAPDBActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Pujia8MainData.init(this);
        TapDB.onStart(this, Pujia8MainData.data.tapdbid, Pujia8MainData.data.subchannel, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TapDB.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TapDB.onStop(this);
    }
}
