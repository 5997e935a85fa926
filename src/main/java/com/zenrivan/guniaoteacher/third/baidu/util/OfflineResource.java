/*
 * Copies the text model and the chosen speech model from assets into a tts folder under the app's
 * files directory each time an object is built, and keeps their absolute paths for the engine. A
 * missing asset or a failed copy throws IOException out of the constructor.
 */
package com.zenrivan.guniaoteacher.third.baidu.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 离线合成资源：把 assets/tts 中的文本模型和声学模型复制到应用目录，
 * 引擎通过文件路径读取。voiceType 选声学模型，如 "M" 对应 speech_model_M.dat。
 */
public class OfflineResource {
    private static final String ASSET_DIR = "tts/";
    private static final String TEXT_MODEL = "text_model.dat";
    private static final String SPEECH_MODEL = "speech_model_%s.dat";

    private String textFilename;
    private String modelFilename;

    public OfflineResource(Context context, String voiceType) throws IOException {
        context = context.getApplicationContext();
        File dir = new File(context.getFilesDir(), "tts");
        // Creates the folder if it is missing. When it already exists, the false result is simply
        // ignored.
        dir.mkdirs();
        AssetManager assets = context.getAssets();
        textFilename = copyFromAssets(assets, TEXT_MODEL, dir);
        // A null voiceType is formatted as "null", so it asks for an asset named
        // speech_model_null.dat.
        modelFilename = copyFromAssets(assets, String.format(SPEECH_MODEL, voiceType), dir);
    }

    public String getTextFilename() {
        return textFilename;
    }

    public String getModelFilename() {
        return modelFilename;
    }

    /**
     * FileOutputStream truncates an existing file, so each copy rewrites the destination in 8 KB
     * chunks. The nested finally blocks close both streams even if a read or write throws, in
     * which case the file may be only partly written.
     */
    private static String copyFromAssets(AssetManager assets, String name, File dir) throws IOException {
        File dest = new File(dir, name);
        InputStream in = assets.open(ASSET_DIR + name);
        try {
            OutputStream out = new FileOutputStream(dest);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return dest.getAbsolutePath();
    }
}
