// Stand-in for the model renderer's SoundManager (the renderer library is not available here):
// init keeps the context the renderer would load motion sounds through. It is called from an
// Activity constructor, so the context is only stored, not used.
package jp.live2d.utils.android;

import android.content.Context;

public class SoundManager {
    private static Context context;

    public static void init(Context c) {
        context = c;
    }
}
