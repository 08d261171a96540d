// Stand-in for the EasyMovieTexture Unity video plugin (not available here): the callback through
// which the plugin reports player events to the Unity scene.
package com.EasyMovieTexture;

public interface ISendUnityMessage {

    void SendMessageToUnity(String method, String param);
}
