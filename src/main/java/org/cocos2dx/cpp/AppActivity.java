/*
 * Creates the app's shared Sound and Notice objects when the activity is created, and publishes
 * them through static fields for other code.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Bundle;

import com.framework.Sound;

public class AppActivity extends Activity {
    public static Sound mSound;
    public static Notice mNotice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSound = new Sound(this);
        mNotice = new Notice(this);
    }
}
