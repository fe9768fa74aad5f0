// Stand-in for the channel module's application (the game platform's sign-in and billing SDK is
// not rebuilt): a plain Application.
package com.quicksdk.apiadapter.game9917;

import android.app.Application;

public class ChannelApplication extends Application {
}
