// Stand-in for the Unity engine (not served by any registry): the callbacks the player makes to its host
// when the engine is unloaded or quits.
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {

    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
