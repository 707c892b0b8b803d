/*
 * Forwards result strings from Android to Unity through UnitySendMessage. The three pay results go
 * to the "pujia8androidtounitypay" object and the movie reward goes to "pujia8androidtounityads",
 * each naming its receiving method.
 */
package com.midatec.pujia8interface.pay;

import com.unity3d.player.UnityPlayer;

public class PayMessageUnity {
    //原生到Unity通信
    public static void sendToAndroidBuyMessage(String message) {

        // The message is delivered by name, so the Unity object and method must exist under
        // exactly these names.
        UnityPlayer.UnitySendMessage("pujia8androidtounitypay", "SendToAndroidBuyMessage", message);
    }

    public static void sendToAndroidPriceMessage(String message) {

        UnityPlayer.UnitySendMessage("pujia8androidtounitypay", "SendToAndroidPriceMessage", message);
    }

    public static void sendToAndroidReStoreMessage(String message) {

        UnityPlayer.UnitySendMessage("pujia8androidtounitypay", "SendToAndroidReStoreMessage", message);
    }

    public static void sendToAndroidMovieReward(String message) {

        UnityPlayer.UnitySendMessage("pujia8androidtounityads", "SendToAndroidMovieReward", message);
    }
}
