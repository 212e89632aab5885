// Stand-in for Unity's activity: it makes the player and names the current activity, as the engine does.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        // Unity's own activity also sets the player as its content view.
        mUnityPlayer = new UnityPlayer(this);
    }
}
