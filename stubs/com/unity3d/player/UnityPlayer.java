package com.unity3d.player;

/**
 * Stand-in for Unity's UnityPlayer, the host engine: no scene receives the messages here, so each
 * one is printed as a line "UnitySendMessage object method message".
 */
public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
    }
}
