// Stand-in for the model renderer's FileManager (the renderer library is not available here):
// init keeps the context the renderer would read model files through.
package jp.live2d.utils.android;

import android.content.Context;

public class FileManager {
    private static Context context;

    public static void init(Context c) {
        context = c;
    }
}
